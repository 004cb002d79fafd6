/*
 * Carries a SIGFácil failure message, optionally with the underlying cause, and both constructors
 * hand their arguments straight to ZalletoException.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.service;

import br.com.zalleto.sia.abertura.application.exception.ZalletoException;

/**
 * Failure of a SIGFácil operation. It is a ZalletoException so that callers handling those, such
 * as the automatic viability send, also handle this one.
 */
public class SIGFacilServiceException extends ZalletoException {

    public SIGFacilServiceException(final String message) {
        super(message);
    }

    /**
     * Use this form when wrapping a lower-level exception, so its stack trace is kept.
     */
    public SIGFacilServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
