/*
 * Lookup entity for TIPO_INSCRICAO. It pairs a description with the integration code, the property
 * kind it applies to and the integrating system. TipoInscricaoRepository filters it by tipoImovel,
 * codigo or descricao.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.SistemaIntegrador;
import br.com.zalleto.sia.abertura.application.enums.TipoImovel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Kind of property registration of an address (urban IPTU, rural INCRA, none).
 */
@Entity
@Table(name = "TIPO_INSCRICAO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class TipoInscricao {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Code used by the integration system.
     */
    @Column(name = "CODIGO")
    private Integer codigo;

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Stored as the constant name, so renaming a TipoImovel constant stops existing rows from
     * being read.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_IMOVEL")
    private TipoImovel tipoImovel;

    /**
     * Also stored by constant name, so renaming a SistemaIntegrador constant has the same effect
     * on existing rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "SISTEMA_INTEGRADOR")
    private SistemaIntegrador sistemaIntegrador;
}
