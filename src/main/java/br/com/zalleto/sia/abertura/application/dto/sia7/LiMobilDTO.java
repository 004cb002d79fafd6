/*
 * Flat Lombok data holder for one SIA7 mobiliário row. The enum types in this package parse its
 * text fields, and each parser falls back to a default when the text is blank or unknown.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA7 mobiliário (company registration); every field is text. situacaoMbl holds a
 * SituacaoMobilSia7 id such as "01 - Ativo"; the tax flags hold the SIA7 text forms
 * ('S'/'N' for the yes/no ones).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LiMobilDTO {

    private String codMbl;
    private String codCntMbl;
    private String cnpjMbl;
    private String cadIptuMbl;
    private String inscrmMbl;
    private String inscreMbl;
    private String situacaoMbl;
    private String codEscMbl;
    /**
     * Holds an ExigibilidadeISS descricao or its id as text. ExigibilidadeISS.of turns a null or
     * unknown value into EXIGIVEL.
     */
    private String exigibilidadeissMbl;
    private String regimeespecialtribMbl;
    /**
     * TipoISSQN.ofSia7 matches this text ignoring case and gives SOBRE_FATURAMENTO when nothing
     * matches.
     */
    private String tipoissMbl;
    private String permiterpsMbl;
    /**
     * TipoDeclaracaoPrestador.ofSia7 accepts "Utiliza", "Não Utiliza" or a single 'S'/'N'
     * character.
     */
    private String utilizadeclaprestadorMbl;
    private String utilizadeclatomadorMbl;
    private String utilizanfeMbl;
}
