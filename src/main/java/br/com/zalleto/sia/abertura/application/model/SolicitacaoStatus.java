/*
 * Maps one status-history entry: the status reached, when it was reached, a description, where the
 * information came from and who produced it. Entries are added through Solicitacao.incluirStatus,
 * which links them to the request, and are saved by the request's cascade.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;
import br.com.zalleto.sia.abertura.application.enums.OrigemInformacao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * One entry of a request's status history.
 */
@Entity
@Table(name = "SOLICITACAO_STATUS")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoStatus extends Identifiable {

    /**
     * Stored by constant name, as origem is, so renaming a constant leaves existing rows unable to
     * load.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS")
    private StatusSolicitacao status;

    /**
     * This entry's own time; the request keeps its current status time separately in dataStatus.
     */
    @Column(name = "DT_STATUS")
    private LocalDateTime dtStatus;

    @Column(name = "DESCRICAO")
    private String descricao;

    @Enumerated(EnumType.STRING)
    @Column(name = "ORIGEM")
    private OrigemInformacao origem;

    /**
     * Login or name of who produced the entry.
     */
    @Column(name = "USUARIO")
    private String usuario;

    /**
     * Owning side of ID_SOLICITACAO; Solicitacao.incluirStatus sets it before adding the entry,
     * and an entry added any other way needs it set by hand.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;

    /**
     * Not persisted; set by the DTO mapping for entries the client has just added.
     */
    @Transient
    private ObjectState objectState;
}
