/*
 * Pairs each RFB situation with a two-digit code and a label. Jackson writes a constant as its
 * code through getCod and reads one back through forValue, which returns null for blank text or
 * for any value without an exact match, such as "2" or "02 ".
 */
package br.com.zalleto.sia.abertura.integrador.sinq.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public enum SituacaoRFB {
    NULA("01", "Nula"),
    ATIVA_REGULAR("02", "Ativa Regular"),
    SUSPENSA("03", "Suspensa"),
    INAPTA("04", "Inapta"),
    ATIVA_NAO_REGULAR("05", "Ativa Não Regular"),
    /**
     * The codes skip 06 and 07, so forValue("06") returns null.
     */
    BAIXADA("08", "Baixada");

    private final String cod;
    private final String descricao;

    SituacaoRFB(String cod, String descricao) {
        this.cod = cod;
        this.descricao = descricao;
    }

    @JsonValue
    public String getCod() {
        return this.cod;
    }

    public String getDescricao() {
        return this.descricao;
    }

    @JsonCreator
    public static SituacaoRFB forValue(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return Stream.of(values())
                .filter(situacao -> Objects.equals(situacao.cod, value))
                .findFirst()
                .orElse(null);
    }
}
