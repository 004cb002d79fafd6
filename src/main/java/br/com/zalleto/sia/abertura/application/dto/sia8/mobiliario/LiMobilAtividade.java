/*
 * One entry of LiMobil.atividades. objectState tells SIA8 whether this link is inserted, modified,
 * unmodified or deleted, and null fields are left out of the JSON.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Activity linked to a SIA8 mobiliário: codAti is LiAtividade.codAti, principal is 'S'/'N'.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LiMobilAtividade {

    private Integer codAti;
    private String principal;
    private ObjectState objectState;
}
