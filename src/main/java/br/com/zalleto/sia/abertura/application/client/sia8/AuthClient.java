/*
 * Feign client for the SIA8 token check; the caller passes the whole Authorization header value,
 * which is forwarded unchanged to GET /auth/authorize.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * SIA8 token check: any 2xx means the token is valid; any other status surfaces as a FeignException.
 */
@FeignClient(name = "sia8-auth", url = "${zalleto.api.sia8.base-url}")
public interface AuthClient {

    @GetMapping("/auth/authorize")
    void authorize(@RequestHeader("Authorization") String authorizationHeader);
}
