/*
 * Pairs the shared controle block with the answer data under dados_resposta, assembled with the
 * builder and serialized by Jackson.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws21RespostaSolicitacao;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Controle;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer to a licensing request sent to the Junta.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RespostaSolicitacaoRequest {

    @JsonProperty("controle")
    private Controle controle;

    @JsonProperty("dados_resposta")
    private DadosRespostaSolicitacao dadosResposta;
}
