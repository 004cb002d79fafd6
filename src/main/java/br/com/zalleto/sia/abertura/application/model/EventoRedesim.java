/*
 * JPA entity for an event: its label and the kind of request it leads to.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * REDESIM event; the id is the RFB event code.
 */
@Entity
@Table(name = "EVENTO_REDESIM")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class EventoRedesim {

    /**
     * An Integer id assigned under the IDENTITY strategy, the same scheme as the other reference
     * tables.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Label only. The request kind comes from tipoSolicitacao, which is stored by constant name.
     */
    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Kind of request the event leads to.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_SOLICITACAO")
    private TipoSolicitacao tipoSolicitacao;
}
