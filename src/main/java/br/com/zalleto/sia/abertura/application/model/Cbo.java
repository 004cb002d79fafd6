/*
 * JPA entity for an occupation code and its label. It takes its generated Long id from
 * Identifiable.
 */
package br.com.zalleto.sia.abertura.application.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Occupation (Classificação Brasileira de Ocupações) of a self-employed requester.
 */
@Entity
@Table(name = "CBO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Cbo extends Identifiable {

    /**
     * Kept as text, so any leading zeros or punctuation in the code survive as given.
     */
    @Column(name = "CODIGO")
    private String codigo;

    @Column(name = "DESCRICAO")
    private String descricao;
}
