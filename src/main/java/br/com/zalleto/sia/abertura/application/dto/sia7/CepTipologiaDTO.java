/*
 * IpCadIptuDTO nests one as cepTipologiaImovel for the property's street type, and codTipCep is
 * its Integer key.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA7 street type: nomTipCep is the name, abreTipCep the abbreviation.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CepTipologiaDTO {

    private Integer codTipCep;
    private String nomTipCep;
    private String abreTipCep;
}
