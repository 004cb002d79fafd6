/*
 * Feign client for SIA8 IPTU cadastros, offering a search by filter string and a lookup by the
 * numeric codIpt.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.iptu.IpCadastro;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "sia8-iptu", url = "${zalleto.api.sia8.base-url}")
public interface ImobiliarioClient {

    /**
     * The filter string is passed unchanged as the filter query parameter; the answer is a
     * PageResult of IpCadastro.
     */
    @GetMapping("/iptu/cadastros")
    PageResult<IpCadastro> buscarCadastros(@RequestParam("filter") String filter);

    /**
     * Answers 404 for an unknown code.
     */
    @GetMapping("/iptu/cadastros/{codIpt}")
    IpCadastro buscarCadastro(@PathVariable("codIpt") Integer codIpt);
}
