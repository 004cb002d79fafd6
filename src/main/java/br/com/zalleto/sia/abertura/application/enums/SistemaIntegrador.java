/*
 * Plain enum; its constants carry no codes, only their names and ordinals.
 */
package br.com.zalleto.sia.abertura.application.enums;

/**
 * State integration system (Junta Comercial) the installation receives requests from.
 */
public enum SistemaIntegrador {
    SIGFACIL,
    SINQ,
    JUCESP
}
