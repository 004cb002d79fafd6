/*
 * Carries an analysis outcome as plain values. The class requires no field, so any of them may be
 * null, including the refusal reason code and the associated risk.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The result of an analysis, as sent to the Junta and recorded on the request.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AnaliseDTO {

    private SituacaoDTO situacao;

    private String nomeAprovado;

    private String observacao;

    private Integer codigoMotivoIndeferimento;

    private RiscoAssociadoDTO riscoAssociado;
}
