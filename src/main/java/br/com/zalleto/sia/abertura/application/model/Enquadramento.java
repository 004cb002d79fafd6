/*
 * JPA entity for an enquadramento entry: an integration code, a label and the classification that
 * Empresa turns into a special tax regime.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.EnquadramentoClassificacao;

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

@Entity
@Table(name = "ENQUADRAMENTO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Enquadramento {

    /**
     * The generated id is separate from codigo. Matching against external data must use codigo,
     * not this value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Code used by the integration systems to refer to this enquadramento.
     */
    @Column(name = "CODIGO")
    private Integer codigo;

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Stored by constant name. A null classification leads Empresa.regimeEspecialPeloEnquadramento
     * to the same result as a missing enquadramento, since both pass null on.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "CLASSIFICACAO")
    private EnquadramentoClassificacao classificacao;
}
