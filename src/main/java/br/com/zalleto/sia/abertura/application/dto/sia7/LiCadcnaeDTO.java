/*
 * All three fields are text, and the principal flag stays a String instead of SimNao, so
 * comparisons must use the raw letters.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Link between a SIA7 mobiliário and a CNAE; principalCdc is 'S'/'N'.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LiCadcnaeDTO {

    private String codMblCdc;
    private String codCnaCdc;
    private String principalCdc;
}
