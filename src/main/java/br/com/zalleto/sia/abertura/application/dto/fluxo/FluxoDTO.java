/*
 * Carries only these two values. idFluxo is an Integer, so a missing id shows as null rather than
 * zero.
 */
package br.com.zalleto.sia.abertura.application.dto.fluxo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A process opened in the SIA8 Fluxo module: its id and the access code given to the requester.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FluxoDTO {

    private Integer idFluxo;

    private String codigoAcesso;
}
