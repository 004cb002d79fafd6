/*
 * Request-kind filter for configuration. Orgao persists the constant name, so renaming a constant
 * breaks stored rows.
 */
package br.com.zalleto.sia.abertura.application.enums;

/**
 * Which kind of request a configured Situacao or Orgao applies to. AMBAS serves both.
 */
public enum TipoSolicitacaoSituacao {
    VIABILIDADE,
    LICENCIAMENTO,
    AMBAS
}
