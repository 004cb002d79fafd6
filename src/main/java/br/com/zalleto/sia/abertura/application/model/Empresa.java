/*
 * JPA entity holding a request's company: its SIA mobiliário codes, operating data, tax settings,
 * owning person and opening hours. Yes/no flags go through SimNaoConverter, and the other enums
 * are stored by constant name. pessoa and funcionamento cascade, so saving the company also saves
 * a new person and its opening slots. The one method derives a tax regime from the person's
 * enquadramento classification. It neither reads nor changes the stored regimeEspecial.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.EnquadramentoClassificacao;
import br.com.zalleto.sia.abertura.application.enums.ExigibilidadeISS;
import br.com.zalleto.sia.abertura.application.enums.RegimeApuracaoSimples;
import br.com.zalleto.sia.abertura.application.enums.RegimeEspecialTributacao;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.TipoDeclaracaoPrestador;
import br.com.zalleto.sia.abertura.application.enums.TipoISSQN;
import br.com.zalleto.sia.abertura.application.model.converters.RegimeApuracaoSimplesConverter;
import br.com.zalleto.sia.abertura.application.model.converters.SimNaoConverter;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * The company of a request, with the codes of its SIA mobiliário and its tax settings.
 */
@Entity
@Table(name = "EMPRESA")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Empresa extends Identifiable {

    /**
     * SIA8 mobiliário code.
     */
    @Column(name = "COD_MBL")
    private Integer codMbl;

    /**
     * Cadastro code of the mobiliário (the SIA7 mobiliário key).
     */
    @Column(name = "COD_CAD_MBL")
    private String codCadMbl;

    /**
     * Accounting office code in SIA.
     */
    @Column(name = "COD_ESC")
    private Integer codEsc;

    /**
     * SIA cadastro type and company type codes.
     */
    @Column(name = "COD_TPC")
    private Integer codTpc;

    /**
     * Company type code, kept next to codTpc. Neither is checked against SIA by this class.
     */
    @Column(name = "COD_TEM")
    private Integer codTem;

    /**
     * The column holds whatever SimNaoConverter writes for the value, not the enum name. The same
     * goes for every SimNao field below.
     */
    @Convert(converter = SimNaoConverter.class)
    @Column(name = "ESTABELECIDO")
    private SimNao estabelecido;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "MATRIZ")
    private SimNao matriz;

    @Column(name = "HORARIO_FUNC")
    private String horarioFunc;

    /**
     * precision only shapes generated DDL; the mapped Java type is Double, not a decimal.
     */
    @Column(name = "CAPITAL_SOCIAL", precision = 15)
    private Double capitalSocial;

    @Column(name = "OBJETO_SOCIAL")
    private String objetoSocial;

    @Column(name = "NRO_FUNCIONARIOS")
    private Integer nroFuncionarios;

    /**
     * Same Double mapping as capitalSocial; no unit is fixed by this class.
     */
    @Column(name = "AREA", precision = 15)
    private Double area;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "SIMPLES_NACIONAL")
    private SimNao simplesNacional;

    @Convert(converter = RegimeApuracaoSimplesConverter.class)
    @Column(name = "REGIME_APURACAO_SIMPLES")
    private RegimeApuracaoSimples regimeApuracaoSimples;

    /**
     * Start and end of the Simples Nacional period. Nothing here requires the start to come before
     * the end or ties the dates to simplesNacional.
     */
    @Column(name = "DT_INICIO_SN")
    private LocalDate dtInicioSn;

    @Column(name = "DT_FIM_SN")
    private LocalDate dtFimSn;

    /**
     * The MEI flag and its dates follow the same rule: they are stored independently and are not
     * cross-checked.
     */
    @Convert(converter = SimNaoConverter.class)
    @Column(name = "MEI")
    private SimNao mei;

    @Column(name = "DT_INICIO_MEI")
    private LocalDate dtInicioMei;

    @Column(name = "DT_FIM_MEI")
    private LocalDate dtFimMei;

    @Column(name = "DATA_CONSTITUICAO")
    private LocalDate dataConstituicao;

    @Column(name = "INICIO_ATIVIDADES")
    private LocalDate inicioAtividades;

    /**
     * Date of the change in the company (a LocalDate, unlike Solicitacao.dataAlteracao).
     */
    @Column(name = "DATA_ALTERACAO")
    private LocalDate dataAlteracao;

    @Column(name = "INSCRICAO_MUNICIPAL")
    private String inscricaoMunicipal;

    @Column(name = "INSCRICAO_ESTADUAL")
    private String inscricaoEstadual;

    /**
     * These enums are stored by constant name, so renaming a constant orphans the rows already
     * stored.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "EXIGIBILIDADE_ISS")
    private ExigibilidadeISS exigibilidadeIss;

    /**
     * Set by callers. regimeEspecialPeloEnquadramento computes its own value and never reads or
     * writes this field.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "REGIME_ESPECIAL")
    private RegimeEspecialTributacao regimeEspecial;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_ISSQN")
    private TipoISSQN tipoISSQN;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "UTILIZA_DECL_TOMADOR")
    private SimNao utilizaDeclTomador;

    /**
     * Unlike utilizaDeclTomador, this is an enum stored by name, not a SimNao flag.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "UTILIZA_DECL_PRESTADOR")
    private TipoDeclaracaoPrestador utilizaDeclPrestador;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "PERMITE_RPS")
    private SimNao permiteRps;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "UTILIZA_NFE")
    private SimNao utilizaNfe;

    @Column(name = "SIGLA_CONSELHO")
    private String siglaConselho;

    /**
     * Cascade ALL: a new company person is saved with the company.
     */
    @ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PESSOA", referencedColumnName = "ID")
    private Pessoa pessoa;

    /**
     * Holds the request's foreign key and has no cascade, so the Solicitacao must already be saved
     * or managed when the company is written.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;

    @Builder.Default
    @OneToMany(mappedBy = "empresa", cascade = CascadeType.ALL)
    private Set<FuncionamentoEmpresa> funcionamento = new HashSet<>();

    /**
     * Special tax regime implied by the company person's enquadramento. Any missing link (pessoa,
     * pessoa jurídica, enquadramento) gives NAOPOSSUI.
     */
    public RegimeEspecialTributacao regimeEspecialPeloEnquadramento() {
        // Each map step returns empty on a null link. A company with pessoa set but no
        // PessoaJuridica therefore arrives at null here. pessoa is lazy, so on a loaded company
        // this needs an open persistence context.
        final EnquadramentoClassificacao classificacao = Optional.ofNullable(pessoa)
                .map(Pessoa::getPessoaJuridica)
                .map(PessoaJuridica::getEnquadramento)
                .map(Enquadramento::getClassificacao)
                .orElse(null);
        // The mapping from classification to regime lives in RegimeEspecialTributacao; this method
        // only gathers its input.
        return RegimeEspecialTributacao.ofEnquadramento(classificacao);
    }
}
