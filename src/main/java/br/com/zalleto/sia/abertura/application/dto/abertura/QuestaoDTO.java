/*
 * A question with texto and a separate descricao, the TipoRespostaQuestao its answer takes, and
 * the TipoSolicitacao it applies to. Both texts are free text.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.TipoRespostaQuestao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class QuestaoDTO {

    private Long id;

    private String texto;

    private String descricao;

    private TipoRespostaQuestao tipoResposta;

    private TipoSolicitacao tipoSolicitacao;
}
