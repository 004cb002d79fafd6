/*
 * Reads Solicitacao entities by id, codigo, protocol numbers, CNPJ, municipal registration and
 * questionnaire. Lookups that need the whole record use JPQL that fetch-joins the company, its
 * person, legal-entity data, contacts, addresses, status history and questionnaire answers in one
 * query. List and summary lookups instead attach the named entity graph Solicitacao.fetchList, and
 * the automation query attaches Solicitacao.automatizacao. Methods returning Optional expect at
 * most one match, and Spring Data throws rather than pick one when a single-result query finds
 * several.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.repository.support.ZalletoJpaSpecificationExecutor;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Repository;

/**
 * Extends ZalletoJpaSpecificationExecutor with the Long id type; its findEntityIds is redeclared
 * below to carry the same entity graph.
 */
@Repository
public interface SolicitacaoRepository extends JpaRepository<Solicitacao, Long>,
        ZalletoJpaSpecificationExecutor<Solicitacao, Long> {

    /**
     * Loads a protocol's solicitations with the full graph in one query. The inner joins drop any
     * solicitation that lacks an empresa or a pessoa, while every other association is a left
     * join, so a missing one stays null or empty. The collection fetches multiply rows per
     * solicitation: 3 status entries, 2 contatos and 2 enderecos give 12 rows, and DISTINCT folds
     * them back into one instance. The same select and joins recur in the full-graph queries
     * below.
     */
    @Query("SELECT DISTINCT t "
            + " from Solicitacao t "
            + " inner join fetch t.empresa emp "
            + " inner join fetch emp.pessoa ep "
            + " left join fetch t.orgao org "
            + " left join fetch t.cbo cbo "
            + " left join fetch t.statusList stl "
            + " left join fetch t.questionario quest "
            + " left join fetch quest.questoesRespostas qR "
            + " left join fetch qR.questao questao"
            + " left join fetch questao.respostasPossiveis respPossiveis"
            + " left join fetch emp.funcionamento fun "
            + " left join fetch ep.pessoaJuridica pju "
            + " left join fetch ep.contatos ctt "
            + " left join fetch ep.enderecos ped "
            + " left join fetch ped.endereco edr "
            + " left join fetch edr.tipoLogradouro tpl "
            + " left join fetch edr.municipio mun "
            + " left join fetch pju.enquadramento enq "
            + " left join fetch pju.naturezaJuridica ntj "
            + " where t.protocoloRedesim = :protocolo")
    List<Solicitacao> findProtocolo(@Param("protocolo") String protocolo);

    /**
     * Same graph as findProtocolo, narrowed to one CNPJ and to the listed statuses; a solicitation
     * whose status is outside the list is left out even when its protocol and CNPJ match.
     */
    @Query("SELECT DISTINCT t "
            + " from Solicitacao t "
            + " inner join fetch t.empresa emp "
            + " inner join fetch emp.pessoa ep "
            + " left join fetch t.orgao org "
            + " left join fetch t.cbo cbo "
            + " left join fetch t.statusList stl "
            + " left join fetch t.questionario quest "
            + " left join fetch quest.questoesRespostas qR "
            + " left join fetch qR.questao questao"
            + " left join fetch questao.respostasPossiveis respPossiveis"
            + " left join fetch emp.funcionamento fun "
            + " left join fetch ep.pessoaJuridica pju "
            + " left join fetch ep.contatos ctt "
            + " left join fetch ep.enderecos ped "
            + " left join fetch ped.endereco edr "
            + " left join fetch edr.tipoLogradouro tpl "
            + " left join fetch edr.municipio mun "
            + " left join fetch pju.enquadramento enq "
            + " left join fetch pju.naturezaJuridica ntj "
            + " where t.protocoloRedesim = :protocolo and t.status in (:status) and t.cnpj = :cnpj")
    List<Solicitacao> findProtocoloAnaliseAndamento(@Param("protocolo") String protocolo, @Param("status") List<StatusSolicitacao> status, @Param("cnpj") String cnpj);

    /**
     * Single-result form of the type-filtered protocol lookup. If two solicitations of the listed
     * types share the protocol, the call throws instead of choosing one;
     * findProtocoloLicenciamentoList runs the same query and returns all of them.
     */
    @Query("SELECT DISTINCT t"
            + " from Solicitacao t "
            + " inner join fetch t.empresa emp "
            + " inner join fetch emp.pessoa ep "
            + " left join fetch t.orgao org "
            + " left join fetch t.cbo cbo "
            + " left join fetch t.statusList stl "
            + " left join fetch t.questionario quest "
            + " left join fetch quest.questoesRespostas qR "
            + " left join fetch qR.questao questao"
            + " left join fetch questao.respostasPossiveis respPossiveis"
            + " left join fetch emp.funcionamento fun "
            + " left join fetch ep.pessoaJuridica pju "
            + " left join fetch ep.contatos ctt "
            + " left join fetch ep.enderecos ped "
            + " left join fetch ped.endereco edr "
            + " left join fetch edr.tipoLogradouro tpl "
            + " left join fetch edr.municipio mun "
            + " left join fetch pju.enquadramento enq "
            + " left join fetch pju.naturezaJuridica ntj "
            + " where t.protocoloRedesim = :protocolo and t.tipoSolicitacao in (:tipo)")
    Optional<Solicitacao> findProtocoloLicenciamento(@Param("protocolo") String protocolo, @Param("tipo") List<TipoSolicitacao> tipo);

    @Query("SELECT DISTINCT t  from Solicitacao t  inner join fetch t.empresa emp  inner join fetch emp.pessoa ep  left join fetch t.orgao org  left join fetch t.cbo cbo  left join fetch t.statusList stl  left join fetch t.questionario quest  left join fetch quest.questoesRespostas qR  left join fetch qR.questao questao left join fetch questao.respostasPossiveis respPossiveis left join fetch emp.funcionamento fun  left join fetch ep.pessoaJuridica pju  left join fetch ep.contatos ctt  left join fetch ep.enderecos ped  left join fetch ped.endereco edr  left join fetch edr.tipoLogradouro tpl  left join fetch edr.municipio mun  left join fetch pju.enquadramento enq  left join fetch pju.naturezaJuridica ntj  where t.protocoloRedesim = :protocolo and t.tipoSolicitacao not in (:tipo)")
    List<Solicitacao> findByProtocoloRedesimAndTipoSolicitacaoNotIn(String protocolo, List<TipoSolicitacao> tipo);

    @Query("SELECT DISTINCT t"
            + " from Solicitacao t "
            + " inner join fetch t.empresa emp "
            + " inner join fetch emp.pessoa ep "
            + " left join fetch t.orgao org "
            + " left join fetch t.cbo cbo "
            + " left join fetch t.statusList stl "
            + " left join fetch t.questionario quest "
            + " left join fetch quest.questoesRespostas qR "
            + " left join fetch qR.questao questao"
            + " left join fetch questao.respostasPossiveis respPossiveis"
            + " left join fetch emp.funcionamento fun "
            + " left join fetch ep.pessoaJuridica pju "
            + " left join fetch ep.contatos ctt "
            + " left join fetch ep.enderecos ped "
            + " left join fetch ped.endereco edr "
            + " left join fetch edr.tipoLogradouro tpl "
            + " left join fetch edr.municipio mun "
            + " left join fetch pju.enquadramento enq "
            + " left join fetch pju.naturezaJuridica ntj "
            + " where t.protocoloRedesim = :protocolo and t.tipoSolicitacao in (:tipo)")
    List<Solicitacao> findProtocoloLicenciamentoList(@Param("protocolo") String protocolo, @Param("tipo") List<TipoSolicitacao> tipo);

    /**
     * Matches protocoloRedesim against exactly one type, unlike
     * findByProtocoloViabilidadeAndTipoSolicitacao, which filters on the protocoloViabilidade
     * field.
     */
    @Query("SELECT DISTINCT t"
            + " from Solicitacao t "
            + " inner join fetch t.empresa emp "
            + " inner join fetch emp.pessoa ep "
            + " left join fetch t.orgao org "
            + " left join fetch t.cbo cbo "
            + " left join fetch t.statusList stl "
            + " left join fetch t.questionario quest "
            + " left join fetch quest.questoesRespostas qR "
            + " left join fetch qR.questao questao"
            + " left join fetch questao.respostasPossiveis respPossiveis"
            + " left join fetch emp.funcionamento fun "
            + " left join fetch ep.pessoaJuridica pju "
            + " left join fetch ep.contatos ctt "
            + " left join fetch ep.enderecos ped "
            + " left join fetch ped.endereco edr "
            + " left join fetch edr.tipoLogradouro tpl "
            + " left join fetch edr.municipio mun "
            + " left join fetch pju.enquadramento enq "
            + " left join fetch pju.naturezaJuridica ntj "
            + " where t.protocoloRedesim = :protocolo and t.tipoSolicitacao = :tipo")
    Optional<Solicitacao> findProtocoloViabilidade(@Param("protocolo") String protocolo, @Param("tipo") TipoSolicitacao tipo);


    /**
     * Paged specification search using the lighter Solicitacao.fetchList graph instead of the
     * fetch-join query. A null spec applies no filter, so every solicitation is paged.
     */
    @Override
    @EntityGraph("Solicitacao.fetchList")
    Page<Solicitacao> findAll(@Nullable Specification<Solicitacao> spec, Pageable pageable);

    /**
     * Overridden from ZalletoJpaSpecificationExecutor only to attach the same named graph as
     * findAll.
     */
    @Override
    @EntityGraph("Solicitacao.fetchList")
    Page<Long> findEntityIds(@Nullable Specification<Solicitacao> spec, Pageable pageable);

    /**
     * Unfiltered paging that uses the same entity graph as the specification search.
     */
    @Override
    @EntityGraph("Solicitacao.fetchList")
    Page<Solicitacao> findAll(Pageable pageable);

    /**
     * Full-graph lookup by codigoSolicitacao; findByCodigoSolicitacaoResumido filters the same
     * field but loads only the fetchList graph.
     */
    @Query("SELECT DISTINCT t"
            + " from Solicitacao t "
            + " inner join fetch t.empresa emp "
            + " inner join fetch emp.pessoa ep "
            + " left join fetch t.orgao org "
            + " left join fetch t.cbo cbo "
            + " left join fetch t.statusList stl "
            + " left join fetch t.questionario quest "
            + " left join fetch quest.questoesRespostas qR "
            + " left join fetch qR.questao questao"
            + " left join fetch questao.respostasPossiveis respPossiveis"
            + " left join fetch emp.funcionamento fun "
            + " left join fetch ep.pessoaJuridica pju "
            + " left join fetch ep.contatos ctt "
            + " left join fetch ep.enderecos ped "
            + " left join fetch ped.endereco edr "
            + " left join fetch edr.tipoLogradouro tpl "
            + " left join fetch edr.municipio mun "
            + " left join fetch pju.enquadramento enq "
            + " left join fetch pju.naturezaJuridica ntj "
            + " where t.codigoSolicitacao = :codigo")
    Optional<Solicitacao> findByCodigoSolicitacao(@Param("codigo") Long codigo);

    /**
     * Full graph for every solicitation with this CNPJ. Each match adds its own collection row
     * product before DISTINCT, so the rows read grow with both the number of matches and the size
     * of their collections.
     */
    @Query("SELECT DISTINCT t"
            + " from Solicitacao t "
            + " inner join fetch t.empresa emp "
            + " inner join fetch emp.pessoa ep "
            + " left join fetch t.orgao org "
            + " left join fetch t.cbo cbo "
            + " left join fetch t.statusList stl "
            + " left join fetch t.questionario quest "
            + " left join fetch quest.questoesRespostas qR "
            + " left join fetch qR.questao questao"
            + " left join fetch questao.respostasPossiveis respPossiveis"
            + " left join fetch emp.funcionamento fun "
            + " left join fetch ep.pessoaJuridica pju "
            + " left join fetch ep.contatos ctt "
            + " left join fetch ep.enderecos ped "
            + " left join fetch ped.endereco edr "
            + " left join fetch edr.tipoLogradouro tpl "
            + " left join fetch edr.municipio mun "
            + " left join fetch pju.enquadramento enq "
            + " left join fetch pju.naturezaJuridica ntj "
            + " where t.cnpj = :cnpj")
    List<Solicitacao>  findByCnpj(@Param("cnpj") String cnpj);

    /**
     * Summary form of the codigo lookup, with no fetch joins: the named graph decides which
     * associations come back loaded.
     */
    @EntityGraph("Solicitacao.fetchList")
    @Query("select t from Solicitacao t where t.codigoSolicitacao = :codigo")
    Optional<Solicitacao> findByCodigoSolicitacaoResumido(@Param("codigo") Long codigo);

    /**
     * Expects at most one solicitation per company municipal registration; a second match makes
     * the call fail rather than return either one.
     */
    @EntityGraph("Solicitacao.fetchList")
    @Query("select t from Solicitacao t where t.empresa.inscricaoMunicipal = :inscricao")
    Optional<Solicitacao> findByInscricaoMunicipal(@Param("inscricao") String inscricao);

    /**
     * Derived exists query that follows empresa.inscricaoMunicipal and answers without returning a
     * Solicitacao.
     */
    boolean existsByEmpresaInscricaoMunicipal(String inscricaoMunicipal);

    /**
     * Derived exists check on codigoSolicitacao, the field the two codigo lookups above filter on.
     */
    boolean existsByCodigoSolicitacao(Long codigoSolicitacao);

    /**
     * Single result: two solicitations with the same viability protocol and type make the call
     * throw instead of returning one.
     */
    @EntityGraph("Solicitacao.fetchList")
    @Query("select t from Solicitacao t where t.protocoloViabilidade = :protocolo and t.tipoSolicitacao = :tipo")
    Optional<Solicitacao> findByProtocoloViabilidadeAndTipoSolicitacao(@Param("protocolo") String protocolo, @Param("tipo") TipoSolicitacao tipo);

    /**
     * IN does not keep the order of the id list, so the Sort argument alone sets the result order;
     * ids with no row are simply absent from the returned list.
     */
    @EntityGraph("Solicitacao.fetchList")
    @Query("select t from Solicitacao t where t.id in :ids")
    List<Solicitacao> findResumidoByIDs(List<Long> ids, Sort sort);

    /**
     * Keeps only solicitations that have at least one SolicitacaoAnexo whose idQuestaoResposta is
     * null, joined by raw id columns rather than a mapped association. DISTINCT removes the
     * repeated rows that several such attachments would produce. With no Sort, the order is
     * unspecified.
     */
    @EntityGraph("Solicitacao.fetchList")
    @Query("select distinct t from Solicitacao t inner join SolicitacaoAnexo a on a.idSolicitacao = t.id and a.idQuestaoResposta is null where t.id in :ids")
    List<Solicitacao> findResumidoByIDsWithAnexos(@Param("ids") List<Long> ids);

    /**
     * Finds the solicitation that owns a questionnaire id. The path t.questionario.id filters on
     * the joined questionnaire, so solicitations without one never match.
     */
    @Query("SELECT DISTINCT t  from Solicitacao t  inner join fetch t.empresa emp  inner join fetch emp.pessoa ep  left join fetch t.orgao org  left join fetch t.cbo cbo  left join fetch t.statusList stl  left join fetch t.questionario quest  left join fetch quest.questoesRespostas qR  left join fetch qR.questao questao left join fetch questao.respostasPossiveis respPossiveis left join fetch emp.funcionamento fun  left join fetch ep.pessoaJuridica pju  left join fetch ep.contatos ctt  left join fetch ep.enderecos ped  left join fetch ped.endereco edr  left join fetch edr.tipoLogradouro tpl  left join fetch edr.municipio mun  left join fetch pju.enquadramento enq  left join fetch pju.naturezaJuridica ntj  where t.questionario.id = :id ")
    Optional<Solicitacao> findByQuestionario(Long id);

    /**
     * Overrides the inherited lookup, so every findById call on this repository runs the full
     * fetch-join query. A row whose empresa or pessoa is missing yields an empty Optional because
     * of the inner joins, even though the id exists.
     */
    @Override
    @Query("SELECT DISTINCT t"
            + " from Solicitacao t "
            + " inner join fetch t.empresa emp "
            + " inner join fetch emp.pessoa ep "
            + " left join fetch t.orgao org "
            + " left join fetch t.cbo cbo "
            + " left join fetch t.statusList stl "
            + " left join fetch t.questionario quest "
            + " left join fetch quest.questoesRespostas qR "
            + " left join fetch qR.questao questao"
            + " left join fetch questao.respostasPossiveis respPossiveis"
            + " left join fetch emp.funcionamento fun "
            + " left join fetch ep.pessoaJuridica pju "
            + " left join fetch ep.contatos ctt "
            + " left join fetch ep.enderecos ped "
            + " left join fetch ped.endereco edr "
            + " left join fetch edr.tipoLogradouro tpl "
            + " left join fetch edr.municipio mun "
            + " left join fetch pju.enquadramento enq "
            + " left join fetch pju.naturezaJuridica ntj "
            + " where t.id = :id ")
    Optional<Solicitacao> findById(Long id);

    /**
     * Derived query with the fetchList graph, lighter than the fetch-join queries for the same
     * kind of filter.
     */
    @EntityGraph("Solicitacao.fetchList")
    List<Solicitacao> findByCnpjAndTipoSolicitacao(String cnpj, TipoSolicitacao tipo);

    /**
     * Same filter as findProtocolo, but it loads only the fetchList graph instead of the full
     * fetch joins.
     */
    @EntityGraph("Solicitacao.fetchList")
    List<Solicitacao> findByProtocoloRedesim(String protocolo);

    /**
     * Selects today's solicitations that are ready for automation. The timestamp is cast to a date
     * and bounded by current_date at both ends, so a request at 14:30 today matches and one from
     * yesterday at 23:59 does not. A row with a null inscricaoEnviada always passes that test. A
     * null inscricaoEnviada argument then matches only such rows, and a null isIncMunicipal
     * matches none, since equality with null is never true.
     */
    @EntityGraph("Solicitacao.automatizacao")
    @Query("select t from Solicitacao t where t.tipoSolicitacao = :tipo"
            + " and (t.inscricaoEnviada is null or t.inscricaoEnviada = :inscricaoEnviada)"
            + " and t.isInscricaoMunicipal = :isIncMunicipal"
            + " and cast(t.dataSolicitacao as date) between current_date and current_date"
            + " and t.status in (:status)")
    List<Solicitacao> findDisponiveisAutomatizacao(@Param("tipo") TipoSolicitacao tipo,
                                                        @Param("inscricaoEnviada") SimNao inscricaoEnviada,
                                                        @Param("isIncMunicipal") SimNao isIncMunicipal,
                                                        @Param("status") List<StatusSolicitacao> status);
}
