/*
 * Lombok data holder for one sócio row read from SIA7. Because the dates are text, callers must
 * parse them themselves.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Sócio of a SIA7 mobiliário, pointing at the sócio's contribuinte. Dates are ISO text.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LiSociosDTO {

    private String codMblSoc;
    private String codCntSoc;
    private String qualificacaoSoc;
    private String dtaIniSoc;
    private String dtaFimSoc;
    /**
     * Boxed, so a missing value stays null rather than 0 and must be checked before unboxing.
     */
    private Double percentualSoc;
}
