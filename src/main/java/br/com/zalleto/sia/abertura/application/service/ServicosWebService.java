/*
 * Fetches a carnê from the SIA7 servicosweb client and reports both a remote 404 and an empty
 * reply as the same NOT_FOUND ZalletoException.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.client.sia7.ServicosWebSia7Client;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;

import feign.FeignException;
import lombok.AllArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * SIA7 web services (servicosweb-ws).
 */
@Service
@AllArgsConstructor
public class ServicosWebService {

    private final ServicosWebSia7Client servicosWebSia7Client;

    /**
     * The carnê PDF of a receita diversa. An unknown fee or an empty document gives a NOT_FOUND
     * ZalletoException.
     */
    public byte[] gerarCarne(final String codOdv) {
        // Declared outside the try so that the null and length check runs only after a call that
        // returned. Any FeignException other than NotFound propagates unchanged.
        final byte[] carne;
        try {
            carne = servicosWebSia7Client.gerarCarne(codOdv);
        } catch (FeignException.NotFound e) {
            throw new ZalletoException("Carnê não encontrado: " + codOdv, HttpStatus.NOT_FOUND);
        }
        // A reply with no body arrives as null or as zero bytes and is reported exactly like the
        // 404 case.
        if (carne == null || carne.length == 0) {
            throw new ZalletoException("Carnê não encontrado: " + codOdv, HttpStatus.NOT_FOUND);
        }
        return carne;
    }
}
