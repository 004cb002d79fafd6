/*
 * Lookup entity for TIPO_DOCUMENTO, with a database-generated id and a description; Lombok
 * supplies the builder, getters and setters.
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
 * Document type exchanged with the Junta Comercial; the id is the code it sends.
 */
@Entity
@Table(name = "TIPO_DOCUMENTO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class TipoDocumento {

    /**
     * IDENTITY leaves the value to the database on insert, so a new instance has a null id until
     * it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "DESCRICAO")
    private String descricao;
}
