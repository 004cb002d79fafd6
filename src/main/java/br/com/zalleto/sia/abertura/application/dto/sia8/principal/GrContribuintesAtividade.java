/*
 * Entry of GrContribuintes.atividades holding only an activity key, codAti, and the ObjectState
 * that tells SIA8 what the update does with that activity.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Activity attached to a SIA8 contribuinte. Only carried back on update with its state.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GrContribuintesAtividade {

    private Integer codAti;
    private ObjectState objectState;
}
