/*
 * Maps a risk entry: a description, its AnaliseGrauRisco classification and the SistemaIntegrador
 * it applies to, with both enums stored by constant name.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.AnaliseGrauRisco;
import br.com.zalleto.sia.abertura.application.enums.SistemaIntegrador;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Risk class of a CNAE as defined for one integration system.
 */
@Entity
@Table(name = "RISCO_ASSOCIADO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class RiscoAssociado extends Identifiable {

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Stored by constant name; renaming an AnaliseGrauRisco constant leaves existing rows unable
     * to load.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "CLASSIFICACAO")
    private AnaliseGrauRisco classificacao;

    /**
     * Also stored by name, so each row belongs to exactly one integration system.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "SISTEMA_INTEGRADOR")
    private SistemaIntegrador sistemaIntegrador;
}
