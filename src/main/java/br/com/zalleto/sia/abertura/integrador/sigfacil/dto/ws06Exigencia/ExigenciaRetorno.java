/*
 * One answered exigencia, pairing its code with the files sent for it.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws06Exigencia;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosArquivo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ExigenciaRetorno {

    /**
     * Id of the local MotivoExigencia.
     */
    @JsonProperty("codigo")
    private Integer codigo;

    /**
     * Not defaulted, so it stays null when the key is absent; entries are url and name pairs.
     */
    @JsonProperty("anexos")
    private List<DadosArquivo> anexos;
}
