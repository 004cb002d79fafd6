/*
 * Feign client for outgoing answers to SIGFácil. Its base URL comes from sigfacil.base-url, which
 * has no default, so the property must be set for the client to be created.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.client;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.ConsultaPreviaResponse;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws21RespostaSolicitacao.RespostaSolicitacaoRequest;

import feign.Response;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * Answers sent to the Junta's SIGFácil. Each call carries the orgao's send token in the
 * Authorization header. Both return the raw Response: the caller checks the status and reads the
 * body.
 */
@FeignClient(name = "sigfacil-client", url = "${sigfacil.base-url}")
public interface SigFacilClient {

    /**
     * With feign.Response as the return type, Feign hands back every status undecoded instead of
     * throwing. The caller must close the Response after reading the body.
     */
    @PostMapping("/resposta-consultas-previas")
    Response enviarRespostaConsultaPrevia(@RequestHeader("Authorization") String tokenEnvio,
                                          @RequestBody ConsultaPreviaResponse consultaPreviaResponse);

    /**
     * This posts to the resposta-documentos-baixa path, and the tokenEnvio string is sent as the
     * raw Authorization header value.
     */
    @PostMapping("/resposta-documentos-baixa")
    Response respostaSolicitacao(@RequestHeader("Authorization") String tokenEnvio,
                                 @RequestBody RespostaSolicitacaoRequest respostaSolicitacaoRequest);
}
