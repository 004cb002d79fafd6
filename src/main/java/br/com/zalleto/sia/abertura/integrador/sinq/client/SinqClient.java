/*
 * Declares a Spring Cloud OpenFeign HTTP client that Spring implements at runtime, posting JSON
 * bodies to paths under the base URL taken from the sinq.base-url property. The endpoints form
 * three groups: activities, CBOs and companies. Each group has a fetch call whose reply is decoded
 * into a typed response DTO and a read-confirmation call that takes a RequestConfirmarLeitura.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.client;

import br.com.zalleto.sia.abertura.integrador.sinq.dto.RequestConfirmarLeitura;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.RequestObterAtividades;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.RequestObterEmpresas;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.ResponseBuscarAtividades;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.ResponseBuscarCbo;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.ResponseObterEmpresas;

import feign.Response;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "sinq-client", url = "${sinq.base-url}")
public interface SinqClient {

    @PostMapping("/alvara/obterAtividades")
    ResponseBuscarAtividades obterAtividades(@RequestBody RequestObterAtividades requestObterAtividades);

    /**
     * Returns the raw Feign Response, not a DTO, so the caller must read the status and body
     * itself; the other two confirmation calls work the same way.
     */
    @PostMapping("/confirmacaoLeitura/alvara/atividades")
    Response confirmarLeituraAtividades(@RequestBody RequestConfirmarLeitura requestConfirmarLeitura);

    /**
     * Reuses the activities request type for the CBO fetch.
     */
    @PostMapping("/alvara/obterCbos")
    ResponseBuscarCbo obterCbos(@RequestBody RequestObterAtividades requestObterAtividades);

    @PostMapping("/confirmacaoLeitura/alvara/cbos")
    Response confirmarLeituraCbos(@RequestBody RequestConfirmarLeitura requestConfirmarLeitura);

    @PostMapping("/alvara/obterEmpresas")
    ResponseObterEmpresas obterEmpresas(@RequestBody RequestObterEmpresas requestObterEmpresas);

    @PostMapping("/confirmacaoLeitura/alvara/empresas")
    Response confirmarLeituraEmpresas(@RequestBody RequestConfirmarLeitura requestConfirmarLeitura);

}
