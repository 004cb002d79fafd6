/*
 * JPA entity for an economic activity code and its label. It links the code to the matching codes
 * of both SIA installations and to a risk class. It keeps its own Integer id rather than extending
 * Identifiable.
 */
package br.com.zalleto.sia.abertura.application.model;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Entity
@Table(name = "CNAE")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Cnae {

    /**
     * An Integer generated by the database on insert, unlike the Long ids from Identifiable.
     * Repositories for this entity are therefore keyed by Integer.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * CNAE subclass code, usually masked ("4711-3/02").
     */
    @Column(name = "CODIGO")
    private String codigo;

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * SIA8 activity code (LiAtividade.codAti), filled by synchronisation.
     */
    @Column(name = "COD_ATI")
    private Integer codAti;

    /**
     * SIA7 CNAE code (LiCnaeDTO.codCna), filled by synchronisation.
     */
    @Column(name = "COD_SIA")
    private String codSia;

    /**
     * Risk classification used by the automatic viability analysis.
     */
    @ManyToOne
    @JoinColumn(name = "ID_RISCO_ASSOCIADO", referencedColumnName = "ID")
    private RiscoAssociado riscoAssociado;

    /**
     * Bean Validation caps the login at 30 characters. The cap applies only where validation runs,
     * such as before a JPA write with a validator present.
     */
    @Size(max = 30)
    @Column(name = "LOGIN_ALTERACAO")
    private String loginAlteracao;

    /**
     * Audit pair with loginAlteracao. Nothing in this class fills either one, so callers set both
     * on each change.
     */
    @Column(name = "DATA_ALTERACAO")
    private LocalDateTime dataAlteracao;
}
