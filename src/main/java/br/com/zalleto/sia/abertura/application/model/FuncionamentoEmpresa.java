/*
 * JPA entity for one weekly opening slot of a company, kept in Empresa.funcionamento. Lombok
 * equality uses only diaSemana, horaInicio and horaFim, leaving out id and empresa. So the same
 * slot on two different companies counts as equal.
 */
package br.com.zalleto.sia.abertura.application.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * One opening period of the company. Equality is by day and hours only, so a set keeps a single
 * entry for the same period (the DTO mapper relies on this to deduplicate).
 */
@Entity
@Table(name = "FUNCIONAMENTO_EMPRESA")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode(callSuper = false, onlyExplicitlyIncluded = true)
public class FuncionamentoEmpresa extends Identifiable {

    /**
     * Day of the week, e.g. "SEGUNDA".
     */
    @EqualsAndHashCode.Include
    @Column(name = "DIA_SEMANA")
    private String diaSemana;

    /**
     * Opening and closing time, "HH:mm".
     */
    @EqualsAndHashCode.Include
    @Column(name = "HORA_INICIO")
    private String horaInicio;

    /**
     * Times are plain strings, so "08:00" and "8:00" are different periods. Changing any of the
     * three fields after adding the slot to a HashSet breaks lookups in that set.
     */
    @EqualsAndHashCode.Include
    @Column(name = "HORA_FIM")
    private String horaFim;

    /**
     * The owning side of the relation: this field, not the parent's set, writes ID_EMPRESA. It is
     * lazy, so reading it on a detached loaded slot needs an open session.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_EMPRESA", referencedColumnName = "ID")
    private Empresa empresa;
}
