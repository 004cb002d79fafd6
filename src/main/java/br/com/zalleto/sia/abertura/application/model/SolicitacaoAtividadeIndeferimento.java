/*
 * Maps one refusal reason as free text, tied to the activity it explains.
 */
package br.com.zalleto.sia.abertura.application.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Reason an activity was refused (situation with status INDEFERIDA).
 */
@Entity
@Table(name = "SOLICITACAO_ATIVIDADE_INDEFERIMENTO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoAtividadeIndeferimento extends Identifiable {

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Owning side of ID_SOLICITACAO_ATIVIDADE; the activity's indeferimentos set only mirrors it,
     * so this field decides the link that is saved.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO_ATIVIDADE", referencedColumnName = "ID")
    private SolicitacaoAtividade solicitacaoAtividade;
}
