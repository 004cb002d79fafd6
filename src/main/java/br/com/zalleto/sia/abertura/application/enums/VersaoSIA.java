/*
 * Two-value selector naming a SIA installation; the constants carry no data or behaviour.
 */
package br.com.zalleto.sia.abertura.application.enums;

/**
 * Which SIA installation the service talks to.
 */
public enum VersaoSIA {
    SIA7,
    SIA8
}
