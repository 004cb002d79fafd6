/*
 * Natural or legal person; Pessoa stores the constant name, so renaming one breaks stored rows.
 */
package br.com.zalleto.sia.abertura.application.enums;

public enum TipoPessoa {
    FISICA,
    JURIDICA
}
