/*
 * Feign client for SIA7 property (imóvel) records under the imobiliario path, with a paged search
 * and a lookup by codIpt.
 */
package br.com.zalleto.sia.abertura.application.client.sia7;

import br.com.zalleto.sia.abertura.application.dto.sia7.IpCadIptuDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.PageResponseSia7DTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "imobiliario-sia7", url = "${zalleto.api.sia7.base-url}/servicosweb-ws/rest/imobiliario")
public interface ImobiliarioSia7Client {

    /**
     * The search text, page number, page size and ordering are sent as the query parameters query,
     * pagina, tamanho and ordenacao; the answer is read as a PageResponseSia7DTO page of
     * IpCadIptuDTO.
     */
    @GetMapping("/imoveis")
    PageResponseSia7DTO<IpCadIptuDTO> findAllImoveis(@RequestParam("query") String query,
                                                     @RequestParam("pagina") Integer pagina,
                                                     @RequestParam("tamanho") Integer tamanho,
                                                     @RequestParam("ordenacao") String ordenacao);

    /**
     * Answers 404 for an unknown code.
     */
    @GetMapping("/imoveis/{codIpt}")
    IpCadIptuDTO findImovelById(@PathVariable("codIpt") String codIpt);
}
