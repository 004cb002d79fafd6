/*
 * Holds the text key codAtd and its description. Because the key is a String, leading zeros are
 * kept.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA7 municipal activity (desdobro of a CNAE).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LiAtivdesdoDTO {

    private String codAtd;
    private String descricaoAtd;
}
