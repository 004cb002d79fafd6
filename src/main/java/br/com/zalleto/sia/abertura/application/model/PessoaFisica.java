/*
 * JPA entity for the natural-person side of a Pessoa. It shares the Pessoa's primary key and adds
 * no columns of its own.
 */
package br.com.zalleto.sia.abertura.application.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapsId;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Natural-person side of a Pessoa. Its id is the Pessoa's id (@MapsId), so it is not generated.
 */
@Entity
@Table(name = "PESSOA_FISICA")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class PessoaFisica {

    @Id
    @Column(name = "ID")
    private Long id;

    /**
     * ID is both this table's primary key and its foreign key to PESSOA. The link is lazy.
     */
    @MapsId
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID", referencedColumnName = "ID")
    private Pessoa pessoa;
}
