/*
 * Jackson DTO for the control block of SIGFácil requests. SIGFacilController passes it to
 * isValidToken before each guarded operation.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Controle {

    /**
     * Id of the local Orgao; its tokens authenticate the calls in both directions.
     */
    @JsonProperty("codigo")
    private Long codigo;

    /**
     * This holds the orgao as text, exactly as the JSON field orgao supplies it.
     */
    @JsonProperty("orgao")
    private String orgao;
}
