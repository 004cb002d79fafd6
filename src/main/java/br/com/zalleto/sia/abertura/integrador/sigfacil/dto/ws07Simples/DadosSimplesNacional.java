/*
 * Adds an id and a CNPJ to the fields inherited from SimplesNacional; Lombok generates getters and
 * setters only for these two, and the rest come from the parent class.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws07Simples;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.SimplesNacional;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Simples Nacional and MEI situation of a company (WS07). The id is filled locally and returned.
 */
@Getter
@Setter
@NoArgsConstructor
public class DadosSimplesNacional extends SimplesNacional {

    @JsonProperty("id")
    private Integer id;

    /**
     * Matched exactly against the stored CNPJ.
     */
    @JsonProperty("cnpj")
    private String cnpj;
}
