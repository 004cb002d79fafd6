/*
 * Pairs an activity with a flag marking the company's main one; the wrapper Boolean stays null
 * when the JSON leaves the flag out.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An activity of a SINQ company.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosAtividade implements Serializable {

    private Boolean atividadePrincipal;
    private Atividade atividade;

}
