/*
 * Maps one licence of a request by its description and number.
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
 * A licence required for or issued to the request.
 */
@Entity
@Table(name = "SOLICITACAO_LICENCA")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoLicenca extends Identifiable {

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Kept as text, so the number is stored exactly as given, including any leading zeros or
     * separators.
     */
    @Column(name = "NUMERO")
    private String numero;

    /**
     * Owning side of ID_SOLICITACAO; the request's licencas set only mirrors it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;
}
