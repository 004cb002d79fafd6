/*
 * JPA entity for a municipality: name, UF and two external codes. Endereco reads it through its
 * read-only municipio association.
 */
package br.com.zalleto.sia.abertura.application.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Entity
@Table(name = "MUNICIPIO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Municipio extends Identifiable {

    /**
     * Name and UF are stored as given. Nothing here enforces a two-letter UF or a unique name.
     */
    @Column(name = "NOME")
    private String nome;

    @Column(name = "UF")
    private String uf;

    /**
     * IBGE municipality code.
     */
    @Column(name = "IBGE")
    private Long ibge;

    /**
     * Receita Federal (TOM) municipality code.
     */
    @Column(name = "TOM")
    private String tom;
}
