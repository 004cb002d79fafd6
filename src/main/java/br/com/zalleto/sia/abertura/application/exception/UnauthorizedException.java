/*
 * Unchecked exception carrying only a caller-supplied message. Unlike NotFoundException it has no
 * @ResponseStatus, so whoever writes the response picks the HTTP status.
 */
package br.com.zalleto.sia.abertura.application.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Authentication failure. SecurityFilter writes it as the JSON body of a refused request, so only
 * the message is serialized.
 */
@JsonIgnoreProperties({"cause", "stackTrace", "suppressed", "localizedMessage"})
public class UnauthorizedException extends RuntimeException {

    public UnauthorizedException(final String message) {
        super(message);
    }
}
