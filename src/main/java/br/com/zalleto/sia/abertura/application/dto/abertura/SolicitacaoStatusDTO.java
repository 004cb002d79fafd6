/*
 * One entry in a request's status history: the StatusSolicitacao, when it happened, a description,
 * the OrigemInformacao and the user as plain text.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;
import br.com.zalleto.sia.abertura.application.enums.OrigemInformacao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SolicitacaoStatusDTO {

    private Long id;

    private StatusSolicitacao status;

    private LocalDateTime dtStatus;

    private String descricao;

    private OrigemInformacao origem;

    private String usuario;

    /**
     * The same sia8 ObjectState marker as on SolicitacaoPessoaDTO; this class only stores it.
     */
    private ObjectState objectState;
}
