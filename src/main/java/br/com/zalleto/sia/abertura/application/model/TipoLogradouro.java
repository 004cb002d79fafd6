/*
 * Street-type lookup entity with a full description and an abbreviation; TipoLogradouroRepository
 * searches both by exact value.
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

/**
 * Street type (RFB table), e.g. "RUA" / "R".
 */
@Entity
@Table(name = "TIPO_LOGRADOURO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class TipoLogradouro {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * findByAbreviatura returns an Optional, so two rows with the same abbreviation make that
     * lookup throw instead of choosing one.
     */
    @Column(name = "ABREVIATURA")
    private String abreviatura;
}
