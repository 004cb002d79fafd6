/*
 * Address block read by SIGFacilMapperService.preencherEndereco into local Endereco rows, with
 * keys in snake_case as the Junta sends them.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Address block of the Junta's payloads (establishment or person).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosEndereco {

    /**
     * Code of the local TipoInscricao (kind of property registration); it also gives the TipoImovel.
     */
    @JsonProperty("tipo_inscricao")
    private Integer tipoInscricao;

    /**
     * When the TipoInscricao gives no TipoImovel, a blank registration here makes the mapper treat
     * the property as SEM_REGULARIZACAO and add an IRREGULAR copy; any other value gives URBANO.
     */
    @JsonProperty("inscricao_imobiliaria")
    private String inscricaoImobiliaria;

    /**
     * May arrive masked; the mapper keeps only its digits, so "58400-000" is stored as "58400000".
     */
    @JsonProperty("cep")
    private String cep;

    /**
     * Street type abbreviation, e.g. "R" or "AV".
     */
    @JsonProperty("tipo_logradouro")
    private String tipoLogradouro;

    @JsonProperty("logradouro")
    private String logradouro;

    @JsonProperty("numero")
    private String numero;

    @JsonProperty("complemento")
    private String complemento;

    @JsonProperty("bairro")
    private String bairro;

    /**
     * IBGE code of the municipality; a missing or unknown code means the local municipality.
     */
    @JsonProperty("codigo_municipio")
    private Long codigoMunicipio;
}
