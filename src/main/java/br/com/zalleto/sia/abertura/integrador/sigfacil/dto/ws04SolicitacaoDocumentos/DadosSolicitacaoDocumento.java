/*
 * Body of a WS04 call: the request protocol, the company's CNPJ, one document type for all
 * attachments, the attachment files, questionnaire answers and the sender.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosArquivo;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Pergunta;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Documents sent by the applicant for a request (WS04). The id is filled locally and returned.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosSolicitacaoDocumento {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("protocolo_redesim")
    private String protocoloRedesim;

    @JsonProperty("empresa")
    private EmpresaDocumento empresa;

    /**
     * Id of the local TipoDocumento given to every attachment.
     */
    @JsonProperty("tipo")
    private Integer tipo;

    /**
     * Handing this list to SIGFacilMapperService.processarAnexos keeps only entries with a
     * non-blank URL, and a null list yields an empty one.
     */
    @JsonProperty("anexos")
    private List<DadosArquivo> anexos;

    @JsonProperty("questionario")
    private List<Pergunta> questionario;

    /**
     * Who sent the documents; may be absent.
     */
    @JsonProperty("usuario")
    private UsuarioDocumento usuario;
}
