/*
 * Maps one REDESIM event reported for a request, linking the request to an EventoRedesim row.
 */
package br.com.zalleto.sia.abertura.application.model;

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
 * A REDESIM event informed for the request.
 */
@Entity
@Table(name = "SOLICITACAO_EVENTO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoEvento extends Identifiable {

    /**
     * Eager by the many-to-one default, so loading events also loads each EventoRedesim.
     */
    @ManyToOne
    @JoinColumn(name = "ID_EVENTO_REDESIM", referencedColumnName = "ID")
    private EventoRedesim eventoRedesim;

    /**
     * Owning side of ID_SOLICITACAO; the request's eventos set only mirrors it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;
}
