/*
 * Jackson-mapped date interval made of an inclusion date and an optional exclusion date; both are
 * LocalDate, so no time of day is kept.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Periodo {

    @JsonProperty("inclusao")
    private LocalDate inclusao;

    /**
     * Null while the period is still open.
     */
    @JsonProperty("exclusao")
    private LocalDate exclusao;
}
