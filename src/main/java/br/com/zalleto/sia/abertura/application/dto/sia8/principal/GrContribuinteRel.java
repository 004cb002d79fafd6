/*
 * Read-side shape of a relation, with Prop-suffixed names where GrContribuinteRelInsercao uses
 * Crl. The related contribuinte's document and name come along in cnpjCnt and nomeCnt. objectState
 * lets the same entry go back in an update marked as modified or deleted.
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
 * Relation of a SIA8 contribuinte (e.g. sócio) as read back: codCntrel is the related
 * contribuinte, tipoProp the SIA relation id, principalProp 'S'/'N'.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GrContribuinteRel {

    private String codCntrelProp;
    private String codCntrel;
    private String cnpjCnt;
    private String nomeCnt;
    private LocalDate dtaIniProp;
    private Integer tipoProp;
    private String principalProp;
    private ObjectState objectState;
}
