/*
 * JPA entity for any party in a request: its document, its SIA codes, and cascaded children for
 * the natural or legal side, contacts and addresses. Saving a Pessoa also saves those children,
 * but each child's own pessoa field owns the foreign key and must point back here. The transient
 * isNew flag starts true for builder-made objects and a load callback clears it, so callers can
 * tell a fresh person from a stored one.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.TipoPessoa;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PostLoad;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * A person (company, partner, accountant, requester). Exactly one of pessoaFisica or
 * pessoaJuridica is kept; both share this person's id.
 */
@Entity
@Table(name = "PESSOA")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Pessoa extends Identifiable {

    /**
     * CPF or CNPJ, normalized by the mappers.
     */
    @Column(name = "DOCUMENTO")
    private String documento;

    /**
     * Display name, stored as given alongside documento.
     */
    @Column(name = "NOME")
    private String nome;

    /**
     * Stored by constant name of TipoPessoa. Nothing here ties it to which of pessoaFisica or
     * pessoaJuridica is set.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO")
    private TipoPessoa tipo;

    /**
     * SIA8 contribuinte code (GrContribuintes.codCnt).
     */
    @Column(name = "COD_CNT")
    private String codCnt;

    /**
     * SIA8 user id (UserDTO.id).
     */
    @Column(name = "COD_PES")
    private Integer codPes;

    /**
     * Inverse side. The PessoaFisica's pessoa field must reference this object, or its shared id
     * cannot be derived when it is saved. Keeping only one of the two sides is left to callers.
     */
    @OneToOne(mappedBy = "pessoa", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private PessoaFisica pessoaFisica;

    @OneToOne(mappedBy = "pessoa", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private PessoaJuridica pessoaJuridica;

    @Builder.Default
    @OneToMany(mappedBy = "pessoa", cascade = CascadeType.ALL)
    private Set<PessoaContato> contatos = new HashSet<>();

    /**
     * The same rules apply to addresses: each link's pessoa must point back, and the cascade also
     * saves each link's new Endereco.
     */
    @Builder.Default
    @OneToMany(mappedBy = "pessoa", cascade = CascadeType.ALL)
    private Set<PessoaEndereco> enderecos = new HashSet<>();

    /**
     * Not persisted. True for a person built in memory; false once loaded from the database or
     * when callers flag an existing person for reuse (setNew(false)).
     */
    @Transient
    @Builder.Default
    private boolean isNew = true;

    @PostLoad
    void marcarCarregada() {
        this.isNew = false;
    }
}
