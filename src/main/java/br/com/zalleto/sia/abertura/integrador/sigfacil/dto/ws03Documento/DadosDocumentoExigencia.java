/*
 * Wraps a single exigencia code so the exigencias array holds objects with a codigo key rather
 * than bare integers.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws03Documento;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosDocumentoExigencia {

    /**
     * Id of the local MotivoExigencia.
     */
    @JsonProperty("codigo")
    private Integer codigo;
}
