/*
 * Ties a PessoaDTO to a request under a TipoRelacionamento. It records validity dates,
 * participation as value, percentage and quotas, a principal flag and a free-text qualificacao.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SolicitacaoPessoaDTO {

    private Long id;

    private TipoRelacionamento tipoRelacionamento;

    private LocalDate dataInicio;

    private LocalDate dataTermino;

    private Double valorParticipacao;

    private Double porcentagemParticipacao;

    private Double quantidadeQuotas;

    private SimNao principal;

    private String qualificacao;

    private PessoaDTO pessoa;

    /**
     * ObjectState comes from the sia8 package; this class only stores it and never reads it.
     */
    private ObjectState objectState;
}
