/*
 * Lombok-built data holder for one catalogue row. Both fields are text, so leading zeros in the
 * CNAE digits are kept.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA7 CNAE catalogue entry; codCna holds the CNAE digits (stored in Cnae.codSia).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LiCnaeDTO {

    private String codCna;
    private String descricaoCna;
}
