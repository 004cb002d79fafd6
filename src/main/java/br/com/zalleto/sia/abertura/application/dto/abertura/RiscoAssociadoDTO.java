/*
 * A risk entry with a description, an AnaliseGrauRisco classification and the SistemaIntegrador it
 * belongs to. AnaliseDTO carries one with each analysis result.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.AnaliseGrauRisco;
import br.com.zalleto.sia.abertura.application.enums.SistemaIntegrador;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RiscoAssociadoDTO {

    private Long id;

    private String descricao;

    private AnaliseGrauRisco classificacao;

    private SistemaIntegrador sistemaIntegrador;
}
