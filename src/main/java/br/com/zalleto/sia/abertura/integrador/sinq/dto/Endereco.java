/*
 * Flat Lombok holder for a SINQ address; every field except the property type is kept as the raw
 * string received, so values such as numero and cep arrive unparsed.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SINQ address of a company or partner. tipoLogradouroCod is the street type abbreviation.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Endereco implements Serializable {

    /**
     * This is a nested object, not a string, because the property type comes wrapped as a cod
     * object.
     */
    private TipoCod tipoCod;
    private String incra;
    private String inscricaoImobiliaria;
    private String cidade;
    private String uf;
    private String tipoLogradouroCod;
    private String logradouro;
    private String numero;
    private String bairro;
    private String complemento;
    private String cep;
    private String pontoReferencia;

}
