/*
 * Kinds of request, each with a Portuguese label. EventoRedesim and Questao persist the constant
 * name, never the label.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum TipoSolicitacao {
    VIABILIDADE("Viabilidade"),
    ABERTURA("Abertura"),
    ALTERACAO("Alteração"),
    ENCERRAMENTO("Encerramento");

    @Getter
    private final String descricao;
}
