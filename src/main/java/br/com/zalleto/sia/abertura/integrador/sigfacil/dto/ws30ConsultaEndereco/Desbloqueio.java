/*
 * Per-field edit flags of a looked-up address, one each for CEP, street type, street, number,
 * district and complement.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * true means the field is unlocked, so the applicant may edit it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Desbloqueio {

    /**
     * Primitive booleans, so every flag defaults to false, meaning locked, when not set.
     */
    @JsonProperty("cep")
    private boolean cep;

    @JsonProperty("tipo_logradouro")
    private boolean tipoLogradouro;

    @JsonProperty("endereco")
    private boolean endereco;

    @JsonProperty("numero")
    private boolean numero;

    @JsonProperty("bairro")
    private boolean bairro;

    @JsonProperty("complemento")
    private boolean complemento;
}
