/*
 * Converts a RegimeApuracaoSimples to its code string for the database column and back, through
 * getCodigo and RegimeApuracaoSimples.of, and passes null through unchanged in both directions.
 */
package br.com.zalleto.sia.abertura.application.model.converters;

import br.com.zalleto.sia.abertura.application.enums.RegimeApuracaoSimples;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class RegimeApuracaoSimplesConverter implements AttributeConverter<RegimeApuracaoSimples, String> {

    @Override
    public String convertToDatabaseColumn(final RegimeApuracaoSimples value) {
        return Objects.isNull(value) ? null : value.getCodigo();
    }

    @Override
    public RegimeApuracaoSimples convertToEntityAttribute(final String codigo) {
        return Objects.isNull(codigo) ? null : RegimeApuracaoSimples.of(codigo);
    }
}
