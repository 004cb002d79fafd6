/*
 * One address found by the WS30 lookup: possible postal codes, local street type id, street,
 * number, district, complement, and which of these may be edited.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco;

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
public class EnderecoConsulta {

    /**
     * A list, since one address may carry several postal codes, each wrapped in Ceps.
     */
    @JsonProperty("ceps")
    private List<Ceps> ceps;

    /**
     * Id of the local TipoLogradouro.
     */
    @JsonProperty("tipo_logradouro")
    private Integer tipoLogradouro;

    @JsonProperty("descricao_logradouro")
    private String descricaoLogradouro;

    @JsonProperty("numero")
    private String numero;

    @JsonProperty("bairro")
    private String bairro;

    @JsonProperty("complemento")
    private String complemento;

    /**
     * Which fields the applicant may still change.
     */
    @JsonProperty("desbloqueio")
    private Desbloqueio desbloqueio;
}
