/*
 * Entry of the fisica list of GrContribuintes or GrContribuintesInsercao. It carries no personal
 * data of its own, only the owner key and the ObjectState.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Pessoa física part of a SIA8 contribuinte; codCntPfi is the owner's codCnt.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GrContribuintesFisica {

    private String codCntPfi;
    private ObjectState objectState;
}
