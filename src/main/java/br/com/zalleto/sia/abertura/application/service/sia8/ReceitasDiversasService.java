/*
 * Bridges the SIA8 fee client to callers that want a stream. The client's byte array is checked
 * and then wrapped in a ByteArrayInputStream, and any failure is turned into a ZalletoException
 * that carries an HTTP status.
 */
package br.com.zalleto.sia.abertura.application.service.sia8;

import br.com.zalleto.sia.abertura.application.client.sia8.ReceitasDiversasClient;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import feign.FeignException;
import lombok.AllArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * SIA8 receitas diversas (miscellaneous fees).
 */
@Service
@AllArgsConstructor
public class ReceitasDiversasService {

    /**
     * Injected through the Lombok-generated constructor; it is the only source of the PDF bytes.
     */
    private final ReceitasDiversasClient receitasDiversasClient;

    /**
     * The carnê PDF of the fee. An unknown fee or an empty document gives a NOT_FOUND
     * ZalletoException.
     */
    public InputStream carregarCarne(final Integer codOdv) {
        final byte[] carne;
        try {
            carne = receitasDiversasClient.carregarCarne(codOdv);
        } catch (FeignException.NotFound e) {
            // Only the NotFound subclass is caught, so other FeignException failures reach the
            // caller unchanged.
            throw new ZalletoException("Carnê não encontrado: " + codOdv, HttpStatus.NOT_FOUND);
        }
        // A null body or a zero-length array is reported as not found, so callers never receive an
        // empty stream.
        if (carne == null || carne.length == 0) {
            throw new ZalletoException("Carnê não encontrado: " + codOdv, HttpStatus.NOT_FOUND);
        }
        return new ByteArrayInputStream(carne);
    }
}
