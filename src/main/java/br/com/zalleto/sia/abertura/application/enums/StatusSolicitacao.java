/*
 * Each status pairs a label with the podeAlterar flag passed to Lombok's generated constructor.
 * getPodeAlterar returns the Boolean wrapper, e.g. Boolean.TRUE for INDEFERIDA.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum StatusSolicitacao {
    ANALISE("Em análise", true),
    ANDAMENTO("Em andamento", true),
    INDEFERIDA("Indeferida", true),
    EMITIDA("Emitida", true),
    CONCLUIDA("Concluída", false),
    CANCELADA("Cancelada", false);

    @Getter
    private final String descricao;

    /**
     * Never null: callers unbox it. Only the final statuses CONCLUIDA and CANCELADA block changes.
     */
    @Getter
    private final Boolean podeAlterar;
}
