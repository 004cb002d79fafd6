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
 * Municipal activity linked to a SIA7 mobiliário; principalCat is 'S'/'N'.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LiCadAtivDTO {

    private String codMblCat;
    private String codAtdCat;
    private String principalCat;
}
