/*
 * Holds a single constant, RECEBIDO, identified only by its name.
 */
package br.com.zalleto.sia.abertura.application.enums;

/**
 * Synchronisation state of a request received from the integration.
 */
public enum StatusSincronizacao {
    RECEBIDO
}
