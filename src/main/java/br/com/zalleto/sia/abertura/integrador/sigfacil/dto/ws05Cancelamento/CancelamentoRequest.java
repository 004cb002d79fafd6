/*
 * Envelope of a WS05 call: the shared controle block and, under cancelamento_solicitacao, the
 * protocol, reason and time of a cancelled request.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws05Cancelamento;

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
public class CancelamentoRequest {

    @JsonProperty("controle")
    private Controle controle;

    @JsonProperty("cancelamento_solicitacao")
    private DadosCancelamentoSolicitacao cancelamentoSolicitacao;
}
