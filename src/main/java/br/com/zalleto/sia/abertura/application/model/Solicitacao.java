/*
 * Maps a request received from the integration and the records that hang off it. Two named entity
 * graphs choose what a query loads eagerly. Solicitacao.fetchList pulls empresa with its pessoa,
 * plus orgao and cbo; all of these are to-one, so a paged query is not forced to page in memory.
 * Solicitacao.automatizacao also pulls enderecos with each endereco, plus statusList; fetching
 * both collections together works because both are Sets, not Lists. Children are added through
 * incluirStatus and incluirEndereco and read back through getSolicitante, socios, enderecoCadastro
 * and enderecoCorrespondencia, all of which treat a null collection as empty.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.StatusSincronizacao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoAutonomo;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.model.converters.SimNaoConverter;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedAttributeNode;
import javax.persistence.NamedEntityGraph;
import javax.persistence.NamedEntityGraphs;
import javax.persistence.NamedSubgraph;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import org.hibernate.Hibernate;
import org.hibernate.collection.internal.AbstractPersistentCollection;

/**
 * A request received from the integration. Its children (status history, activities, people,
 * addresses, events, licences, forms of operation, units, exigencias) own the foreign key and are
 * saved through the cascade. Only the exigencias have orphanRemoval (a new set replaces the old
 * one); for the others callers replace whole child sets on managed instances.
 */
@Entity
@Table(name = "SOLICITACAO")
@NamedEntityGraphs({
        // To-one only, because it is used with paging.
        @NamedEntityGraph(name = "Solicitacao.fetchList",
                attributeNodes = {
                        @NamedAttributeNode(value = "empresa", subgraph = "empresa"),
                        @NamedAttributeNode("orgao"),
                        @NamedAttributeNode("cbo")},
                subgraphs = @NamedSubgraph(name = "empresa", attributeNodes = @NamedAttributeNode("pessoa"))),
        @NamedEntityGraph(name = "Solicitacao.automatizacao",
                attributeNodes = {
                        @NamedAttributeNode(value = "empresa", subgraph = "empresa"),
                        @NamedAttributeNode(value = "enderecos", subgraph = "enderecos"),
                        @NamedAttributeNode("statusList")},
                subgraphs = {
                        @NamedSubgraph(name = "empresa", attributeNodes = @NamedAttributeNode("pessoa")),
                        @NamedSubgraph(name = "enderecos", attributeNodes = @NamedAttributeNode("endereco"))})
})
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Solicitacao extends Identifiable {

    /**
     * Code of the request in the integration system (e.g. the SINQ id).
     */
    @Column(name = "CODIGO_SOLICITACAO")
    private Long codigoSolicitacao;

    @Column(name = "PROTOCOLO_REDESIM")
    private String protocoloRedesim;

    @Column(name = "PROTOCOLO_VIABILIDADE")
    private String protocoloViabilidade;

    @Column(name = "CNPJ")
    private String cnpj;

    /**
     * Situation text reported by the integration (e.g. the RFB situation from SINQ). Not the
     * Situacao entity.
     */
    @Column(name = "SITUACAO")
    private String situacao;

    // Stored by constant name, as are the other enum columns here; the SimNao fields go through
    // SimNaoConverter instead.
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS")
    private StatusSolicitacao status;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_SOLICITACAO")
    private TipoSolicitacao tipoSolicitacao;

    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS_SINCRONIZACAO")
    private StatusSincronizacao statusSincronizacao;

    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_AUTONOMO")
    private TipoAutonomo tipoAutonomo;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "INSCRICAO_ENVIADA")
    private SimNao inscricaoEnviada;

    /**
     * The field name keeps the "is"; JPQL refers to it as isInscricaoMunicipal.
     */
    @Convert(converter = SimNaoConverter.class)
    @Column(name = "IS_INSCRICAO_MUNICIPAL")
    private SimNao isInscricaoMunicipal;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "GERAR_CREDENCIAMENTO")
    private SimNao gerarCredenciamento;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "NOTIFICADO_RECEBIMENTO")
    private SimNao notificadoRecebimento;

    @Convert(converter = SimNaoConverter.class)
    @Column(name = "ANALISE_ENVIADA")
    private SimNao analiseEnviada;

    @Column(name = "OBSERVACOES")
    private String observacoes;

    /**
     * Property cadastro code (SIA imobiliário).
     */
    @Column(name = "COD_IPT")
    private Long codIpt;

    /**
     * Fee document (carnê) code in SIA.
     */
    @Column(name = "COD_ODV")
    private Integer codOdv;

    /**
     * SIA8 Fluxo process id and access code.
     */
    @Column(name = "ID_FXO")
    private Integer idFxo;

    @Column(name = "CODIGO_ACESSO_FXO")
    private String codigoAcessoFxo;

    /**
     * SIA8 user of the requester (Pessoa.codPes).
     */
    @Column(name = "ID_USR")
    private Integer idUsr;

    @Column(name = "DATA_SOLICITACAO")
    private LocalDateTime dataSolicitacao;

    @Column(name = "DATA_STATUS")
    private LocalDateTime dataStatus;

    // The 30-character limit is checked only where Bean Validation runs; a longer login fails
    // validation instead of being cut.
    @Size(max = 30)
    @Column(name = "LOGIN_INCLUSAO")
    private String loginInclusao;

    @Column(name = "DATA_INCLUSAO")
    private LocalDateTime dataInclusao;

    @Size(max = 30)
    @Column(name = "LOGIN_ALTERACAO")
    private String loginAlteracao;

    @Column(name = "DATA_ALTERACAO")
    private LocalDateTime dataAlteracao;

    /**
     * Empresa owns the link (ID_SOLICITACAO) and is saved through the cascade.
     */
    @OneToOne(mappedBy = "solicitacao", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Empresa empresa;

    // Owning side of ID_ORGAO, loaded lazily unless the fetchList graph asks for it.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ORGAO", referencedColumnName = "ID")
    private Orgao orgao;

    // Owning side of ID_CBO, loaded lazily unless the fetchList graph asks for it.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CBO", referencedColumnName = "ID")
    private Cbo cbo;

    /**
     * Questionario owns the link (ID_SOLICITACAO).
     */
    @OneToOne(mappedBy = "solicitacao", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Questionario questionario;

    /**
     * Shares this request's id as its own primary key.
     */
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @PrimaryKeyJoinColumn
    private Cancelamento cancelamento;

    // Each child set below is mapped by the child's solicitacao field, so a child added to any of
    // these sets must point back to this request or it is saved without ID_SOLICITACAO.
    // incluirStatus and incluirEndereco set that link for two of the sets. Builder.Default gives
    // built instances empty sets instead of null.
    @Builder.Default
    @OneToMany(mappedBy = "solicitacao", cascade = CascadeType.ALL)
    private Set<SolicitacaoStatus> statusList = new HashSet<>();

    @Builder.Default
    @OneToMany(mappedBy = "solicitacao", cascade = CascadeType.ALL)
    private Set<SolicitacaoAtividade> atividades = new HashSet<>();

    @Builder.Default
    @OneToMany(mappedBy = "solicitacao", cascade = CascadeType.ALL)
    private Set<SolicitacaoPessoa> pessoas = new HashSet<>();

    @Builder.Default
    @OneToMany(mappedBy = "solicitacao", cascade = CascadeType.ALL)
    private Set<SolicitacaoEndereco> enderecos = new HashSet<>();

    @Builder.Default
    @OneToMany(mappedBy = "solicitacao", cascade = CascadeType.ALL)
    private Set<SolicitacaoEvento> eventos = new HashSet<>();

    @Builder.Default
    @OneToMany(mappedBy = "solicitacao", cascade = CascadeType.ALL)
    private Set<SolicitacaoLicenca> licencas = new HashSet<>();

    @Builder.Default
    @OneToMany(mappedBy = "solicitacao", cascade = CascadeType.ALL)
    private Set<SolicitacaoFormaAtuacao> formasAtuacao = new HashSet<>();

    @Builder.Default
    @OneToMany(mappedBy = "solicitacao", cascade = CascadeType.ALL)
    private Set<SolicitacaoUnidade> unidades = new HashSet<>();

    // With orphanRemoval, Hibernate deletes a child dropped from this set, which is why changes to
    // a loaded set must be made in place, as setExigencias does.
    @Builder.Default
    @OneToMany(mappedBy = "solicitacao", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<SolicitacaoExigencia> exigencias = new HashSet<>();

    /**
     * Replaces the exigencias; orphanRemoval deletes the rows left out. Hibernate refuses a swapped
     * orphanRemoval collection that it tracks, so such a collection is refilled in place; a detached
     * one that was never loaded (and can't be) is swapped, and merge applies the change.
     */
    public void setExigencias(final Set<SolicitacaoExigencia> exigencias) {
        // The branch below clears the set before copying. If the same set were passed in, clear
        // would empty the argument too, addAll would add nothing, and every exigencia would be
        // deleted.
        if (this.exigencias == exigencias) {
            return;
        }
        // True when Hibernate tracks the collection: a persistent set that is already loaded, or
        // one still bound to a session that can load it. Example: a request loaded in the current
        // transaction with {A, B} and a call with {B, C} takes this branch, and A becomes an
        // orphan deleted at flush.
        if (this.exigencias instanceof AbstractPersistentCollection && (Hibernate.isInitialized(this.exigencias)
                || ((AbstractPersistentCollection) this.exigencias).getSession() != null)) {
            // Neither step sets solicitacao on the new elements, so each must already point to
            // this request. A null argument makes addAll throw a NullPointerException after clear
            // has already emptied the set.
            this.exigencias.clear();
            this.exigencias.addAll(exigencias);
        } else {
            // Reached for a plain set (a new or built request) or for a detached persistent set
            // that was never loaded. A null argument is stored as is.
            this.exigencias = exigencias;
        }
    }

    /**
     * Adds a history entry and points it back to this request.
     */
    public void incluirStatus(final SolicitacaoStatus solicitacaoStatus) {
        // Covers a statusList set to null through the setter or the builder; Builder.Default only
        // helps when the builder leaves the field out.
        if (statusList == null) {
            statusList = new HashSet<>();
        }
        // Set before adding because SolicitacaoStatus owns ID_SOLICITACAO; without this step the
        // cascade would insert the entry with no link to this request.
        solicitacaoStatus.setSolicitacao(this);
        statusList.add(solicitacaoStatus);
    }

    /**
     * Adds an address and points it back to this request.
     */
    public void incluirEndereco(final SolicitacaoEndereco solicitacaoEndereco) {
        // Covers enderecos set to null through the setter or the builder.
        if (enderecos == null) {
            enderecos = new HashSet<>();
        }
        // SolicitacaoEndereco owns ID_SOLICITACAO, so the back reference must be set before the
        // cascade saves the entry.
        solicitacaoEndereco.setSolicitacao(this);
        enderecos.add(solicitacaoEndereco);
    }

    /**
     * The first SOLICITANTE among the people, in the set's iteration order.
     */
    public Optional<SolicitacaoPessoa> getSolicitante() {
        // Optional.ofNullable(...).stream() yields an empty stream for a null set. A HashSet has
        // no defined iteration order, so with two SOLICITANTE entries the one returned can differ
        // between loads.
        return Optional.ofNullable(pessoas).stream()
                .flatMap(Set::stream)
                .filter(p -> p.getTipoRelacionamento() == TipoRelacionamento.SOLICITANTE)
                .findFirst();
    }

    /**
     * The SOCIO people that carry a Pessoa.
     */
    public List<SolicitacaoPessoa> socios() {
        // Returns a new list that is empty when pessoas is null; SOCIO entries without a Pessoa
        // are left out.
        return Optional.ofNullable(pessoas).stream()
                .flatMap(Set::stream)
                .filter(p -> p.getTipoRelacionamento() == TipoRelacionamento.SOCIO && p.getPessoa() != null)
                .collect(Collectors.toList());
    }

    /**
     * The address of the CADASTRO entry, preferring the one flagged principal.
     */
    public Optional<Endereco> enderecoCadastro() {
        // The map never empties the Optional, because enderecoDoTipo already skips entries without
        // an Endereco.
        return enderecoDoTipo(TipoEndereco.CADASTRO).map(SolicitacaoEndereco::getEndereco);
    }

    /**
     * The CORRESPONDENCIA entry (with its address), preferring the one flagged principal.
     */
    public Optional<SolicitacaoEndereco> enderecoCorrespondencia() {
        return enderecoDoTipo(TipoEndereco.CORRESPONDENCIA);
    }

    // Returns an entry of the given type that has a non-null Endereco, preferring a principal one.
    private Optional<SolicitacaoEndereco> enderecoDoTipo(final TipoEndereco tipo) {
        // A null set gives an empty result instead of a NullPointerException.
        if (enderecos == null) {
            return Optional.empty();
        }
        // The comparator sorts by "not principal", and false orders before true, so a SIM entry
        // wins. Example: A with principal NAO and B with SIM give keys true and false, so min
        // returns B. A null principal counts as not principal. Among equal keys, min keeps the
        // first one met, which follows the set's undefined order.
        return enderecos.stream()
                .filter(e -> e.getTipoEndereco() == tipo && Objects.nonNull(e.getEndereco()))
                .min((a, b) -> Boolean.compare(a.getPrincipal() != SimNao.SIM, b.getPrincipal() != SimNao.SIM));
    }
}
