/*
 * JPA converter between SimNao and a one-character text column, null in both directions; it
 * applies to any entity field that names it.
 */
package br.com.zalleto.sia.abertura.application.model.converters;

import br.com.zalleto.sia.abertura.application.enums.SimNao;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Stores the enum as its one-character code ('S' or 'N'). Null and blank read back as null.
 */
@Converter
public class SimNaoConverter implements AttributeConverter<SimNao, String> {

    @Override
    public String convertToDatabaseColumn(final SimNao value) {
        return Objects.isNull(value) ? null : value.getCode().toString();
    }

    @Override
    public SimNao convertToEntityAttribute(final String code) {
        // Only the first character after trimming is decoded, so " S " reads as 'S', and so does
        // "Sim"; characters SimNao.of does not recognise are left to that method.
        return Objects.isNull(code) || code.isBlank() ? null : SimNao.of(code.trim().charAt(0));
    }
}
