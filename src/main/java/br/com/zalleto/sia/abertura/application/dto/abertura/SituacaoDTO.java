/*
 * A situation with an Integer id, a text codigo, a descricao, the StatusSolicitacao it maps to and
 * its TipoSolicitacaoSituacao. Analyses, answers and activities reference it.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SituacaoDTO {

    private Integer id;

    private String codigo;

    private String descricao;

    private StatusSolicitacao status;

    private TipoSolicitacaoSituacao tipo;
}
