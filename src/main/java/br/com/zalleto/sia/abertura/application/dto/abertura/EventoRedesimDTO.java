/*
 * An event type with an Integer id, a description and the TipoSolicitacao it belongs to.
 * SolicitacaoEventoDTO wraps it to list a request's events.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EventoRedesimDTO {

    private Integer id;

    private String descricao;

    private TipoSolicitacao tipoSolicitacao;
}
