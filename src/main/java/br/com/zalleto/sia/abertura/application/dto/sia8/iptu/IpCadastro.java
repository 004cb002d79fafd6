/*
 * Holds the property's key, its inscription, a set of flat address fields (numeric codes plus
 * street, number, complement and bairro text) and a list of GrEnderecos. NON_NULL drops unset
 * scalars from the JSON.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.iptu;

import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrEnderecos;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA8 property (imobiliário) record with the property's own address fields.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IpCadastro {

    private Integer codIpt;
    private String inscrIpt;
    private Integer codLogEnd;
    private Integer codLtoEnd;
    private Integer codBaiEnd;
    private String lograEnd;
    private String numeroEnd;
    private String compleEnd;
    private String bairroEnd;

    /**
     * Defaults to an empty list, so a builder-made record is serialised with [] here and not with
     * the field omitted.
     */
    @Builder.Default
    private List<GrEnderecos> enderecos = new ArrayList<>();
}
