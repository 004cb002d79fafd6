/*
 * Feign client for the SIA7 servicosweb path; its one call fetches a carnê by codOdv and returns
 * the raw response bytes without decoding them.
 */
package br.com.zalleto.sia.abertura.application.client.sia7;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

@FeignClient(name = "servicosweb-sia7", url = "${zalleto.api.sia7.base-url}/servicosweb-ws/rest/servicosweb")
public interface ServicosWebSia7Client {

    /**
     * The carnê (payment slip) of a receita diversa as a PDF.
     */
    @GetMapping("/carnes/{codOdv}")
    byte[] gerarCarne(@PathVariable("codOdv") String codOdv);
}
