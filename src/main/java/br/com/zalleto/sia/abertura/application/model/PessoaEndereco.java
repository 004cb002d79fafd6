/*
 * JPA entity that links a person to an address with a role type, kept in Pessoa.enderecos. The
 * address is many-to-one with cascade ALL, so saving the link saves a new address. Removing the
 * link also removes that address, even if another link shares it.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;

import javax.persistence.CascadeType;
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

@Entity
@Table(name = "PESSOA_ENDERECO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class PessoaEndereco extends Identifiable {

    /**
     * Address role, stored by constant name of TipoEndereco.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO")
    private TipoEndereco tipo;

    /**
     * Cascade ALL: a new address is saved with the link.
     */
    @ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ENDERECO", referencedColumnName = "ID")
    private Endereco endereco;

    /**
     * The owning side that writes ID_PESSOA. Unlike endereco it has no cascade, so the person is
     * saved through its own cascade or beforehand.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PESSOA", referencedColumnName = "ID")
    private Pessoa pessoa;
}
