/*
 * One exigencia in an answer, pairing the local reason id with its reason text.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws21RespostaSolicitacao;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ExigenciaResposta {

    /**
     * Id of the local MotivoExigencia.
     */
    @JsonProperty("codigo")
    private Integer codigo;

    @JsonProperty("motivo")
    private String motivo;
}
