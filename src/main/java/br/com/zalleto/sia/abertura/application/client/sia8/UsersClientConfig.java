/*
 * Supplies the Feign error decoder for UsersClient, which turns every error answer into a
 * ZalletoException.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import br.com.zalleto.sia.abertura.application.exception.ZalletoException;

import feign.codec.ErrorDecoder;
import org.springframework.context.annotation.Bean;

/**
 * Configuration of UsersClient only (not a @Configuration, so it is not picked up globally). Any
 * error answer becomes a ZalletoException, which the request intake logs and skips instead of
 * failing the whole save.
 */
public class UsersClientConfig {

    @Bean
    public ErrorDecoder usersErrorDecoder() {
        // Only the HTTP status goes into the message; the methodKey and the response body are
        // never read.
        return (methodKey, response) -> new ZalletoException("Falha ao consultar usuário no SIA: HTTP " + response.status());
    }
}
