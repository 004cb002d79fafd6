/*
 * A questionnaire question and its answer as plain text, carried in the questionario lists of
 * several payloads.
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
public class Pergunta {

    @JsonProperty("descricao")
    private String descricao;

    @JsonProperty("resposta")
    private String resposta;
}
