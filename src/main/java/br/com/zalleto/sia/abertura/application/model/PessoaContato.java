/*
 * JPA entity for one contact of a person, a typed phone number or e-mail address, kept in
 * Pessoa.contatos.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.TipoContato;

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
@Table(name = "PESSOA_CONTATO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class PessoaContato extends Identifiable {

    /**
     * Stored by constant name of TipoContato.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO")
    private TipoContato tipo;

    /**
     * Phone number (digits) or e-mail address.
     */
    @Column(name = "CONTATO")
    private String contato;

    /**
     * The owning side that writes ID_PESSOA; it is lazy. Equality is Object identity, so
     * Pessoa.contatos keeps two contacts with the same text as separate entries.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PESSOA", referencedColumnName = "ID")
    private Pessoa pessoa;
}
