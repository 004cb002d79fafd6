/*
 * Feign client that opens a SIA8 fluxo process by POSTing a ProcessoFluxoInsercao as JSON to
 * /fluxo/processos and reading the answer back as a FluxoDTO.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import br.com.zalleto.sia.abertura.application.dto.fluxo.FluxoDTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.fluxo.ProcessoFluxoInsercao;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "sia8-fluxo", url = "${zalleto.api.sia8.base-url}")
public interface FluxoClient {

    @PostMapping("/fluxo/processos")
    FluxoDTO gerarProcesso(@RequestBody ProcessoFluxoInsercao processo);
}
