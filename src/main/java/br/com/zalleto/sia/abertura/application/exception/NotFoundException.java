/*
 * Unchecked exception that Spring answers with HTTP 404 when it escapes a handler. It always
 * carries the same fixed message.
 */
package br.com.zalleto.sia.abertura.application.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class NotFoundException extends RuntimeException {

    public NotFoundException() {
        super("Registro não encontrado");
    }
}
