/*
 * Sender of WS04 documents, reduced to a display name under the nome key; no document or login is
 * carried.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UsuarioDocumento {

    @JsonProperty("nome")
    private String nome;
}
