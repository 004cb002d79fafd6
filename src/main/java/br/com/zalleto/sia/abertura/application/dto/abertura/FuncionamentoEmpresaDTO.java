/*
 * Day and times are kept as free text, so nothing here parses them or checks that horaInicio comes
 * before horaFim.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One opening-hours entry of a company.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FuncionamentoEmpresaDTO {

    private Long id;

    private String diaSemana;

    private String horaInicio;

    private String horaFim;
}
