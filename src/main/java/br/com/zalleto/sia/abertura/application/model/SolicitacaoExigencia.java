/*
 * Maps one pending requirement of a request, stored as a bare reason id.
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
 * A pending requirement (exigência) of the request, by reason code.
 */
@Entity
@Table(name = "SOLICITACAO_EXIGENCIA")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoExigencia extends Identifiable {

    /**
     * A plain Integer rather than an association, so loading the requirement never loads a reason
     * record.
     */
    @Column(name = "ID_MOTIVO_EXIGENCIA")
    private Integer idMotivoExigencia;

    /**
     * Owning side of ID_SOLICITACAO. Because the request's exigencias set has orphanRemoval, an
     * entry dropped from that set is deleted, not just unlinked.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;
}
