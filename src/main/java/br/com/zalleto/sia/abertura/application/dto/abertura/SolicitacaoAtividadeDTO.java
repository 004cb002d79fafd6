/*
 * One activity of a request: the CnaeDTO, a cnaeEspecializado text, SimNao flags for principal,
 * auxiliar and exerceNoLocal, and its own SituacaoDTO.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.SimNao;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SolicitacaoAtividadeDTO {

    private Long id;

    private CnaeDTO cnae;

    private String cnaeEspecializado;

    private String descricao;

    private SimNao principal;

    private SimNao auxiliar;

    private SimNao exerceNoLocal;

    private SituacaoDTO situacao;
}
