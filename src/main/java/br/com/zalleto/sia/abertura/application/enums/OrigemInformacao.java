/*
 * Plain enum with no codes, so only its constant names and ordinals identify it.
 */
package br.com.zalleto.sia.abertura.application.enums;

/**
 * Who produced a status history entry.
 */
public enum OrigemInformacao {
    SIA,
    PREFEITURA,
    JUNTA_COMERCIAL
}
