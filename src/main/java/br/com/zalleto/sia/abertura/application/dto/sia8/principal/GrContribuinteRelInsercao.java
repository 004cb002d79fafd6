/*
 * Write-side counterpart of GrContribuinteRel, used in GrContribuintesInsercao.relacionamentos.
 * Its field names carry the Crl suffix instead of Prop, so the two types do not bind to each
 * other's JSON. Unset fields are omitted because of NON_NULL.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;

import java.time.LocalDate;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Relation sent when registering a SIA8 contribuinte: codCntrelCrl is the related contribuinte,
 * tipoCrl the SIA relation id, principalCrl 'S'/'N'.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GrContribuinteRelInsercao {

    private String codCntrelCrl;
    private String codCnt;
    private String cnpjCnt;
    private Integer tipoCrl;
    private LocalDate dtaIniCrl;
    private String principalCrl;
    private ObjectState objectState;
}
