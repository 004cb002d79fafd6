/*
 * Jackson-mapped pair of a file's download URL and display name, reused by several payloads;
 * Lombok supplies accessors, builder and both constructors.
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
public class DadosArquivo {

    @JsonProperty("url")
    private String url;

    @JsonProperty("nome")
    private String nome;
}
