/*
 * Feign client with a single search of the SIA8 activity catalogue: the filter string goes
 * unchanged as the filter query parameter of GET /mobiliario/atividades, and the page comes back
 * as a PageResult of LiAtividade.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiAtividade;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * SIA8 activity (CNAE) catalogue.
 */
@FeignClient(name = "sia8-cnae", url = "${zalleto.api.sia8.base-url}")
public interface CnaeClient {

    @GetMapping("/mobiliario/atividades")
    PageResult<LiAtividade> buscarMobiliario(@RequestParam("filter") String filter);
}
