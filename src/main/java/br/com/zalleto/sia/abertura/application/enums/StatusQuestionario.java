/*
 * Two constants, EM_PREENCHIMENTO and QUESTIONARIO_RESPONDIDO, with no codes attached.
 */
package br.com.zalleto.sia.abertura.application.enums;

public enum StatusQuestionario {
    EM_PREENCHIMENTO,
    QUESTIONARIO_RESPONDIDO
}
