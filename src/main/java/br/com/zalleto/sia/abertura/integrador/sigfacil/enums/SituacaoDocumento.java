/*
 * Maps the Junta's numeric document situations to descriptions and to whether they change the
 * request's status, with of() as the only lookup from a code.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.enums;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Situation of a document in the Junta's licensing flow. The codes are shared with the local
 * Situacao table (its codigo column holds them as text), in both directions.
 */
@Getter
@AllArgsConstructor
public enum SituacaoDocumento {
    /**
     * Codes run 1 to 5; only EM_EXIGENCIA, INDEFERIDO and CANCELADO move the request status.
     */
    EM_ANALISE(1, "Em análise", false),
    EM_EXIGENCIA(2, "Em exigência", true),
    EMITIDO(3, "Emitido", false),
    INDEFERIDO(4, "Indeferido", true),
    CANCELADO(5, "Cancelado", true);

    private final Integer codigo;

    private final String descricao;

    /**
     * Whether the request's own status follows this situation; otherwise only a history entry is
     * recorded.
     */
    private final boolean alteraSolicitacao;

    /**
     * Unknown or null codes are rejected.
     */
    public static SituacaoDocumento of(final Integer codigo) {
        // Linear scan over the five constants using Objects.equals, so a null code reaches
        // orElseThrow instead of throwing NullPointerException.
        return Arrays.stream(values())
                .filter(s -> Objects.equals(s.codigo, codigo))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Situação de documento desconhecida: " + codigo));
    }
}
