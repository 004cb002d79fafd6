/*
 * A postal address in which several parts appear twice, as a numeric code and as text. The
 * municipality appears both as a MunicipioDTO and as nomeMunicipio with uf.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.SimNao;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EnderecoDTO {

    private Long id;

    private String cep;

    /**
     * codTip, tipoLogra and tipoLogradouro each describe the street type, and nothing here keeps
     * the three consistent.
     */
    private Integer codTip;

    private String tipoLogra;

    private TipoLogradouroDTO tipoLogradouro;

    private Integer codLog;

    private String logradouro;

    private String numero;

    private String tipoComplemento;

    private String complemento;

    private Integer codBai;

    private String bairro;

    private String caixaPostal;

    private String pontoReferencia;

    private MunicipioDTO municipio;

    private String nomeMunicipio;

    private String uf;

    private SimNao noMunicipio;
}
