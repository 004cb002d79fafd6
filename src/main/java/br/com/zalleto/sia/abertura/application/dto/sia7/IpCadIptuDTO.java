/*
 * Every key and address part is text except codLogIpt and codBaiIpt, which are Integer.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA7 property (IPTU) record with its own address fields and the nested street, bairro and
 * street type.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class IpCadIptuDTO {

    private String codIpt;
    private String cepIpt;
    private Integer codLogIpt;
    private String lograIpt;
    private String numeroIpt;
    private String compleIpt;
    private Integer codBaiIpt;
    private String bairroIpt;
    /**
     * The nested records can repeat the flat fields above, such as codLogIpt against
     * grLograImovel.codLog, and the class does not reconcile them.
     */
    private GrLograDTO grLograImovel;
    private GrBairroDTO grBairroImovel;
    private CepTipologiaDTO cepTipologiaImovel;
}
