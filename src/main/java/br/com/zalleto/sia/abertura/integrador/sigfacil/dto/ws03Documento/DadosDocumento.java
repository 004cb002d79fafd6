/*
 * Document status update from the Junta: protocol, local document type, situation code, issued
 * number, exigencias, note, link and questionnaire answers.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws03Documento;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Pergunta;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Status of a document issued for the request (WS03). The id is filled locally and returned.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosDocumento {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("protocolo_redesim")
    private String protocoloRedesim;

    /**
     * Id of the local TipoDocumento.
     */
    @JsonProperty("tipo")
    private Integer tipo;

    /**
     * A SituacaoDocumento code.
     */
    @JsonProperty("situacao")
    private Integer situacao;

    /**
     * Number of the issued document, e.g. the municipal or state registration.
     */
    @JsonProperty("numero")
    private String numero;

    /**
     * Each entry carries only a MotivoExigencia id; the builder starts with an empty list, while a
     * JSON null leaves it null.
     */
    @Builder.Default
    @JsonProperty("exigencias")
    private List<DadosDocumentoExigencia> exigencias = new ArrayList<>();

    @JsonProperty("observacao")
    private String observacao;

    @JsonProperty("url")
    private String url;

    /**
     * Not defaulted, so it stays null when the key is absent.
     */
    @JsonProperty("questionario")
    private List<Pergunta> questionario;
}
