/*
 * Feign client that searches SIA8 cidades under /principal/cidades, sending one filter string as
 * the filter query parameter and answering a PageResult of Cidade.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Cidade;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "sia8-cidades", url = "${zalleto.api.sia8.base-url}")
public interface CidadesClient {

    @GetMapping("/principal/cidades")
    PageResult<Cidade> buscarCidade(@RequestParam("filter") String filter);
}
