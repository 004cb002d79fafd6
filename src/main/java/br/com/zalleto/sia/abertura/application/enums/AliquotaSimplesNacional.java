/*
 * For example, NAO_OPTANTE.ordinal() gives 1, so inserting a constant ahead of it would shift
 * every later code.
 */
package br.com.zalleto.sia.abertura.application.enums;

/**
 * Sent to SIA8 by ordinal (GrContribuintesJuridica.situacaolimitePjuu), so the order of the
 * constants is the code.
 */
public enum AliquotaSimplesNacional {
    ALIQUOTA_SIMPLES,
    NAO_OPTANTE
}
