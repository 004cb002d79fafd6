/*
 * Feign client for SIA8 address reference data under /principal: logradouros, bairros and
 * tipologias. Each search takes one filter string, sent unchanged as the filter query parameter,
 * and answers a PageResult of the matching type.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Bairro;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Logradouro;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Tipologia;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "sia8-enderecos", url = "${zalleto.api.sia8.base-url}")
public interface EnderecoClient {

    /**
     * Search of logradouros; the two calls below take the same single filter parameter.
     */
    @GetMapping("/principal/logradouros")
    PageResult<Logradouro> buscarLogradouros(@RequestParam("filter") String filter);

    @GetMapping("/principal/bairros")
    PageResult<Bairro> buscarBairros(@RequestParam("filter") String filter);

    @GetMapping("/principal/tipologias")
    PageResult<Tipologia> buscarTipologias(@RequestParam("filter") String filter);
}
