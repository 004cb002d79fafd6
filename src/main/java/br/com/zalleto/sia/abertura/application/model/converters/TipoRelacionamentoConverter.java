/*
 * JPA converter between TipoRelacionamento and a numeric column holding its Short id; null maps to
 * null both ways.
 */
package br.com.zalleto.sia.abertura.application.model.converters;

import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Stores the enum as its Short id. The lookup goes through of(Short), never of(Integer), which
 * would match codigoRegin instead.
 */
@Converter
public class TipoRelacionamentoConverter implements AttributeConverter<TipoRelacionamento, Short> {

    @Override
    public Short convertToDatabaseColumn(final TipoRelacionamento value) {
        return Objects.isNull(value) ? null : value.getId();
    }

    @Override
    public TipoRelacionamento convertToEntityAttribute(final Short id) {
        // The parameter is declared Short, so the compiler picks of(Short); passing an int or an
        // Integer here would select of(Integer) instead.
        return Objects.isNull(id) ? null : TipoRelacionamento.of(id);
    }
}
