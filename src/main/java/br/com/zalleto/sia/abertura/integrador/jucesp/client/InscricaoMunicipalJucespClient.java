/*
 * Spring Cloud OpenFeign client whose base URL is read from jucesp.inscricao-municipal.url,
 * falling back to Constants.URL_JUCESP_INSCRICAO_MUNICIPAL when the property is unset. Callers
 * call autenticar first, then pass the token to informarAnaliseInscricaoMunicipal. The two nested
 * Lombok classes are the JSON request bodies.
 */
package br.com.zalleto.sia.abertura.integrador.jucesp.client;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.integrador.jucesp.dto.inscricaoMunicipal.AutenticacaoResponseDTO;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * JUCESP Via Rápida municipal-inscription service: plain JSON POSTs under the configured URL. The
 * token returned by autenticar goes as a Bearer Authorization header on the other calls.
 */
@FeignClient(name = "jucesp-inscricao-municipal",
        url = "${jucesp.inscricao-municipal.url:" + Constants.URL_JUCESP_INSCRICAO_MUNICIPAL + "}")
public interface InscricaoMunicipalJucespClient {

    /**
     * This deserializes the JSON answer into AutenticacaoResponseDTO. A non-2xx status makes Feign
     * throw instead of returning.
     */
    @PostMapping(value = "/Autenticacao", consumes = MediaType.APPLICATION_JSON_VALUE,
            produces = MediaType.APPLICATION_JSON_VALUE)
    AutenticacaoResponseDTO autenticar(@RequestBody AutenticacaoRequest request);

    /**
     * The authorization string is sent verbatim as the header value, so the caller builds the full
     * value. With a void return, a failure shows up only as a Feign exception.
     */
    @PostMapping(value = "/InformarAnaliseInscricaoMunicipal", consumes = MediaType.APPLICATION_JSON_VALUE)
    void informarAnaliseInscricaoMunicipal(@RequestHeader(HttpHeaders.AUTHORIZATION) String authorization,
                                           @RequestBody AnaliseInscricaoMunicipalRequest request);

    /**
     * A class nested in an interface is implicitly public and static, so callers use
     * AutenticacaoRequest.builder() directly.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    class AutenticacaoRequest {

        private String usuario;

        private String senha;
    }

    /**
     * Lombok provides a builder, both constructors and the accessors, and the fields serialize to
     * JSON under their own names.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    class AnaliseInscricaoMunicipalRequest {

        private String protocolo;

        private String cnpj;

        private String inscricaoMunicipal;

        /** Code of the analysis situation. */
        private String situacao;

        private String observacao;
    }
}
