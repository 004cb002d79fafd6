/*
 * Immutable, string-only address record that Jackson deserializes through its Lombok builder. It
 * has no JsonInclude setting, so serializing it writes null fields explicitly, unlike the analysis
 * response DTO.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
@JsonDeserialize(builder = ConsultaEnderecamentoResponseDTO.ConsultaEnderecamentoResponseDTOBuilder.class)
public class ConsultaEnderecamentoResponseDTO {

    /**
     * Each code field is kept as a String, so leading zeros or non-numeric codes pass through
     * unchanged.
     */
    private String codigoLogradouroPrefeitura;

    private String codigoLotePrefeitura;

    private String codigoCadastralPrefeitura;

    private String codigoRegiaoAdministrativa;

    private String nomeLogradouro;

    private String numero;

    private String complemento;

    private String codigoBairroPrefeitura;

    private String nomeBairro;

    private String cep;

    private String enderecoFormatadoPrefeitura;

    private String nomeTipoLogradouro;

    private String codigoTipoLogradouroPrefeitura;

    /**
     * Sits beside the prefeitura code for the same street type, so both code systems can be
     * carried together.
     */
    private String codigoTipoLogradouroRFB;

    private String codigoZoneamentoPrefeitura;

    /**
     * Uses an empty prefix because the Lombok builder setters carry bare field names.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class ConsultaEnderecamentoResponseDTOBuilder {
    }
}
