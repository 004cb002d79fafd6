/*
 * Wraps one postal code so the ceps array holds objects with a cep key rather than bare strings.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Ceps {

    @JsonProperty("cep")
    private String cep;
}
