/*
 * JPA entity for the legal-person side of a Pessoa. It shares the Pessoa's key through @MapsId and
 * adds a trade name, municipal registration, registry number and two eagerly read reference links.
 * A null enquadramento makes Empresa.regimeEspecialPeloEnquadramento fall back to NAOPOSSUI.
 */
package br.com.zalleto.sia.abertura.application.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapsId;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Legal-person side of a Pessoa. Its id is the Pessoa's id (@MapsId), so it is not generated.
 */
@Entity
@Table(name = "PESSOA_JURIDICA")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class PessoaJuridica {

    /**
     * Filled from pessoa's id on persist; callers set pessoa, not this field.
     */
    @Id
    @Column(name = "ID")
    private Long id;

    /**
     * The owning link: ID is the primary key and also the foreign key to PESSOA.
     */
    @MapsId
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID", referencedColumnName = "ID")
    private Pessoa pessoa;

    @Column(name = "NOME_FANTASIA")
    private String nomeFantasia;

    /**
     * Separate from Empresa.inscricaoMunicipal; nothing here keeps the two in step.
     */
    @Column(name = "INSCRICAO_MUNICIPAL")
    private String inscricaoMunicipal;

    /**
     * Registration number at the Junta Comercial (NIRE).
     */
    @Column(name = "NRO_REGISTRO")
    private String nroRegistro;

    /**
     * Reference tables are read eagerly; callers use them after the transaction.
     */
    @ManyToOne
    @JoinColumn(name = "ID_ENQUADRAMENTO", referencedColumnName = "ID")
    private Enquadramento enquadramento;

    @ManyToOne
    @JoinColumn(name = "ID_NATUREZA_JURIDICA", referencedColumnName = "ID")
    private NaturezaJuridica naturezaJuridica;
}
