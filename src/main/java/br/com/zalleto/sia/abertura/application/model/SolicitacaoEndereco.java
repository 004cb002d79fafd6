/*
 * Maps the link between a request and an address: its type, whether it is principal, the kind of
 * property, the registration type and number, and the Endereco itself. Because the cascade on
 * endereco is ALL, saving the link saves a new Endereco, and removing the link also removes that
 * Endereco. Solicitacao chooses among these entries by type and principal flag.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoImovel;
import br.com.zalleto.sia.abertura.application.model.converters.SimNaoConverter;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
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
 * An address of the request (viability, cadastro, correspondence or irregular), with the
 * property registration it refers to.
 */
@Entity
@Table(name = "SOLICITACAO_ENDERECO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoEndereco extends Identifiable {

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_ENDERECO")
    private TipoEndereco tipoEndereco;

    /**
     * Solicitacao.enderecoDoTipo ranks only SIM as principal; NAO and null count the same.
     */
    @Convert(converter = SimNaoConverter.class)
    @Column(name = "PRINCIPAL")
    private SimNao principal;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_IMOVEL")
    private TipoImovel tipoImovel;

    /**
     * Loaded eagerly by the many-to-one default.
     */
    @ManyToOne
    @JoinColumn(name = "ID_TIPO_INSCRICAO", referencedColumnName = "ID")
    private TipoInscricao tipoInscricao;

    /**
     * Property registration (IPTU inscription, or INCRA number for rural properties).
     */
    @Column(name = "INSCRICAO")
    private String inscricao;

    /**
     * Cascade ALL: a new address is saved with the link.
     */
    @ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ENDERECO", referencedColumnName = "ID")
    private Endereco endereco;

    /**
     * Owning side of ID_SOLICITACAO; Solicitacao.incluirEndereco sets it before adding the entry.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;
}
