/*
 * One activity of a request as carried in the JSON payloads: a CNAE code plus flags for main
 * activity and exercise at the address.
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
public class DadosAtividade {

    /**
     * CNAE subclass code, masked ("4711-3/02") or digits only.
     */
    @JsonProperty("cnae")
    private String cnae;

    /**
     * A primitive boolean, so an absent principal key is read as false.
     */
    @JsonProperty("principal")
    private boolean principal;

    /**
     * A missing value counts as exercised at the address.
     */
    @JsonProperty("exerce_no_local")
    private Boolean exerceNoLocal;
}
