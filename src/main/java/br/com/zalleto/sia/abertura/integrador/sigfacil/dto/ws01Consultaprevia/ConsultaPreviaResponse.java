/*
 * Pairs the controle block with the answer data under dados_resposta_consulta_previa; the builder
 * and no-arg constructor let it be assembled in code or read back by Jackson.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Controle;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Viability answer sent to the Junta.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ConsultaPreviaResponse {

    @JsonProperty("controle")
    private Controle controle;

    @JsonProperty("dados_resposta_consulta_previa")
    private DadosRespostaConsultaPrevia dadosRespostaConsultaPrevia;
}
