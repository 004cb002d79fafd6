/*
 * Feign client for SIA8 receitas diversas; its one call takes a numeric codOdv and returns the
 * carnê response body as raw bytes, without decoding them.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

@FeignClient(name = "sia8-receitas-diversas", url = "${zalleto.api.sia8.base-url}")
public interface ReceitasDiversasClient {

    /**
     * The carnê (payment slip) of a receita diversa as a PDF.
     */
    @GetMapping("/receitas-diversas/carnes/{codOdv}")
    byte[] carregarCarne(@PathVariable("codOdv") Integer codOdv);
}
