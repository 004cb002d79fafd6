/*
 * Maps one restriction as free text, tied to the activity it limits.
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
 * Restriction attached to an activity allowed under conditions.
 */
@Entity
@Table(name = "SOLICITACAO_ATIVIDADE_RESTRICAO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoAtividadeRestricao extends Identifiable {

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Owning side of ID_SOLICITACAO_ATIVIDADE; the activity's restricoes set only mirrors it, so
     * this field must be set before the cascade saves the entry.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO_ATIVIDADE", referencedColumnName = "ID")
    private SolicitacaoAtividade solicitacaoAtividade;
}
