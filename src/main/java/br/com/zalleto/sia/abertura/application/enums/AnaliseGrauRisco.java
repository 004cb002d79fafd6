/*
 * Lombok's @AllArgsConstructor supplies the constructor taking descricao, and only that field has
 * a getter, so the label is the only value exposed.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Risk class of an activity (CNAE) for the viability analysis.
 */
@AllArgsConstructor
public enum AnaliseGrauRisco {
    ISENTO("Isento"),
    BAIXO_RISCO_A("Baixo Risco A"),
    BAIXO_RISCO_B("Baixo Risco B"),
    ALTO_RISCO("Alto Risco");

    /**
     * Sent to SIGFácil as classificacaoRisco.
     */
    @Getter
    private final String descricao;
}
