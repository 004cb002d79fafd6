/*
 * Keeps taxpayer (contribuinte) records in a remote register in step with local requests, people
 * and addresses, through two Feign clients. A record is found by searching on its document, then
 * fetched again by its code. It is either merged with a Solicitacao and sent back whole through
 * atualizarCnt, or built from scratch with the make* builders and registered through cadastrar.
 * Child lists carry an ObjectState that tells the remote side what to insert, modify or keep, so
 * each merge step sets or keeps those states before the update call. Address builders make sure a
 * cadastro and a correspondência address exist whenever one source address is available, and they
 * resolve city data by IBGE code.
 */
package br.com.zalleto.sia.abertura.application.service.sia8;

import br.com.zalleto.sia.abertura.application.client.sia8.CidadesClient;
import br.com.zalleto.sia.abertura.application.client.sia8.ContribuinteClient;
import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Cidade;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuinteRel;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuinteRelInsercao;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintes;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintesContato;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintesFisica;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintesInsercao;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintesJuridica;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrEnderecos;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrTipoContato;
import br.com.zalleto.sia.abertura.application.enums.AliquotaSimplesNacional;
import br.com.zalleto.sia.abertura.application.enums.EnquadramentoClassificacao;
import br.com.zalleto.sia.abertura.application.enums.ExigibilidadeISS;
import br.com.zalleto.sia.abertura.application.enums.RegimeEspecialTributacao;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.TipoContato;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoISSQN;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.Empresa;
import br.com.zalleto.sia.abertura.application.model.Endereco;
import br.com.zalleto.sia.abertura.application.model.Enquadramento;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.PessoaContato;
import br.com.zalleto.sia.abertura.application.model.PessoaEndereco;
import br.com.zalleto.sia.abertura.application.model.PessoaFisica;
import br.com.zalleto.sia.abertura.application.model.PessoaJuridica;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;
import br.com.zalleto.sia.abertura.application.model.TipoLogradouro;
import br.com.zalleto.sia.abertura.util.DocumentoUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import feign.FeignException;
import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

/**
 * Spring service whose only state is the two injected clients, wired through the Lombok all-args
 * constructor. Several methods change the objects handed to them: fetched records are edited in
 * place before being sent back, and makeRelacionamento writes codCnt into the request's Pessoa
 * objects.
 */
@Service
@Slf4j
@AllArgsConstructor
public class ContribuinteService {

    /**
     * Client for the contribuinte resource, used here to register, fetch by code, search with a
     * filter string and update by code.
     */
    private final ContribuinteClient contribuinteClient;
    /**
     * Used only by findCidade, to turn an IBGE municipality code into the register's own city
     * data.
     */
    private final CidadesClient cidadesClient;

    /**
     * Sends the insert DTO as built, with no error handling of its own, so any Feign failure
     * reaches the caller. Callers here use the returned record's codCnt as the key of the new
     * entry.
     */
    public GrContribuintes cadastrar(final GrContribuintesInsercao grContribuintesInsercao) {
        return contribuinteClient.cadastrarContribuinte(grContribuintesInsercao);
    }

    /**
     * Null when the code is unknown (404); callers treat null as "no record". Other failures
     * propagate.
     */
    public GrContribuintes buscarContribuintePeloCadastro(final String cadastro) {
        // Only FeignException.NotFound is caught, so errors such as timeouts or server errors
        // still propagate.
        try {
            return contribuinteClient.buscarContribuintePeloCadastro(cadastro);
        } catch (FeignException.NotFound exception) {
            // Logged at debug level with an empty message, because the null return already tells
            // the caller the outcome.
            log.debug("", exception);
            return null;
        }
    }

    /**
     * The filter is passed through unchanged; callers in this class build it as "field,eq,value",
     * for example "cnpj_cnt,eq," followed by the document.
     */
    public PageResult<GrContribuintes> buscarContribuintes(final String filter) {
        return contribuinteClient.buscarContribuintes(filter);
    }

    /**
     * Finds the company's contribuinte and updates it, or registers a new one. Every exception in
     * the body, including the ZalletoException for a record of the wrong type, is caught below and
     * rethrown with the "Erro ao salvar contribuinte no SIA: " prefix.
     */
    public GrContribuintes gerarPessoaJuridicaSolicitacao(final Solicitacao solicitacao) {
        try {
            // The request's CNPJ has priority over the company person's document. For example,
            // with getCnpj() null the search uses
            // solicitacao.getEmpresa().getPessoa().getDocumento().
            final Optional<GrContribuintes> contribuinteExistente = verificarContribuinte(nonNull(solicitacao.getCnpj()) ? solicitacao.getCnpj() : solicitacao.getEmpresa().getPessoa().getDocumento());

            if (contribuinteExistente.isPresent()) {

                // The search result is only used for its code; the full record is fetched again by
                // that code. If that code is unknown, it yields null, this block is skipped, and a
                // new contribuinte is registered at the end.
                final GrContribuintes cnt = buscarContribuintePeloCadastro(contribuinteExistente.get().getCodCnt());

                if (cnt != null) {
                    // The stored name is always replaced by the company person's current name.
                    cnt.setNomeCnt(solicitacao.getEmpresa().getPessoa().getNome());
                    // The value is stored as the string form of a SimNao code, and it falls back
                    // to NAO when the request does not say whether to generate credentials.
                    cnt.setUtilizaNfsCnt(String.valueOf(nonNull(solicitacao.getGerarCredenciamento()) ? solicitacao.getGerarCredenciamento().getCode() : SimNao.NAO.getCode()));
                    // The relation is inverted: the flag is SIM only when the request has no
                    // tipoAutonomo, and NAO whenever one is set.
                    cnt.setDeclaracaoTomadorCnt(String.valueOf(isNull(solicitacao.getTipoAutonomo()) ? SimNao.SIM.getCode() : SimNao.NAO.getCode()));

                    // A blank state registration never overwrites the stored rgCnt, so an existing
                    // value is kept.
                    if (StringUtils.isNotBlank(solicitacao.getEmpresa().getInscricaoEstadual())) {
                        cnt.setRgCnt(solicitacao.getEmpresa().getInscricaoEstadual());
                    }

                    // When the request lists people, a record that already has relationships only
                    // gets new sócios appended. A record with none gets a list built from the
                    // sócios. With no people in the request, the fetched list is sent back
                    // unchanged.
                    if (solicitacao.getPessoas() != null && !solicitacao.getPessoas().isEmpty()) {
                        cnt.setRelacionamentos(cnt.getRelacionamentos() != null && !cnt.getRelacionamentos().isEmpty() ?
                                atualizarRelacionamentos(cnt.getRelacionamentos(), solicitacao.getPessoas()) :
                                makeSocios(solicitacao.getPessoas()));
                    }
                    // Existing addresses are edited in place by atualizarEndereco; only a record
                    // without addresses gets a freshly built list. An empty request address set
                    // leaves the stored addresses untouched.
                    if (solicitacao.getEnderecos() != null && !solicitacao.getEnderecos().isEmpty()) {
                        cnt.setEnderecos(cnt.getEnderecos() != null && !cnt.getEnderecos().isEmpty() ?
                                atualizarEndereco(cnt.getEnderecos(), solicitacao) :
                                makeEnderecosSolicitacao(solicitacao.getEnderecos()));
                    }

                    // Contacts follow the same pattern: new values are merged into a non-empty
                    // stored list, and a record without contacts receives the company's and the
                    // solicitante's contacts.
                    if (solicitacao.getEmpresa().getPessoa().getContatos() != null && !solicitacao.getEmpresa().getPessoa().getContatos().isEmpty()) {
                        cnt.setContatos(cnt.getContatos() != null && !cnt.getContatos().isEmpty() ?
                                atualizarContatos(cnt.getContatos(), solicitacao.getEmpresa().getPessoa().getContatos()) :
                                makeContatos(solicitacao));
                    }

                    // The type is stored as the enum ordinal. Objects.equals also treats a null
                    // tipoCnt as a mismatch, so such a record takes the exception branch.
                    if (Objects.equals(cnt.getTipoCnt(), GrContribuintes.TipoPessoaCNT.JURIDICA.ordinal())) {
                        // Existing legal-entity entries are overwritten and marked MODIFIED. A
                        // record without any gets one new INSERTED entry built from the company.
                        cnt.setJuridica(Objects.nonNull(cnt.getJuridica()) && !cnt.getJuridica().isEmpty() ?
                                atualizarEmpresa(solicitacao.getEmpresa(), solicitacao, cnt.getJuridica(), cnt.getCodCnt()) :
                                List.of(makeEmpresa(solicitacao.getEmpresa(), solicitacao)));
                        // Sends the whole merged record. The local object, not a re-fetched copy,
                        // is then returned.
                        atualizarCnt(cnt);
                        return cnt;
                    } else {
                        // Thrown inside the try, so the caller sees it wrapped by the catch below,
                        // with this text after the prefix.
                        throw new ZalletoException("Contribuinte possui CNPJ, mas registrado como pessoa física. Ajuste o cadastro no SIA!");
                    }
                }
            }
            // Reached when no record matches the document or its code is unknown.
            return cadastrar(makeContribuinteJuridico(solicitacao));
        } catch (Exception e) {
            // The cause's message is copied into the new message, and the cause itself is kept on
            // the wrapper.
            throw new ZalletoException("Erro ao salvar contribuinte no SIA: " + e.getMessage(), e);
        }
    }

    /**
     * Same flow as the legal-entity method with three differences. The search always uses the
     * person's document, never the request's CNPJ. Both flags are fixed to NAO. Exceptions are not
     * wrapped.
     */
    public GrContribuintes gerarPessoaFisicaSolicitacao(final Solicitacao solicitacao) {
        final Optional<GrContribuintes> contribuinteExistente = verificarContribuinte(solicitacao.getEmpresa().getPessoa().getDocumento());

        if (contribuinteExistente.isPresent()) {
            final GrContribuintes cntFisico = buscarContribuintePeloCadastro(contribuinteExistente.get().getCodCnt());

            if (nonNull(cntFisico)) {
                cntFisico.setNomeCnt(solicitacao.getEmpresa().getPessoa().getNome());
                cntFisico.setUtilizaNfsCnt(String.valueOf(SimNao.NAO.getCode()));
                cntFisico.setDeclaracaoTomadorCnt(String.valueOf(SimNao.NAO.getCode()));

                // Unlike the legal-entity path, addresses and contacts are rebuilt or merged here
                // without first checking the request's own lists.
                cntFisico.setEnderecos(Objects.nonNull(cntFisico.getEnderecos()) && !cntFisico.getEnderecos().isEmpty() ?
                        atualizarEndereco(cntFisico.getEnderecos(), solicitacao) :
                        makeEnderecosSolicitacao(solicitacao.getEnderecos()));

                cntFisico.setContatos(Objects.nonNull(cntFisico.getContatos()) && !cntFisico.getContatos().isEmpty() ?
                        atualizarContatos(cntFisico.getContatos(), solicitacao.getEmpresa().getPessoa().getContatos()) :
                        makeContatos(solicitacao));

                if (StringUtils.isNotBlank(solicitacao.getEmpresa().getInscricaoEstadual())) {
                    cntFisico.setRgCnt(solicitacao.getEmpresa().getInscricaoEstadual());
                }

                // Relationships, by contrast, are only touched when the request lists people, as
                // in the legal-entity path.
                if (solicitacao.getPessoas() != null && !solicitacao.getPessoas().isEmpty()) {
                    cntFisico.setRelacionamentos(cntFisico.getRelacionamentos() != null && !cntFisico.getRelacionamentos().isEmpty() ?
                            atualizarRelacionamentos(cntFisico.getRelacionamentos(), solicitacao.getPessoas()) :
                            makeSocios(solicitacao.getPessoas()));
                }

                // A null tipoCnt is checked first so the unboxing in the == comparison cannot
                // fail. Any other value leads to the exception below.
                if (cntFisico.getTipoCnt() != null && cntFisico.getTipoCnt() == GrContribuintes.TipoPessoaCNT.FISICA.ordinal()) {
                    // Existing physical-person entries are kept as stored; one is added only when
                    // there are none. makePessoaFisica gives it only builder defaults, and
                    // atualizarCnt then marks its null state UNMODIFIED.
                    if (cntFisico.getFisica() == null || cntFisico.getFisica().isEmpty()) {
                        cntFisico.setFisica(List.of(makePessoaFisica(solicitacao.getEmpresa().getPessoa().getPessoaFisica())));
                    }
                    atualizarCnt(cntFisico);
                    return cntFisico;
                } else {
                    throw new ZalletoException("Contribuinte possui CPF, mas registrado como pessoa jurídica. Ajuste o cadastro no SIA!");
                }
            }
        }

        // Reached when the search finds nothing or the found code is unknown, with a new record of
        // type FISICA.
        return cadastrar(makeContribuinteFisico(solicitacao));
    }

    /**
     * Returns the first search hit for the exact document. A null or empty document skips the
     * remote call entirely. For document "123", the filter sent is "cnpj_cnt,eq,123". Callers that
     * need the full record fetch it again by its codCnt.
     */
    public Optional<GrContribuintes> verificarContribuinte(final String documento) {
        if (StringUtils.isNotEmpty(documento)) {
            final PageResult<GrContribuintes> pagedResultDTO = buscarContribuintes(String.format("cnpj_cnt,eq,%s", documento));
            // The decision uses the reported record count; only the first element of the returned
            // data is used, even when the count is greater than one.
            if (pagedResultDTO.getRecords() > 0) {
                return Optional.ofNullable(pagedResultDTO.getData().get(0));
            }
        }
        return Optional.empty();
    }

    /**
     * An existing contribuinte is returned as it is, without updating it from the Pessoa. Only a
     * missing one is created. Any failure, including the missing-address check, is wrapped in
     * ZalletoException.
     */
    public GrContribuintes sincronizarPessoa(final Pessoa pessoa) {
        // Checked before the try, so this exception reaches the caller unwrapped. An empty
        // document passes this check, skips the search and goes straight to creation.
        if (pessoa.getDocumento() == null) {
            throw new ZalletoException("Documento inválido!");
        }

        try {
            // orElseGet keeps creation lazy, so the register is only called when the search finds
            // nothing. The type is chosen by DocumentoUtils.isPessoaFisica. No request addresses
            // are passed, so a person without a cadastro or correspondência address makes
            // makeEnderecosPessoa throw.
            return verificarContribuinte(pessoa.getDocumento()).orElseGet(() ->
                    DocumentoUtils.isPessoaFisica(pessoa.getDocumento()) ?
                            makeContribuintePF(pessoa, null) :
                            makeContribuintePJ(pessoa, null));
        } catch (Exception e) {
            // Wraps the exception itself without adding text, unlike the prefix used in
            // gerarPessoaJuridicaSolicitacao.
            throw new ZalletoException(e);
        }
    }

    /**
     * Re-reads the record by code, then changes only its name, addresses and contacts before
     * sending it back. Legal details, relationships and activities are left as fetched, apart from
     * the UNMODIFIED marking done by atualizarCnt.
     */
    public void atualizarRazaoSocial(final String novaRazaoSocial, final String codigoCadastro, final Solicitacao solicitacao) {

        final GrContribuintes contribuinteRecuperado = buscarContribuintePeloCadastro(codigoCadastro);
        // Both lists are derived from the fetched record and the request before any setter runs,
        // and the merge helpers edit the fetched lists in place.
        final List<GrEnderecos> enderecos = contribuinteRecuperado.getEnderecos() != null && !contribuinteRecuperado.getEnderecos().isEmpty() ?
                atualizarEndereco(contribuinteRecuperado.getEnderecos(), solicitacao) :
                makeEnderecosSolicitacao(solicitacao.getEnderecos());

        final List<GrContribuintesContato> contatos = contribuinteRecuperado.getContatos() != null && !contribuinteRecuperado.getContatos().isEmpty()
                ? atualizarContatos(contribuinteRecuperado.getContatos(), solicitacao.getEmpresa().getPessoa().getContatos())
                : makeContatos(solicitacao);

        contribuinteRecuperado.setNomeCnt(novaRazaoSocial);
        contribuinteRecuperado.setEnderecos(enderecos);
        contribuinteRecuperado.setContatos(contatos);

        atualizarCnt(contribuinteRecuperado);
    }

    /**
     * Any child item whose state is still null is marked UNMODIFIED, so items already marked
     * INSERTED or MODIFIED by the merge helpers keep their state. The full record is then sent
     * under its own codCnt. Activities are never edited in this class, only given this default
     * state.
     */
    private void atualizarCnt(final GrContribuintes grContribuintes) {
        if (grContribuintes.getFisica() != null) {
            grContribuintes.getFisica().forEach(item -> {
                if (item.getObjectState() == null) {
                    item.setObjectState(ObjectState.UNMODIFIED);
                }
            });
        }
        if (grContribuintes.getJuridica() != null) {
            grContribuintes.getJuridica().forEach(item -> {
                if (item.getObjectState() == null) {
                    item.setObjectState(ObjectState.UNMODIFIED);
                }
            });
        }
        if (grContribuintes.getContatos() != null) {
            grContribuintes.getContatos().forEach(item -> {
                if (item.getObjectState() == null) {
                    item.setObjectState(ObjectState.UNMODIFIED);
                }
            });
        }
        if (grContribuintes.getEnderecos() != null) {
            grContribuintes.getEnderecos().forEach(item -> {
                if (item.getObjectState() == null) {
                    item.setObjectState(ObjectState.UNMODIFIED);
                }
            });
        }
        if (grContribuintes.getAtividades() != null) {
            grContribuintes.getAtividades().forEach(item -> {
                if (item.getObjectState() == null) {
                    item.setObjectState(ObjectState.UNMODIFIED);
                }
            });
        }
        if (grContribuintes.getRelacionamentos() != null) {
            grContribuintes.getRelacionamentos().forEach(item -> {
                if (item.getObjectState() == null) {
                    item.setObjectState(ObjectState.UNMODIFIED);
                }
            });
        }

        // The record's code is the key of the update call, so a record without codCnt cannot be
        // addressed here.
        contribuinteClient.atualizarContribuinte(grContribuintes.getCodCnt(), grContribuintes);
    }

    /**
     * Both paths return the record as fetched by code, so a newly created contribuinte is read
     * back in full. The result can still be null if that code is unknown.
     */
    public GrContribuintes verificarPessoaGerarTaxas(final Solicitacao solicitacao) {
        return verificarContribuinte(solicitacao.getEmpresa().getPessoa().getDocumento())
                .map(contribuinte -> buscarContribuintePeloCadastro(contribuinte.getCodCnt()))
                .orElseGet(() -> {
                    // A new record is always built as a legal entity here, whatever kind of
                    // document the person has.
                    final GrContribuintes grContribuintes = cadastrar(makeContribuinteJuridico(solicitacao));
                    return buscarContribuintePeloCadastro(grContribuintes.getCodCnt());
                });
    }

    /**
     * Builds the insert for a company. makeRelacionamentos runs during this build and may register
     * missing related people remotely first, writing their new codes into the request's Pessoa
     * objects.
     */
    private GrContribuintesInsercao makeContribuinteJuridico(final Solicitacao solicitacao) {
        return GrContribuintesInsercao.builder()
                .tipoCnt(GrContribuintes.TipoPessoaCNT.JURIDICA.ordinal())
                .rgCnt(solicitacao.getEmpresa().getInscricaoEstadual())
                .cnpjCnt(solicitacao.getCnpj() != null ? solicitacao.getCnpj() : solicitacao.getEmpresa().getPessoa().getDocumento())
                .nomeCnt(solicitacao.getEmpresa().getPessoa().getNome())
                .juridica(List.of(makeEmpresa(solicitacao.getEmpresa(), solicitacao)))
                .enderecos(makeEnderecosSolicitacao(solicitacao.getEnderecos()))
                .contatos(makeContatos(solicitacao))
                .relacionamentos(makeRelacionamentos(solicitacao.getPessoas(), solicitacao.getEnderecos()))
                .utilizaNfsCnt(String.valueOf(solicitacao.getGerarCredenciamento() != null ? solicitacao.getGerarCredenciamento().getCode() : SimNao.NAO.getCode()))
                .declaracaoTomadorCnt(String.valueOf(solicitacao.getTipoAutonomo() == null ? SimNao.SIM.getCode() : SimNao.NAO.getCode()))
                .build();
    }

    /**
     * Same shape as the legal-entity insert, but of type FISICA, with a default physical-person
     * entry and both flags fixed to NAO. cnpjCnt still prefers the request's CNPJ when it is set.
     */
    private GrContribuintesInsercao makeContribuinteFisico(final Solicitacao solicitacao) {
        return GrContribuintesInsercao.builder()
                .tipoCnt(GrContribuintes.TipoPessoaCNT.FISICA.ordinal())
                .rgCnt(solicitacao.getEmpresa().getInscricaoEstadual())
                .cnpjCnt(solicitacao.getCnpj() != null ? solicitacao.getCnpj() : solicitacao.getEmpresa().getPessoa().getDocumento())
                .nomeCnt(solicitacao.getEmpresa().getPessoa().getNome())
                .fisica(List.of(makePessoaFisica(solicitacao.getEmpresa().getPessoa().getPessoaFisica())))
                .enderecos(makeEnderecosSolicitacao(solicitacao.getEnderecos()))
                .contatos(makeContatos(solicitacao))
                .relacionamentos(makeRelacionamentos(solicitacao.getPessoas(), solicitacao.getEnderecos()))
                .utilizaNfsCnt(String.valueOf(SimNao.NAO.getCode()))
                .declaracaoTomadorCnt(String.valueOf(SimNao.NAO.getCode()))
                .build();
    }

    /**
     * Puts the company person's contacts first, then adds the solicitante's contacts when a
     * solicitante with a Pessoa exists. Duplicate removal happens inside each call, so a value
     * present in both sets ends up twice in the list.
     */
    private List<GrContribuintesContato> makeContatos(Solicitacao solicitacao) {
        final List<GrContribuintesContato> contatos = makeContatos(solicitacao.getEmpresa().getPessoa().getContatos());
        solicitacao.getSolicitante().ifPresent(solicitante -> {
            if(solicitante.getPessoa() != null) {
                contatos.addAll(makeContatos(solicitante.getPessoa().getContatos()));
            }
        });
        return contatos;
    }

    /**
     * Edits and returns the stored list itself. A request contact is appended only when no stored
     * contact has the same contatoCco value; the type is not compared, and stored contacts are
     * never removed or changed. Example: stored "a@x", request "a@x" and "b@y" gives "a@x"
     * (UNMODIFIED) plus "b@y" (INSERTED).
     */
    private List<GrContribuintesContato> atualizarContatos(final List<GrContribuintesContato> contribuinteContatos, final Set<PessoaContato> contatosSolicitacao) {
        final List<GrContribuintesContato> contatosNovos = makeContatos(contatosSolicitacao);

        if (!contatosNovos.isEmpty()) {
            contatosNovos.forEach(contato -> {
                if (contribuinteContatos.stream()
                        .filter(contatoExistente -> Objects.equals(contatoExistente.getContatoCco(), contato.getContatoCco()))
                        .findAny()
                        .isEmpty()) {
                    contribuinteContatos.add(contato);
                }
            });
        }
        contribuinteContatos.forEach(contato -> {
            if (contato.getObjectState() == null) {
                contato.setObjectState(ObjectState.UNMODIFIED);
            }
        });
        return contribuinteContatos;
    }


    /**
     * The date part of the request date, or today when the request has none. It feeds every
     * ISS-related date of the legal-entity entry.
     */
    private static LocalDate dataInicioIssqn(Solicitacao solicitacao) {
        return Optional.ofNullable(solicitacao.getDataSolicitacao())
                .map(LocalDateTime::toLocalDate)
                .orElseGet(LocalDate::now);
    }

    /**
     * MEI has priority: a true MEI flag gives the MEI regime without looking at the enquadramento.
     */
    private static Integer regimeEspecialSia8(Empresa empresa) {
        if (nonNull(empresa.getMei()) && empresa.getMei().booleanValue()) {
            return RegimeEspecialTributacao.MEI.getId();

        }
        // Otherwise the regime comes from the enquadramento's classification. null is passed when
        // the legal person has no enquadramento.
        return RegimeEspecialTributacao.ofEnquadramentoSia8(Optional.ofNullable(empresa.getPessoa().getPessoaJuridica().getEnquadramento())
                        .map(Enquadramento::getClassificacao)
                        .orElse(null))
                .getId();
    }

    /**
     * Builds a new legal-entity entry marked INSERTED. The option, exigibility, special-regime and
     * ISS-type dates all default to the request date from dataInicioIssqn.
     */
    private GrContribuintesJuridica makeEmpresa(final Empresa empresa, final Solicitacao solicitacao) {

        final LocalDate dataAbertura = dataInicioIssqn(solicitacao);

        return GrContribuintesJuridica.builder()
                .nomeFantasiaPju(empresa.getPessoa().getPessoaJuridica().getNomeFantasia())
                .inscrmunPju(empresa.getInscricaoMunicipal())
                .optantesimplesPju(Optional.ofNullable(empresa.getSimplesNacional()).map(s -> s.getCode().toString()).orElse(null))
                .dataopcaoPju(Optional.ofNullable(empresa.getDtInicioSn()).orElse(dataAbertura))
                .dataopcaofimPju(empresa.getDtFimSn())
                .capitPju(empresa.getCapitalSocial())
                .enquadramentoClassificacaoPju(Optional.ofNullable(empresa.getPessoa().getPessoaJuridica().getEnquadramento())
                        .map(enquadramento -> enquadramento.getClassificacao().getId())
                        .orElse(EnquadramentoClassificacao.DEMAIS.getId()))
                .situacaolimitePjuu(Objects.nonNull(empresa.getSimplesNacional()) && empresa.getSimplesNacional().booleanValue() ?
                        AliquotaSimplesNacional.ALIQUOTA_SIMPLES.ordinal() :
                        AliquotaSimplesNacional.NAO_OPTANTE.ordinal())
                .exigibilidadeiss_pju(ExigibilidadeISS.EXIGIVEL.getId())
                .dataexigibilidadePju(dataAbertura)
                .responsaTriPju(SimNao.NAO.getCode().toString())
                .regimeespecialtribPju(regimeEspecialSia8(empresa))
                .dataregimeespecialtribPju(dataAbertura)
                .datatipoissPju(dataAbertura)
                .utilizadeclaprestadorPju(GrContribuintesJuridica.DeclaracaoPrestador.NAO_DECLARA.ordinal())
                .tipoissPju(Objects.nonNull(solicitacao.getTipoAutonomo()) || nonNull(empresa.getMei()) && empresa.getMei().booleanValue() ? TipoISSQN.FIXO.getId() : TipoISSQN.SOBRE_FATURAMENTO.getId())
                .objectState(ObjectState.INSERTED)
                .build();
    }

    /**
     * Overwrites every stored legal-entity entry with the same values makeEmpresa would compute
     * and marks each one MODIFIED. The list is edited in place and returned; an empty list comes
     * back unchanged.
     */
    private List<GrContribuintesJuridica> atualizarEmpresa(final Empresa empresa, final Solicitacao solicitacao, final List<GrContribuintesJuridica> grContribuintesJuridicaList,
                                                           final String codCnt) {

        final LocalDate dataAbertura = dataInicioIssqn(solicitacao);

        if (!grContribuintesJuridicaList.isEmpty()) {
            grContribuintesJuridicaList.forEach(grCntJuridica -> {
                // An entry lacking its owner code gets the record's codCnt, so the update can tie
                // the entry to the record.
                if (Objects.isNull(grCntJuridica.getCodCntPju())) {
                    grCntJuridica.setCodCntPju(codCnt);
                }
                // A null or blank trade name falls back to the person's name. makeEmpresa, by
                // contrast, copies the trade name as it is.
                grCntJuridica.setNomeFantasiaPju(Objects.nonNull(empresa.getPessoa().getPessoaJuridica().getNomeFantasia()) && !empresa.getPessoa().getPessoaJuridica().getNomeFantasia().isBlank() ?
                        empresa.getPessoa().getPessoaJuridica().getNomeFantasia() :
                        empresa.getPessoa().getNome());
                grCntJuridica.setInscrmunPju(empresa.getInscricaoMunicipal());
                grCntJuridica.setCapitPju(empresa.getCapitalSocial());
                grCntJuridica.setOptantesimplesPju(Optional.ofNullable(empresa.getSimplesNacional()).map(s -> s.getCode().toString()).orElse(null));
                grCntJuridica.setDataopcaoPju(Optional.ofNullable(empresa.getDtInicioSn()).orElse(dataAbertura));
                grCntJuridica.setDataopcaofimPju(empresa.getDtFimSn());
                grCntJuridica.setEnquadramentoClassificacaoPju(Optional.ofNullable(empresa.getPessoa().getPessoaJuridica().getEnquadramento())
                        .map(enquadramento -> enquadramento.getClassificacao().getId())
                        .orElse(EnquadramentoClassificacao.DEMAIS.getId()));
                grCntJuridica.setSituacaolimitePjuu(Objects.nonNull(empresa.getSimplesNacional()) && empresa.getSimplesNacional().booleanValue() ?
                        AliquotaSimplesNacional.ALIQUOTA_SIMPLES.ordinal() :
                        AliquotaSimplesNacional.NAO_OPTANTE.ordinal());
                grCntJuridica.setExigibilidadeiss_pju(ExigibilidadeISS.EXIGIVEL.getId());
                grCntJuridica.setDataexigibilidadePju(dataAbertura);
                grCntJuridica.setResponsaTriPju(SimNao.NAO.getCode().toString());
                grCntJuridica.setRegimeespecialtribPju(regimeEspecialSia8(empresa));
                grCntJuridica.setDataregimeespecialtribPju(dataAbertura);
                grCntJuridica.setDatatipoissPju(dataAbertura);
                grCntJuridica.setUtilizadeclaprestadorPju(GrContribuintesJuridica.DeclaracaoPrestador.NAO_DECLARA.ordinal());
                grCntJuridica.setTipoissPju(Objects.nonNull(solicitacao.getTipoAutonomo()) || nonNull(empresa.getMei()) && empresa.getMei().booleanValue() ? TipoISSQN.FIXO.getId() : TipoISSQN.SOBRE_FATURAMENTO.getId());
                grCntJuridica.setObjectState(ObjectState.MODIFIED);
            });
        }
        return grContribuintesJuridicaList;
    }


    /**
     * Fills only the fields shared by both person types and returns the open builder, so the
     * caller sets tipoCnt and the matching detail list. Building the addresses here can throw when
     * the person has none.
     */
    private GrContribuintesInsercao.GrContribuintesInsercaoBuilder pessoaToContribuinte(final Pessoa pessoa, final Set<SolicitacaoEndereco> enderecosSolicitacao) {
        return GrContribuintesInsercao.builder()
                .cnpjCnt(pessoa.getDocumento())
                .nomeCnt(pessoa.getNome())
                .enderecos(makeEnderecosPessoa(pessoa.getEnderecos(), enderecosSolicitacao))
                .contatos(makeContatos(pessoa.getContatos()));
    }

    /**
     * Registers the person immediately with the remote register and returns the created record. It
     * is not a pure builder.
     */
    private GrContribuintes makeContribuintePF(final Pessoa pessoa, final Set<SolicitacaoEndereco> enderecosSolicitacao) {
        return cadastrar(pessoaToContribuinte(pessoa, enderecosSolicitacao)
                .tipoCnt(GrContribuintes.TipoPessoaCNT.FISICA.ordinal())
                .fisica(List.of(makePessoaFisica(pessoa.getPessoaFisica())))
                .build());
    }

    /**
     * Returns an entry that has only builder defaults and no object state.
     */
    private GrContribuintesFisica makePessoaFisica(final PessoaFisica pessoaFisica) {
        return GrContribuintesFisica.builder().build();
    }

    /**
     * Same as makeContribuintePF but of type JURIDICA, with a minimal legal-entity entry.
     */
    private GrContribuintes makeContribuintePJ(final Pessoa pessoa, final Set<SolicitacaoEndereco> enderecosSolicitacao) {
        return cadastrar(pessoaToContribuinte(pessoa, enderecosSolicitacao)
                .tipoCnt(GrContribuintes.TipoPessoaCNT.JURIDICA.ordinal())
                .juridica(List.of(makePessoaJuridica(pessoa.getPessoaJuridica())))
                .build());
    }

    /**
     * Copies only the trade name and municipal registration. Unlike makeEmpresa, it sets no tax
     * fields and no object state.
     */
    private GrContribuintesJuridica makePessoaJuridica(final PessoaJuridica pessoaJuridica) {
        return GrContribuintesJuridica.builder()
                .nomeFantasiaPju(pessoaJuridica.getNomeFantasia())
                .inscrmunPju(pessoaJuridica.getInscricaoMunicipal())
                .build();
    }

    /**
     * A null set yields an empty list. People linked as SOLICITANTE are left out of the
     * relationships.
     */
    private List<GrContribuinteRelInsercao> makeRelacionamentos(final Set<SolicitacaoPessoa> pessoas,
                                                                final Set<SolicitacaoEndereco> enderecosSolicitacao) {
        return Optional.ofNullable(pessoas)
                .orElse(Collections.emptySet()).stream()
                .filter(item -> item.getTipoRelacionamento() != TipoRelacionamento.SOLICITANTE)
                .map(pessoa -> makeRelacionamento(pessoa, enderecosSolicitacao))
                .collect(Collectors.toList());
    }

    /**
     * Makes sure the related person has a register code before the link is built. Without one, it
     * searches by document and takes the first hit. If nothing is found, it registers the person:
     * JURIDICA as a legal entity, any other type as a physical person.
     */
    private GrContribuinteRelInsercao makeRelacionamento(final SolicitacaoPessoa solicitacaoPessoa, final Set<SolicitacaoEndereco> enderecosSolicitacao) {

        if (Objects.isNull(solicitacaoPessoa.getPessoa().getCodCnt())) {
            PageResult<GrContribuintes> pagedResultDTO = buscarContribuintes(String.format("cnpj_cnt,eq,%s", solicitacaoPessoa.getPessoa().getDocumento()));

            final GrContribuintes grContribuintes;

            if (pagedResultDTO.getRecords() > 0) {
                grContribuintes = pagedResultDTO.getData().get(0);
            } else {
                switch (solicitacaoPessoa.getPessoa().getTipo()) {
                    case JURIDICA:
                        grContribuintes = makeContribuintePJ(solicitacaoPessoa.getPessoa(), enderecosSolicitacao);
                        break;
                    default:
                        grContribuintes = makeContribuintePF(solicitacaoPessoa.getPessoa(), enderecosSolicitacao);
                        break;
                }
            }
            // Writes the code back into the request's Pessoa, so later steps and later requests
            // use it without searching again.
            solicitacaoPessoa.getPessoa().setCodCnt(grContribuintes.getCodCnt());
        }

        // Both codCntrelCrl and codCnt are set to the related person's code, and each link is sent
        // as INSERTED.
        return GrContribuinteRelInsercao.builder()
                .codCntrelCrl(solicitacaoPessoa.getPessoa().getCodCnt())
                .codCnt(solicitacaoPessoa.getPessoa().getCodCnt())
                .cnpjCnt(solicitacaoPessoa.getPessoa().getDocumento())
                .tipoCrl(solicitacaoPessoa.getTipoRelacionamento().getIdSIA())
                .dtaIniCrl(nonNull(solicitacaoPessoa.getDataInicio()) ? solicitacaoPessoa.getDataInicio() : LocalDate.now())
                .principalCrl(String.valueOf(nonNull(solicitacaoPessoa.getPrincipal()) ? solicitacaoPessoa.getPrincipal().getCode() : SimNao.NAO.getCode()))
                .objectState(ObjectState.INSERTED)
                .build();
    }

    /**
     * Used when the stored record has no relationships. Only sócios that already have a codCnt are
     * included; people without a code are skipped, not registered as in makeRelacionamento. A null
     * set gives a new, mutable empty list.
     */
    private List<GrContribuinteRel> makeSocios(final Set<SolicitacaoPessoa> pessoas) {
        if (pessoas != null) {
            return pessoas.stream()
                    .filter(p -> p.getPessoa().getCodCnt() != null && p.getTipoRelacionamento() == TipoRelacionamento.SOCIO)
                    .map(ContribuinteService::pessoaToRelacionamento)
                    .collect(Collectors.toList());
        }

        return new ArrayList<>();
    }

    /**
     * Builds INSERTED contacts and removes duplicates by contact value within this one set. When
     * two entries share a value, the first one met in the set's iteration order is kept.
     */
    private List<GrContribuintesContato> makeContatos(final Set<PessoaContato> contatos) {
        final List<GrContribuintesContato> grContribuintesContatos = new ArrayList<>();
        if (contatos != null) {
            contatos.forEach(c -> {
                if (grContribuintesContatos.stream().noneMatch(contatoExistente -> Objects.equals(contatoExistente.getContatoCco(), c.getContato()))) {
                    grContribuintesContatos.add(GrContribuintesContato.builder()
                            .contatoCco(c.getContato())
                            .codTcoCco(getTipoContato(c.getTipo()))
                            .tipoTco(c.getTipo().getId())
                            .objectState(ObjectState.INSERTED)
                            .build());
                }

            });
        }
        return grContribuintesContatos;
    }

    /**
     * Maps the contact type's id to the register's contact-type code through the
     * Constants.TIPOS_CONTATO list, returning 0 when no entry matches.
     */
    private Integer getTipoContato(final TipoContato tipo) {
        return Constants.TIPOS_CONTATO.stream()
                .filter(c -> Objects.equals(c.getTipoTco(), tipo.getId()))
                .findFirst()
                .map(GrTipoContato::getCodTco)
                .orElse(0);
    }

    /**
     * Keeps only CADASTRO and CORRESPONDENCIA entries that have an address, then completes the
     * pair. Example: if the request has only an address of another type, the filtered list is
     * empty, so that address is used as the fallback for both types. Each address built here also
     * makes one city lookup.
     */
    private List<GrEnderecos> makeEnderecosSolicitacao(final Set<SolicitacaoEndereco> solicitacaoEnderecos) {
        final List<GrEnderecos> enderecos = solicitacaoEnderecos.stream()
                .filter(s -> s.getEndereco() != null)
                .filter(s -> s.getTipoEndereco() == TipoEndereco.CADASTRO || s.getTipoEndereco() == TipoEndereco.CORRESPONDENCIA)
                .map(solicitacaoEndereco -> makeGrEndereco(solicitacaoEndereco.getEndereco(), solicitacaoEndereco.getTipoEndereco()))
                .collect(Collectors.toList());

        garantirEnderecosObrigatorios(enderecos, enderecoDisponivel(solicitacaoEnderecos).orElse(null));
        return enderecos;
    }

    /**
     * Garante que existam endereços de cadastro e de correspondência, replicando o endereço disponível.
     */
    private void garantirEnderecosObrigatorios(final List<GrEnderecos> enderecos, final Endereco fallback) {
        // Only the first address of each type is considered. When both types are present, or
        // neither is present and there is no fallback, the list is left as it is.
        final Optional<GrEnderecos> cadastro = enderecoDoTipo(enderecos, TipoEndereco.CADASTRO);
        final Optional<GrEnderecos> correspondencia = enderecoDoTipo(enderecos, TipoEndereco.CORRESPONDENCIA);

        // Example: a lone CADASTRO entry gains an INSERTED copy typed CORRESPONDENCIA.
        if (cadastro.isPresent() && correspondencia.isEmpty()) {
            enderecos.add(copiarComoTipo(cadastro.get(), TipoEndereco.CORRESPONDENCIA));
        } else if (cadastro.isEmpty() && correspondencia.isPresent()) {
            enderecos.add(copiarComoTipo(correspondencia.get(), TipoEndereco.CADASTRO));
        } else if (cadastro.isEmpty() && fallback != null) {
            enderecos.add(makeGrEndereco(fallback, TipoEndereco.CADASTRO));
            enderecos.add(makeGrEndereco(fallback, TipoEndereco.CORRESPONDENCIA));
        }
    }

    /**
     * GrEnderecos stores the type as its id, so the enum is compared through getId().
     */
    private Optional<GrEnderecos> enderecoDoTipo(final List<GrEnderecos> enderecos, final TipoEndereco tipo) {
        return enderecos.stream().filter(e -> Objects.equals(e.getTipoEndereco(), tipo.getId())).findFirst();
    }

    /**
     * The copy clears codEnd so it is sent as a new address marked INSERTED. The other fields are
     * carried over by Lombok's toBuilder.
     */
    private GrEnderecos copiarComoTipo(final GrEnderecos origem, final TipoEndereco tipo) {
        return origem.toBuilder()
                .codEnd(null)
                .tipoEndereco(tipo.getId())
                .objectState(ObjectState.INSERTED)
                .build();
    }

    /**
     * Any type counts here. The address marked principal SIM wins; otherwise the first one in the
     * set's iteration order is used, and an empty result comes back when no entry has an address.
     */
    private Optional<Endereco> enderecoDisponivel(final Set<SolicitacaoEndereco> solicitacaoEnderecos) {
        final List<SolicitacaoEndereco> disponiveis = solicitacaoEnderecos.stream()
                .filter(s -> s.getEndereco() != null)
                .collect(Collectors.toList());
        return disponiveis.stream().filter(s -> s.getPrincipal() == SimNao.SIM).findFirst()
                .or(() -> disponiveis.stream().findFirst())
                .map(SolicitacaoEndereco::getEndereco);
    }


    /**
     * Appends request sócios that have a codCnt and are not yet linked, matched on codCntrel.
     * Stored links are never removed or changed, and the list is edited in place.
     */
    private List<GrContribuinteRel> atualizarRelacionamentos(final List<GrContribuinteRel> contribuinteRelList, final Set<SolicitacaoPessoa> pessoas) {
        if (pessoas != null) {
            pessoas.stream()
                    .filter(p -> p.getPessoa().getCodCnt() != null && p.getTipoRelacionamento() == TipoRelacionamento.SOCIO)
                    .forEach(pessoa -> {
                        if (contribuinteRelList.stream().noneMatch(relacionamento -> Objects.equals(relacionamento.getCodCntrel(), pessoa.getPessoa().getCodCnt()))) {
                            contribuinteRelList.add(pessoaToRelacionamento(pessoa));
                        }
                    });
        }
        return contribuinteRelList;
    }

    /**
     * Both the owner field codCntrelProp and codCntrel receive the related person's code. The link
     * type is derived from the person's qualification through TipoRelacionamento.idSiaSocio.
     */
    private static GrContribuinteRel pessoaToRelacionamento(final SolicitacaoPessoa pessoa) {
        return GrContribuinteRel.builder()
                .codCntrelProp(pessoa.getPessoa().getCodCnt())
                .codCntrel(pessoa.getPessoa().getCodCnt())
                .cnpjCnt(pessoa.getPessoa().getDocumento())
                .nomeCnt(pessoa.getPessoa().getNome())
                .dtaIniProp(pessoa.getDataInicio() != null ? pessoa.getDataInicio() : LocalDate.now())
                .tipoProp(TipoRelacionamento.idSiaSocio(pessoa.getQualificacao()))
                .principalProp(String.valueOf(pessoa.getPrincipal() != null ? pessoa.getPrincipal().getCode() : SimNao.NAO.getCode()))
                .objectState(ObjectState.INSERTED)
                .build();
    }

    /**
     * Every stored CADASTRO entry is overwritten with the request's cadastro address, and every
     * CORRESPONDENCIA entry with its correspondence address. The request gives the first as an
     * Endereco and the second as a SolicitacaoEndereco. Street type, city and postal box keep
     * their stored values.
     */
    private List<GrEnderecos> atualizarEndereco(final List<GrEnderecos> grEnderecos, final Solicitacao solicitacao) {

        final Optional<Endereco> enderecoCadastroNovo = solicitacao.enderecoCadastro();
        final Optional<SolicitacaoEndereco> enderecoCorrespondenciaNovo = solicitacao.enderecoCorrespondencia();

        grEnderecos.forEach(e -> {
            if (Objects.equals(e.getTipoEndereco(), TipoEndereco.CADASTRO.getId()) && enderecoCadastroNovo.isPresent()) {
                e.setNumeroEnd(enderecoCadastroNovo.get().getNumero());
                e.setBairroEnd(enderecoCadastroNovo.get().getBairro());
                e.setCodBaiEnd(enderecoCadastroNovo.get().getCodBai());
                e.setCodLogEnd(enderecoCadastroNovo.get().getCodLog());
                e.setLograEnd(enderecoCadastroNovo.get().getLogradouro());
                e.setCompleEnd(enderecoCadastroNovo.get().getComplemento());
                // A blank CEP in the request keeps the stored CEP.
                if (StringUtils.isNotBlank(enderecoCadastroNovo.get().getCep())) {
                    e.setCepEnd(enderecoCadastroNovo.get().getCep());
                }
                e.setObjectState(ObjectState.MODIFIED);
            } else if (Objects.equals(e.getTipoEndereco(), TipoEndereco.CORRESPONDENCIA.getId()) && enderecoCorrespondenciaNovo.isPresent()) {

                e.setNumeroEnd(enderecoCorrespondenciaNovo.get().getEndereco().getNumero());
                e.setBairroEnd(enderecoCorrespondenciaNovo.get().getEndereco().getBairro());
                e.setCodBaiEnd(enderecoCorrespondenciaNovo.get().getEndereco().getCodBai());
                e.setCodLogEnd(enderecoCorrespondenciaNovo.get().getEndereco().getCodLog());
                e.setLograEnd(enderecoCorrespondenciaNovo.get().getEndereco().getLogradouro());
                e.setCompleEnd(enderecoCorrespondenciaNovo.get().getEndereco().getComplemento());
                if (StringUtils.isNotBlank(enderecoCorrespondenciaNovo.get().getEndereco().getCep())) {
                    e.setCepEnd(enderecoCorrespondenciaNovo.get().getEndereco().getCep());
                }
                e.setObjectState(ObjectState.MODIFIED);
            }
        });

        // A record without any correspondence address gets the request's one as a new INSERTED
        // entry.
        if (enderecoCorrespondenciaNovo.isPresent() && grEnderecos.stream().filter(atual -> Objects.equals(atual.getTipoEndereco(), TipoEndereco.CORRESPONDENCIA.getId())).findFirst().isEmpty()) {
            grEnderecos.add(makeGrEndereco(enderecoCorrespondenciaNovo.get().getEndereco(), enderecoCorrespondenciaNovo.get().getTipoEndereco()));
        }

        // If there is still none, the stored cadastro address is copied as correspondence.
        // Example: stored cadastro only and no correspondence in the request gives cadastro
        // (MODIFIED) plus an INSERTED copy. A record lacking a cadastro address is not given one
        // here.
        if (enderecoDoTipo(grEnderecos, TipoEndereco.CORRESPONDENCIA).isEmpty()) {
            enderecoDoTipo(grEnderecos, TipoEndereco.CADASTRO)
                    .ifPresent(cadastro -> grEnderecos.add(copiarComoTipo(cadastro, TipoEndereco.CORRESPONDENCIA)));
        }

        // Entries not touched above get UNMODIFIED, so the update keeps them as they are.
        grEnderecos.forEach(end -> {
            if (end.getObjectState() == null) {
                end.setObjectState(ObjectState.UNMODIFIED);
            }
        });

        return grEnderecos;
    }

    /**
     * Public builder for a new INSERTED address. The street type is the linked TipoLogradouro's
     * description, or else the raw tipoLogra text.
     */
    public GrEnderecos makeGrEndereco(final Endereco endereco, final TipoEndereco tipoEndereco) {
        final GrEnderecos grEndereco = GrEnderecos.builder()
                .tipoEndereco(tipoEndereco.getId())
                .cepEnd(endereco.getCep())
                .bairroEnd(endereco.getBairro())
                .codBaiEnd(endereco.getCodBai())
                .codLogEnd(endereco.getCodLog())
                .tipologEnd(Optional.ofNullable(endereco.getTipoLogradouro()).map(TipoLogradouro::getDescricao).orElse(endereco.getTipoLogra()))
                .lograEnd(endereco.getLogradouro())
                .numeroEnd(endereco.getNumero())
                .compleEnd(endereco.getComplemento())
                .cxpostalEnd(endereco.getCaixaPostal())
                .objectState(ObjectState.INSERTED)
                .build();

        final Cidade cidade;
        // With a known IBGE code, the address is flagged as in the city only when its municipality
        // id equals the configured one. Math.toIntExact throws ArithmeticException for codes
        // beyond int range.
        if (nonNull(endereco.getMunicipio()) && nonNull(endereco.getMunicipio().getIbge())) {
            cidade = findCidade(Math.toIntExact(endereco.getMunicipio().getIbge()));
            grEndereco.setCdMunicipioCid(Math.toIntExact(endereco.getMunicipio().getIbge()));
            grEndereco.setEhNaCidadeEnd(
                    SimNao.of(Objects.equals(endereco.getMunicipio().getId(), Constants.APP_CONFIG.getMunicipio().getId())).getCode().toString()
            );
        } else {
            // Without a municipality or IBGE code, the configured municipality is used and the
            // address is flagged as being in the city.
            cidade = findCidade(Math.toIntExact(Constants.APP_CONFIG.getMunicipio().getIbge()));
            grEndereco.setCdMunicipioCid(Math.toIntExact(Constants.APP_CONFIG.getMunicipio().getIbge()));
            grEndereco.setEhNaCidadeEnd(SimNao.SIM.getCode().toString());
        }

        // City name, code and state are filled only when the lookup finds a city; otherwise they
        // stay unset.
        if (cidade != null) {
            grEndereco.setNomeCid(cidade.getNomeCid());
            grEndereco.setCodCidEnd(cidade.getCodCid());
            grEndereco.setUfCid(cidade.getUf());
        }
        return grEndereco;
    }

    /**
     * Builds the person's own CADASTRO and CORRESPONDENCIA addresses and completes the pair. The
     * request's addresses are used as a fallback only when the person has none of these two types
     * and a request set is given.
     */
    private List<GrEnderecos> makeEnderecosPessoa(final Set<PessoaEndereco> pessoaEnderecos,
                                                  final Set<SolicitacaoEndereco> enderecosSolicitacao) {
        final List<GrEnderecos> grEnderecos = new ArrayList<>();
        pessoaEnderecos.stream()
                .filter(pessoaEndereco -> Objects.equals(pessoaEndereco.getTipo(), TipoEndereco.CADASTRO)
                        || Objects.equals(pessoaEndereco.getTipo(), TipoEndereco.CORRESPONDENCIA))
                .forEach(pessoaEndereco -> {
                    grEnderecos.add(makeGrEndereco(pessoaEndereco.getEndereco(), pessoaEndereco.getTipo()));
                });

        final Endereco fallback = grEnderecos.isEmpty() && enderecosSolicitacao != null
                ? enderecoDisponivel(enderecosSolicitacao).orElse(null)
                : null;
        garantirEnderecosObrigatorios(grEnderecos, fallback);

        // After completion, an empty list means no source address existed at all, so creating the
        // person fails with this exception.
        if (grEnderecos.isEmpty()) {
            throw new ZalletoException("A pessoa deve possui um endereço!");
        }

        return grEnderecos;
    }

    /**
     * Looks up the city by IBGE municipality code and returns the first match. No match, and any
     * exception including network errors, give null after a debug log, so address building goes on
     * without city data.
     */
    private Cidade findCidade(final Integer codIbge) {
        try {
            final PageResult<Cidade> cidadePageResult = cidadesClient.buscarCidade(String.format("cid.cd_municipio_cid,eq,%s", codIbge));
            if (cidadePageResult.getData().isEmpty()) {
                return null;
            }
            return cidadePageResult.getData().stream().findFirst().get();
        } catch (Exception exception) {
            log.debug("", exception);
            return null;
        }
    }
}
