/*
 * Office row as SIA7 returns it: a numeric key plus the contribuinte code as text. Lombok builds
 * the accessors, builder and constructors.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA7 accounting office; codCntEsc is the office's contribuinte.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LiEscritorioDTO {

    private Integer codEsc;
    private String codCntEsc;
}
