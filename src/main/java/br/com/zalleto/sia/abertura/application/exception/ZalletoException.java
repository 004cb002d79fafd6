/*
 * Unchecked exception that pairs a message or a cause with the HTTP status an API response should
 * use. Three constructors fix that status at BAD_REQUEST.
 */
package br.com.zalleto.sia.abertura.application.exception;

import lombok.Getter;
import org.springframework.http.HttpStatus;

/**
 * Business failure of the integration. Carries the HTTP status an API answer should use; it is
 * BAD_REQUEST unless given.
 */
public class ZalletoException extends RuntimeException {

    /**
     * Final and set once per constructor. Only the (message, status) constructor can store
     * anything else, including a null it is handed.
     */
    @Getter
    private final HttpStatus status;

    public ZalletoException(final String message) {
        this(message, HttpStatus.BAD_REQUEST);
    }

    public ZalletoException(final String message, final Throwable cause) {
        super(message, cause);
        this.status = HttpStatus.BAD_REQUEST;
    }

    /**
     * With no message given, getMessage() falls back to the cause's toString(), as
     * RuntimeException(Throwable) defines.
     */
    public ZalletoException(final Throwable cause) {
        super(cause);
        this.status = HttpStatus.BAD_REQUEST;
    }

    public ZalletoException(final String message, final HttpStatus status) {
        super(message);
        this.status = status;
    }
}
