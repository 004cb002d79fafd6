/*
 * Envelope of a WS06 call: the shared controle block and, under retorno_exigencia, the applicant's
 * reply to the exigencias of a request.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws06Exigencia;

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
public class RetornoExigenciaRequest {

    @JsonProperty("controle")
    private Controle controle;

    @JsonProperty("retorno_exigencia")
    private DadosRetornoExigencia retornoExigencia;
}
