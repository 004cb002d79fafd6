/*
 * Feign client that searches SIA8 users by a filter string, sent unchanged as the filter query
 * parameter of GET /principal/usuarios, and answers a PageResult of UserDTO. Its error handling
 * comes from its own configuration class rather than the Feign default.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import br.com.zalleto.sia.abertura.application.dto.fluxo.UserDTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Error answers are thrown as ZalletoException (see UsersClientConfig).
 */
@FeignClient(name = "sia8-users", url = "${zalleto.api.sia8.base-url}", configuration = UsersClientConfig.class)
public interface UsersClient {

    @GetMapping("/principal/usuarios")
    PageResult<UserDTO> buscarUsuario(@RequestParam("filter") String filter);
}
