/*
 * Each constant carries a SIA8 integer code, a label and its SIA7 text, and ofSia7 reads the SIA7
 * text into a constant.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Arrays;

@AllArgsConstructor
public enum TipoISSQN {
    FIXO(1, "Fixo", "Fixo"),
    SOBRE_FATURAMENTO(2, "Sobre Faturamento", "Sobre Faturamento");

    /**
     * SIA8 code (GrContribuintesJuridica.tipoissPju).
     */
    @Getter
    private final Integer id;

    @Getter
    private final String descricao;

    /**
     * Text form used by the SIA7 mobiliário (LiMobilDTO.tipoissMbl).
     */
    @Getter
    private final String idSia7;

    /**
     * Case-insensitive match on idSia7. A null or unknown value gives SOBRE_FATURAMENTO, the
     * default for a new company.
     */
    public static TipoISSQN ofSia7(final String idSia7) {
        // The value is trimmed inside the filter for each constant, e.g. " fixo " gives FIXO.
        // equalsIgnoreCase(null) is false, so a null value matches nothing and falls to
        // SOBRE_FATURAMENTO.
        return Arrays.stream(values())
                .filter(tipo -> tipo.idSia7.equalsIgnoreCase(idSia7 == null ? null : idSia7.trim()))
                .findFirst()
                .orElse(SOBRE_FATURAMENTO);
    }
}
