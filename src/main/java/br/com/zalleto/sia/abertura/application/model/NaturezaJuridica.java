/*
 * JPA entity for a legal-nature entry, a code and its label. PessoaJuridica reads it eagerly.
 */
package br.com.zalleto.sia.abertura.application.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Entity
@Table(name = "NATUREZA_JURIDICA")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class NaturezaJuridica {

    /**
     * An Integer id generated on insert, independent of codigo. codigo is hyphenated text, so
     * comparisons against it must use the same stored form.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * RFB legal nature code, e.g. "206-2".
     */
    @Column(name = "CODIGO")
    private String codigo;

    @Column(name = "DESCRICAO")
    private String descricao;
}
