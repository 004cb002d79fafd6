/*
 * Wraps the WS30 results in an endereco array; a registration may match several addresses or none.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer to the address lookup by real estate registration (WS30).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ListEnderecoConsulta {

    @JsonProperty("endereco")
    private List<EnderecoConsulta> endereco;
}
