/*
 * Carried as objectState on each child DTO, such as GrEnderecos and LiMobilSocio.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8;

/**
 * State of a child record sent to SIA8, telling the server what to do with it.
 */
public enum ObjectState {
    INSERTED,
    MODIFIED,
    UNMODIFIED,
    DELETED
}
