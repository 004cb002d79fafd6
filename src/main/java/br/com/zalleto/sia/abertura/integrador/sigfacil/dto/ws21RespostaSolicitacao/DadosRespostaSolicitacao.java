/*
 * Answer sent for a licensing request: protocol and local process id, time, document situation and
 * type, issued number, exigencias with reasons, a note, and links to the fee slip and the
 * document.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws21RespostaSolicitacao;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosRespostaSolicitacao {

    @JsonProperty("protocolo_redesim")
    private String protocoloRedesim;

    /**
     * Local id of the request.
     */
    @JsonProperty("cod_processo_sistema_integrador")
    private String codProcessoSistemaIntegrador;

    @JsonProperty("data_resposta")
    private LocalDateTime dataResposta;

    /**
     * Boxed, so besides true and false it can be left null.
     */
    @JsonProperty("retorno_documento")
    private Boolean retornoDocumento;

    /**
     * A SituacaoDocumento code.
     */
    @JsonProperty("situacao")
    private Integer situacao;

    @JsonProperty("observacao")
    private String observacao;

    /**
     * Id of the local TipoDocumento.
     */
    @JsonProperty("tipo_documento")
    private Integer tipoDocumento;

    /**
     * Number of the issued document.
     */
    @JsonProperty("documento")
    private String documento;

    /**
     * Each entry gives a MotivoExigencia id and its reason text; the builder starts with an empty
     * list.
     */
    @Builder.Default
    @JsonProperty("exigencias")
    private List<ExigenciaResposta> exigencias = new ArrayList<>();

    /**
     * Link to download the fee slip.
     */
    @JsonProperty("url_taxa")
    private String urlTaxa;

    /**
     * Link to download the attached document.
     */
    @JsonProperty("url")
    private String url;
}
