/*
 * Mapped superclass that gives its subclasses a Long ID column generated by the database. It has
 * no table of its own.
 */
package br.com.zalleto.sia.abertura.application.model;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Base of the entities keyed by a database-generated Long id. Equality stays Object identity.
 */
@MappedSuperclass
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public abstract class Identifiable {

    /**
     * Null until the entity is inserted, because IDENTITY takes the value from the insert itself.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;
}
