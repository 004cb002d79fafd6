/*
 * Envelope of a WS04 call: the shared controle block and, under solicitacao_documento, the
 * documents the applicant sent for one request.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Controle;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SolicitacaoDocumentoRequest {

    @JsonProperty("controle")
    private Controle controle;

    @JsonProperty("solicitacao_documento")
    private DadosSolicitacaoDocumento solicitacaoDocumento;
}
