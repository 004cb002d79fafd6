/*
 * Maps one form of operation of the establishment as a REDESIM code with its description.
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
 * A form of operation of the establishment (REDESIM table, e.g. "Estabelecimento fixo").
 */
@Entity
@Table(name = "SOLICITACAO_FORMA_ATUACAO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoFormaAtuacao extends Identifiable {

    @Column(name = "CODIGO")
    private Integer codigo;

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Owning side of ID_SOLICITACAO; Solicitacao's formasAtuacao set only mirrors it, so this
     * field must point to the request before the cascade saves the entry.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;
}
