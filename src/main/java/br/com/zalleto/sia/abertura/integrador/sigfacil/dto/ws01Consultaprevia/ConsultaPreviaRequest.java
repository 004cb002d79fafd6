/*
 * Envelope of a WS01 viability query: the shared controle block plus the query data that
 * processarSolicitacaoViabilidade turns into a new VIABILIDADE Solicitacao.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia;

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
public class ConsultaPreviaRequest {

    @JsonProperty("controle")
    private Controle controle;

    @JsonProperty("consulta_previa")
    private DadosConsultaPrevia consultaPrevia;
}
