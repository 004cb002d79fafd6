/*
 * Renaming a constant changes the value it matches on the wire.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.enums;

/**
 * SINQ person type; the constant names are the JSON values ("F" physical, "J" legal person).
 */
public enum TipoPessoa {
    F,
    J
}
