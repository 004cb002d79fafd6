/*
 * Maps an analysis situation configured by the municipality: a code, a description, the
 * StatusSolicitacao it implies and a TipoSolicitacaoSituacao type.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;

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
 * Analysis situation configured by the municipality (not the SINQ situation enum).
 */
@Entity
@Table(name = "SITUACAO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Situacao {

    /**
     * Unlike the other entities here, this class does not extend Identifiable. With IDENTITY
     * generation, the database assigns the Integer id, and Hibernate performs the insert at
     * persist time to read that id back.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Code exchanged with the integration (numeric text).
     */
    @Column(name = "CODIGO")
    private String codigo;

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Status a request or activity takes with this situation (e.g. CONCLUIDA when deferred, INDEFERIDA).
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS")
    private StatusSolicitacao status;

    /**
     * Stored by constant name, as status is.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO")
    private TipoSolicitacaoSituacao tipo;
}
