/*
 * Enumerates situations, each tied to a one-character code read through getCod; there is no lookup
 * from a code back to its constant.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.enums;

public enum Situacao {
    ATIVA("A"),
    BAIXADA("B"),
    EXCLUIDA("E"),
    PARALISADA("P"),
    SUSPENSA("S"),
    SIT_RFB("R"),
    INDETERMINADA("?");

    private final String cod;

    Situacao(String cod) {
        this.cod = cod;
    }

    public String getCod() {
        return cod;
    }
}
