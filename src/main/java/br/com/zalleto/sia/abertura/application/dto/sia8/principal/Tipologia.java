/*
 * Lombok data holder for one tipologia. Logradouro carries a field with the same name, abreTipCep,
 * holding the abbreviation text.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA8 street type (tipologia de CEP): nomTipCep is the name, abreTipCep the abbreviation.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Tipologia {

    private Integer codTipCep;
    private String nomTipCep;
    private String abreTipCep;
}
