/*
 * Maps one per-request line of a synchronisation log: the request id as a plain number, a status,
 * a description and the run it belongs to.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.StatusLogSincronizacao;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Result of one request in a synchronisation run. idSolicitacao is null when the request could
 * not be identified.
 */
@Entity
@Table(name = "SINCRONIZACAO_LOG_SOLICITACAO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SincronizacaoLogSolicitacao extends Identifiable {

    /**
     * Mapped as a plain Long rather than an association, so loading a log entry never loads the
     * request.
     */
    @Column(name = "ID_SOLICITACAO")
    private Long idSolicitacao;

    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS")
    private StatusLogSincronizacao status;

    /**
     * The length of 1024 sizes the column only when the schema is generated from the mapping; this
     * class does not cut longer text.
     */
    @Column(name = "DESCRICAO", length = 1024)
    private String descricao;

    /**
     * Owning side: it must point to the run before SincronizacaoLog's cascade saves this entry, or
     * ID_SINCRONIZACAO_LOG is written as null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SINCRONIZACAO_LOG", referencedColumnName = "ID")
    private SincronizacaoLog sincronizacaoLog;
}
