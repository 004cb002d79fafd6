/*
 * Maps one activity of a request and, after analysis, its outcome: the chosen Situacao plus the
 * refusal reasons and restrictions, which the cascade saves with the activity. The activity is
 * identified by a Cnae, by cnaeEspecializado, or only by descricao. Its flags record whether it is
 * principal, auxiliary and carried out on site.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.model.converters.SimNaoConverter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * An economic activity of the request, by CNAE, or as a municipal specialised activity code, or
 * as free text (auxiliary activities). After the analysis it carries its situation, with the
 * reasons for refusal or the restrictions.
 */
@Entity
@Table(name = "SOLICITACAO_ATIVIDADE")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoAtividade extends Identifiable {

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "PRINCIPAL")
    private SimNao principal;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "AUXILIAR")
    private SimNao auxiliar;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "EXERCE_NO_LOCAL")
    private SimNao exerceNoLocal;

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * No fetch type is given, so the many-to-one default applies, and the Cnae is loaded eagerly
     * with every activity.
     */
    @ManyToOne
    @JoinColumn(name = "ID_CNAE", referencedColumnName = "ID")
    private Cnae cnae;

    /**
     * Code of a municipal specialised activity; when present it replaces the CNAE.
     */
    @Column(name = "CNAE_ESPECIALIZADO")
    private String cnaeEspecializado;

    /**
     * Also loaded eagerly by the many-to-one default.
     */
    @ManyToOne
    @JoinColumn(name = "ID_SITUACAO", referencedColumnName = "ID")
    private Situacao situacao;

    /**
     * Owning side of ID_SOLICITACAO; Solicitacao's atividades set only mirrors it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;

    /**
     * Each reason owns ID_SOLICITACAO_ATIVIDADE, so a reason added here must have
     * solicitacaoAtividade set to this activity. With no orphanRemoval, dropping a reason from the
     * set does not delete its row.
     */
    @Builder.Default
    @OneToMany(mappedBy = "solicitacaoAtividade", cascade = CascadeType.ALL)
    private Set<SolicitacaoAtividadeIndeferimento> indeferimentos = new HashSet<>();

    /**
     * Same ownership and removal rules as indeferimentos.
     */
    @Builder.Default
    @OneToMany(mappedBy = "solicitacaoAtividade", cascade = CascadeType.ALL)
    private Set<SolicitacaoAtividadeRestricao> restricoes = new HashSet<>();
}
