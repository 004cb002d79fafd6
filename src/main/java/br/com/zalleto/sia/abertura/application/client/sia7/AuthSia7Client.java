/*
 * Feign client for the SIA7 token check; the token is sent as the token query parameter of GET
 * .../auth/verificar, and no response body is read.
 */
package br.com.zalleto.sia.abertura.application.client.sia7;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * SIA7 token check: any 2xx means the token is valid; any other status surfaces as a FeignException.
 */
@FeignClient(name = "auth-sia7", url = "${zalleto.api.sia7.base-url}/servicosweb-ws/rest/auth")
public interface AuthSia7Client {

    @GetMapping("/verificar")
    void verificar(@RequestParam("token") String token);
}
