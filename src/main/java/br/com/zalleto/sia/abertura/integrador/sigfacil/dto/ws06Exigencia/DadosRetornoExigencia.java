/*
 * Applicant's reply to exigencias: one entry per exigencia code, each with its own attachments,
 * all given one document type.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws06Exigencia;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The applicant's answer to the exigencias (WS06). The id is filled locally and returned.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosRetornoExigencia {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("protocolo_redesim")
    private String protocoloRedesim;

    /**
     * Id of the local TipoDocumento given to every attachment.
     */
    @JsonProperty("tipo")
    private Integer tipo;

    /**
     * The builder starts it empty; a JSON null leaves it null, so readers must check before
     * iterating.
     */
    @Builder.Default
    @JsonProperty("exigencias")
    private List<ExigenciaRetorno> exigencias = new ArrayList<>();
}
