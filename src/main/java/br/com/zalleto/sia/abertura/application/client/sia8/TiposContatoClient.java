/*
 * Feign client with a single SIA8 call, a parameterless GET of /principal/tipos-contato that
 * answers a PageResult of GrTipoContato; AppBootListener reads its data list once at startup.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrTipoContato;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * SIA8 contact types (all of them), loaded once at start into Constants.TIPOS_CONTATO.
 */
@FeignClient(name = "sia8-tipos-contato", url = "${zalleto.api.sia8.base-url}")
public interface TiposContatoClient {

    @GetMapping("/principal/tipos-contato")
    PageResult<GrTipoContato> buscarTiposContato();
}
