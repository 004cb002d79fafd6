/*
 * Answer kinds of a question; Questao stores the constant name as text.
 */
package br.com.zalleto.sia.abertura.application.enums;

/**
 * TEXTO takes free text; ESCOLHA takes one of the question's respostasPossiveis.
 */
public enum TipoRespostaQuestao {
    TEXTO,
    ESCOLHA
}
