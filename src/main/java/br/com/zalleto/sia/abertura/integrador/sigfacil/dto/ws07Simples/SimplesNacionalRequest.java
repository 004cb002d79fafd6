/*
 * Envelope of a WS07 call: the shared controle block and, under simples_nacional, a company's
 * Simples Nacional and MEI situation.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws07Simples;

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
public class SimplesNacionalRequest {

    @JsonProperty("controle")
    private Controle controle;

    @JsonProperty("simples_nacional")
    private DadosSimplesNacional simplesNacional;
}
