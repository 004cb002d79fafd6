/*
 * Two outcomes, SINCRONIZADO or ERRO, with no codes attached.
 */
package br.com.zalleto.sia.abertura.application.enums;

public enum StatusLogSincronizacao {
    SINCRONIZADO,
    ERRO
}
