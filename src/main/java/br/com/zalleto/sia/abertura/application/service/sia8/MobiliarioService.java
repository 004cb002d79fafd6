/*
 * Creates, compares and updates a company's mobiliário in SIA8 from a Solicitacao, and reads
 * mobiliários and offices by document or code. Creation and update both have ContribuinteService
 * create or refresh the contribuinte first. They then send the mobiliário with its activities and
 * sócios marked by ObjectState, so each row is inserted, changed, deleted or left alone.
 * compararAlteracoes builds an AlteracoesMobiliarioDTO; atualizarEmpresaSolicitacao takes such a
 * DTO and uses only its accepted field names. Both rely on shared helpers that turn the request's
 * activities and sócios into maps keyed by codAti and codCnt. When a sócio's codCnt is first
 * resolved, it is written back onto that Pessoa.
 */
package br.com.zalleto.sia.abertura.application.service.sia8;

import br.com.zalleto.sia.abertura.application.client.sia8.MobiliarioClient;
import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.abertura.AlteracoesMobiliarioDTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.Escritorio;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiMobil;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiMobilAtividade;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiMobilSocio;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintes;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintesJuridica;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrEnderecos;
import br.com.zalleto.sia.abertura.application.enums.CampoMobiliario;
import br.com.zalleto.sia.abertura.application.enums.EnquadramentoClassificacao;
import br.com.zalleto.sia.abertura.application.enums.RegimeEspecialTributacao;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.SituacaoMobiliario;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.Empresa;
import br.com.zalleto.sia.abertura.application.model.Enquadramento;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.PessoaJuridica;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;
import br.com.zalleto.sia.abertura.util.DocumentoUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import feign.FeignException;
import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * SIA8 mobiliário (company registration). The company's name, addresses, contacts and tax data
 * live on its contribuinte, kept in step through ContribuinteService; the mobiliário itself holds
 * the link to that contribuinte, the situation, the office, the activities and the sócios.
 */
@Service
@Slf4j
@AllArgsConstructor
public class MobiliarioService {

    /**
     * Fields stored on the contribuinte: a change in any of them re-synchronises it.
     */
    private static final Set<CampoMobiliario> CAMPOS_CONTRIBUINTE = EnumSet.of(
            CampoMobiliario.RAZAO_SOCIAL, CampoMobiliario.NOME_FANTASIA, CampoMobiliario.CAPITAL_SOCIAL,
            CampoMobiliario.MEI, CampoMobiliario.SIMPLES_NACIONAL, CampoMobiliario.INICIO_SIMPLES_NACIONAL,
            CampoMobiliario.FIM_SIMPLES_NACIONAL, CampoMobiliario.ENQUADRAMENTO,
            CampoMobiliario.LOGRADOURO, CampoMobiliario.NUMERO, CampoMobiliario.BAIRRO,
            CampoMobiliario.COMPLEMENTO, CampoMobiliario.CEP, CampoMobiliario.LOGRADOURO_CORRESP,
            CampoMobiliario.NUMERO_CORRESP, CampoMobiliario.BAIRRO_CORRESP);

    private final MobiliarioClient mobiliarioClient;
    /**
     * Creates or refreshes the company's contribuinte and resolves sócios. Every write to the
     * mobiliário depends on the codCnt it returns.
     */
    private final ContribuinteService contribuinteService;

    /**
     * Every mobiliário of the contribuinte with this CNPJ/CPF (compared as digits and letters
     * only). A blank document gives an empty page without querying.
     */
    public PageResult<LiMobil> buscarMobiliarioByCnpj(final String cnpj) {
        // The blank check runs on the normalised value. So a formatted CNPJ and its bare
        // characters give the same filter, and input that normalises to blank is never queried.
        final String documento = DocumentoUtils.normalizar(cnpj);
        if (StringUtils.isBlank(documento)) {
            return PageResult.<LiMobil>builder().build();
        }
        final PageResult<LiMobil> result = mobiliarioClient.buscarMobiliarios(String.format("cnpj_cnt,eq,%s", documento));
        return result != null ? result : PageResult.<LiMobil>builder().build();
    }

    /**
     * The first mobiliário of the CNPJ. Empty without asking when the installation does not use
     * SIA8 (SinqService asks both systems). Remote failures propagate.
     */
    public Optional<LiMobil> buscarMobiliarioSia8ByCNPJ(final String cnpj) {
        // The configured version is checked on each call, before any remote request is made.
        if (Constants.APP_CONFIG.getVersaoSIA() != VersaoSIA.SIA8) {
            return Optional.empty();
        }
        // getData() is used without a null check, including on the builder-made empty page. The
        // record returned is the first in the order the page data arrives.
        return buscarMobiliarioByCnpj(cnpj).getData().stream().findFirst();
    }

    /**
     * Null when the code is null or unknown (404). Other failures propagate.
     */
    public LiMobil buscarMobiliarioPeloCadastro(final Integer codMbl) {
        if (codMbl == null) {
            return null;
        }
        try {
            return mobiliarioClient.buscarMobiliario(codMbl);
        } catch (FeignException.NotFound e) {
            return null;
        }
    }

    /**
     * Offices whose contribuinte has this (already normalised) document.
     */
    public PageResult<Escritorio> buscarEscritoriosByDoc(final String documento) {
        // There is no normalisation or blank check here, unlike buscarMobiliarioByCnpj, so the
        // document goes into the filter exactly as passed.
        final PageResult<Escritorio> result = mobiliarioClient.buscarEscritorios(String.format("cnpj_cnt,eq,%s", documento));
        return result != null ? result : PageResult.<Escritorio>builder().build();
    }

    /**
     * Creates the company's mobiliário in the given situation and returns the created record
     * (codMbl, codCadMbl, codCntMbl, inscrmunMbl, rgCnt), never null.
     * <p>
     * The contribuinte is synchronised first (PF when the request has a tipo autônomo, PJ
     * otherwise). Main activities go by Cnae.codAti (unsynchronised ones are left out) and sócios
     * by their contribuinte, registering missing ones. Every failure is thrown as
     * ZalletoException. Every caller passes false for the boolean, whose meaning is unknown; it
     * changes nothing here.
     */
    public LiMobil gerarEmpresaSolicitacao(final Solicitacao solicitacao, final boolean ignorado,
                                           final SituacaoMobiliario situacao) {
        try {
            final Empresa empresa = solicitacao.getEmpresa();
            // Builder arguments are evaluated in order. The contribuinte is therefore created or
            // refreshed first, then activities and sócios are resolved. Sócio resolution may
            // register contribuintes and write codCnt back on their Pessoa even if the POST later
            // fails. Blank municipal and state registrations are sent as null rather than as empty
            // text.
            final LiMobil criado = mobiliarioClient.cadastrarMobiliario(LiMobil.builder()
                    .codCntMbl(sincronizarContribuinte(solicitacao))
                    .situacaoMbl(situacao)
                    .codEscMbl(empresa.getCodEsc())
                    .inscrmunMbl(StringUtils.trimToNull(empresa.getInscricaoMunicipal()))
                    .rgCnt(StringUtils.trimToNull(empresa.getInscricaoEstadual()))
                    .atividades(atividadesSolicitacao(solicitacao).entrySet().stream()
                            .map(a -> LiMobilAtividade.builder()
                                    .codAti(a.getKey())
                                    .principal(a.getValue())
                                    .objectState(ObjectState.INSERTED)
                                    .build())
                            .collect(Collectors.toList()))
                    .socios(new ArrayList<>(sociosSolicitacao(solicitacao).values()))
                    .build());

            // A null answer or a missing codMbl is rejected, so the returned record always carries
            // codMbl.
            if (criado == null || criado.getCodMbl() == null) {
                throw new ZalletoException("O SIA não retornou o mobiliário cadastrado.");
            }
            return criado;
        } catch (ZalletoException e) {
            // A ZalletoException from sincronizarContribuinte or from the check above passes
            // through unchanged. Anything else, client errors included, is wrapped with its
            // message.
            throw e;
        } catch (Exception e) {
            throw new ZalletoException("Erro ao gerar o mobiliário no SIA: " + e.getMessage(), e);
        }
    }

    /**
     * Differences between the request and the stored mobiliário and its contribuinte. A field the
     * request leaves empty is not compared. Lists (activities, sócios) are compared as sorted
     * codes; a sócio without a contribuinte yet is listed by document. Read only: nothing is
     * registered here.
     */
    public AlteracoesMobiliarioDTO compararAlteracoes(final Solicitacao solicitacao, final LiMobil liMobil) {
        // Starts empty. Each adicionar call receives the field, the stored value and the requested
        // value, in that order.
        final AlteracoesMobiliarioDTO alteracoes = AlteracoesMobiliarioDTO.builder().build();
        final Empresa empresa = solicitacao.getEmpresa();

        // The office is always compared here, with no guard on either side.
        alteracoes.adicionar(CampoMobiliario.COD_ESC, liMobil.getCodEscMbl(), empresa.getCodEsc());

        final Map<Integer, String> atividades = atividadesSolicitacao(solicitacao);
        // Activities are compared only when the request has at least one main activity with a
        // synchronised codAti. A request whose CNAEs all lack codAti leaves ATIVIDADE out.
        if (!atividades.isEmpty()) {
            // Both sides become sorted "codAti:flag" strings. For example, stored rows 620 with N
            // and 101 with S give "101:S, 620:N", so row order in either list does not count as a
            // change.
            alteracoes.adicionar(CampoMobiliario.ATIVIDADE,
                    ordenado(liMobil.getAtividades().stream().map(a -> a.getCodAti() + ":" + a.getPrincipal())),
                    ordenado(atividades.entrySet().stream().map(a -> a.getKey() + ":" + a.getValue())));
        }

        // Sócios are compared only when the request names at least one. An empty request list
        // leaves SOCIO out.
        final List<SolicitacaoPessoa> socios = solicitacao.socios();
        if (!socios.isEmpty()) {
            // Stored sócios are compared by codCnt alone. A change of qualification or principal
            // flag by itself does not appear here, although mesclarSocios applies it when SOCIO is
            // accepted.
            alteracoes.adicionar(CampoMobiliario.SOCIO,
                    ordenado(liMobil.getSocios().stream().map(LiMobilSocio::getCodCnt)),
                    ordenado(socios.stream().map(SolicitacaoPessoa::getPessoa).map(this::identificacaoSocio)));
        }

        // With a blank codCntMbl there is no lookup, and only office, activities and sócios end up
        // compared.
        final GrContribuintes contribuinte = StringUtils.isNotBlank(liMobil.getCodCntMbl())
                ? contribuinteService.buscarContribuintePeloCadastro(liMobil.getCodCntMbl())
                : null;
        if (contribuinte != null) {
            compararContribuinte(alteracoes, solicitacao, contribuinte);
        }
        return alteracoes;
    }

    /**
     * Applies the accepted changes (CampoMobiliario.aceitaAlteracao SIM) to the mobiliário
     * empresa.codMbl and returns the updated record. A change on a contribuinte field
     * re-synchronises the contribuinte from the request; office, activities and sócios are
     * applied to the mobiliário (removed activities and sócios are sent as DELETED) and sent with
     * PUT. With nothing to change, the stored record is returned as is. Every failure is thrown as
     * ZalletoException.
     */
    public LiMobil atualizarEmpresaSolicitacao(final Solicitacao solicitacao, final AlteracoesMobiliarioDTO alteracoes) {
        try {
            final Empresa empresa = solicitacao.getEmpresa();
            if (empresa.getCodMbl() == null) {
                throw new ZalletoException("A solicitação não possui uma empresa vinculada!");
            }
            // The stored record is reloaded here, so the ObjectState flags set below apply to
            // current data. An unknown code gives null, and with it the error below.
            final LiMobil liMobil = buscarMobiliarioPeloCadastro(empresa.getCodMbl());
            if (liMobil == null) {
                throw new ZalletoException("Mobiliário não encontrado no SIA: " + empresa.getCodMbl());
            }

            // Only field names are used. The values inside the DTO are ignored, and new values are
            // read again from the request. A null DTO or a null list gives no fields.
            final Set<CampoMobiliario> campos = Optional.ofNullable(alteracoes)
                    .map(AlteracoesMobiliarioDTO::getAlteracoes).orElse(List.of()).stream()
                    .map(AlteracoesMobiliarioDTO.Alteracao::getCampo)
                    .filter(campo -> campo != null && campo.getAceitaAlteracao() == SimNao.SIM)
                    .collect(Collectors.toCollection(HashSet::new));
            // Returning here comes before any remote write. A DTO holding only non-accepted fields
            // therefore changes nothing, not even the contribuinte.
            if (campos.isEmpty()) {
                return liMobil;
            }

            // The contribuinte is synchronised from the whole request, not field by field, once
            // any accepted field belongs to it.
            if (campos.stream().anyMatch(CAMPOS_CONTRIBUINTE::contains)) {
                sincronizarContribuinte(solicitacao);
            }
            if (campos.contains(CampoMobiliario.COD_ESC)) {
                liMobil.setCodEscMbl(empresa.getCodEsc());
            }
            if (campos.contains(CampoMobiliario.ATIVIDADE)) {
                liMobil.setAtividades(mesclarAtividades(liMobil.getAtividades(), atividadesSolicitacao(solicitacao)));
            } else {
                // Without an accepted ATIVIDADE, every stored row is sent with an explicit
                // UNMODIFIED state, whatever state it came back with.
                liMobil.getAtividades().forEach(a -> a.setObjectState(ObjectState.UNMODIFIED));
            }
            if (campos.contains(CampoMobiliario.SOCIO)) {
                liMobil.setSocios(mesclarSocios(liMobil.getSocios(), sociosSolicitacao(solicitacao)));
            } else {
                liMobil.getSocios().forEach(s -> s.setObjectState(ObjectState.UNMODIFIED));
            }

            // A null answer falls back to the locally merged record, whose ObjectState flags still
            // show what was sent.
            final LiMobil atualizado = mobiliarioClient.atualizarMobiliario(empresa.getCodMbl(), liMobil);
            return atualizado != null ? atualizado : liMobil;
        } catch (ZalletoException e) {
            throw e;
        } catch (Exception e) {
            throw new ZalletoException("Erro ao atualizar o mobiliário no SIA: " + e.getMessage(), e);
        }
    }

    /**
     * The contribuinte's code; a null code is an error.
     */
    private String sincronizarContribuinte(final Solicitacao solicitacao) {
        final GrContribuintes contribuinte = Objects.nonNull(solicitacao.getTipoAutonomo())
                ? contribuinteService.gerarPessoaFisicaSolicitacao(solicitacao)
                : contribuinteService.gerarPessoaJuridicaSolicitacao(solicitacao);
        // A blank codCnt counts as missing, since the mobiliário is linked through that code.
        if (contribuinte == null || StringUtils.isBlank(contribuinte.getCodCnt())) {
            throw new ZalletoException("O SIA não retornou o contribuinte da empresa.");
        }
        return contribuinte.getCodCnt();
    }

    /**
     * codAti → principal flag ('S'/'N') of the main (non-auxiliary) activities whose CNAE is
     * synchronised with SIA8; a CNAE repeated as principal and secondary counts as principal.
     */
    private static Map<Integer, String> atividadesSolicitacao(final Solicitacao solicitacao) {
        // LinkedHashMap keeps codAti in first-seen order. That is the order in which new
        // activities are sent on creation and appended in mesclarAtividades.
        final Map<Integer, String> atividades = new LinkedHashMap<>();
        // Auxiliary activities and those with a null CNAE or null codAti are skipped. A null
        // principal counts as N. The merge keeps S once seen: a CNAE seen first as N then as S
        // ends as S, and S then N stays S.
        Optional.ofNullable(solicitacao.getAtividades()).orElse(Set.of()).stream()
                .filter(a -> a.getAuxiliar() != SimNao.SIM && a.getCnae() != null && a.getCnae().getCodAti() != null)
                .forEach(a -> atividades.merge(a.getCnae().getCodAti(), flag(a.getPrincipal()),
                        (atual, nova) -> flag(SimNao.SIM).equals(atual) ? atual : nova));
        return atividades;
    }

    /**
     * codCnt → new sócio (INSERTED). A sócio without a codCnt is looked up or registered in SIA8
     * and the code is written back on the Pessoa; one that cannot be registered (e.g. no address)
     * is left out with a warning.
     */
    private Map<String, LiMobilSocio> sociosSolicitacao(final Solicitacao solicitacao) {
        final Map<String, LiMobilSocio> resultado = new LinkedHashMap<>();
        // putIfAbsent keeps the first entry for a codCnt. A person listed twice therefore keeps
        // the first listing's tipo, start date and flag. A missing start date becomes today.
        solicitacao.socios().forEach(socio -> codCntSocio(socio.getPessoa()).ifPresent(codCnt ->
                resultado.putIfAbsent(codCnt, LiMobilSocio.builder()
                        .codCnt(codCnt)
                        .tipo(TipoRelacionamento.idSiaSocio(socio.getQualificacao()))
                        .dataInicio(socio.getDataInicio() != null ? socio.getDataInicio() : LocalDate.now())
                        .principal(flag(socio.getPrincipal()))
                        .objectState(ObjectState.INSERTED)
                        .build())));
        return resultado;
    }

    private Optional<String> codCntSocio(final Pessoa pessoa) {
        if (StringUtils.isNotBlank(pessoa.getCodCnt())) {
            return Optional.of(pessoa.getCodCnt());
        }
        try {
            // The code is written back on the Pessoa, so later passes over the same request reuse
            // it without resolving again.
            final GrContribuintes contribuinte = contribuinteService.sincronizarPessoa(pessoa);
            pessoa.setCodCnt(contribuinte.getCodCnt());
            return Optional.ofNullable(contribuinte.getCodCnt());
        } catch (Exception e) {
            log.warn("Sócio {} não incluído no mobiliário: {}", pessoa.getDocumento(), e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * The sócio's codCnt, looked up by document when the Pessoa has none; the document itself
     * when SIA8 does not know it.
     */
    private String identificacaoSocio(final Pessoa pessoa) {
        if (StringUtils.isNotBlank(pessoa.getCodCnt())) {
            return pessoa.getCodCnt();
        }
        // Falling back to the normalised document keeps unknown sócios in the comparison, so a new
        // sócio shows as a difference before it is registered. Unlike codCntSocio, nothing is
        // written back.
        return contribuinteService.verificarContribuinte(pessoa.getDocumento())
                .map(GrContribuintes::getCodCnt)
                .orElse(DocumentoUtils.normalizar(pessoa.getDocumento()));
    }

    /**
     * Marks each stored activity DELETED, MODIFIED or UNMODIFIED against the requested map,
     * changing the stored objects in place, then appends requested codes not stored as INSERTED.
     * For example, stored 101:S and 620:N against requested 101:N and 700:S give 101 MODIFIED to
     * N, 620 DELETED and 700 INSERTED. Deleted rows stay in the result, carrying their DELETED
     * state.
     */
    private static List<LiMobilAtividade> mesclarAtividades(final List<LiMobilAtividade> atuais, final Map<Integer, String> novas) {
        final List<LiMobilAtividade> resultado = new ArrayList<>();
        final Set<Integer> existentes = new HashSet<>();
        atuais.forEach(atual -> {
            existentes.add(atual.getCodAti());
            if (!novas.containsKey(atual.getCodAti())) {
                atual.setObjectState(ObjectState.DELETED);
            } else if (!Objects.equals(novas.get(atual.getCodAti()), atual.getPrincipal())) {
                atual.setPrincipal(novas.get(atual.getCodAti()));
                atual.setObjectState(ObjectState.MODIFIED);
            } else {
                atual.setObjectState(ObjectState.UNMODIFIED);
            }
            resultado.add(atual);
        });
        novas.forEach((codAti, principal) -> {
            if (!existentes.contains(codAti)) {
                resultado.add(LiMobilAtividade.builder().codAti(codAti).principal(principal).objectState(ObjectState.INSERTED).build());
            }
        });
        return resultado;
    }

    /**
     * Same scheme as mesclarAtividades, keyed by codCnt. A stored sócio becomes MODIFIED when its
     * tipo or principal flag differs. Only those two values are copied over; its dataInicio is
     * kept.
     */
    private static List<LiMobilSocio> mesclarSocios(final List<LiMobilSocio> atuais, final Map<String, LiMobilSocio> novos) {
        final List<LiMobilSocio> resultado = new ArrayList<>();
        final Set<String> existentes = new HashSet<>();
        atuais.forEach(atual -> {
            existentes.add(atual.getCodCnt());
            final LiMobilSocio novo = novos.get(atual.getCodCnt());
            if (novo == null) {
                atual.setObjectState(ObjectState.DELETED);
            } else if (!Objects.equals(novo.getTipo(), atual.getTipo()) || !Objects.equals(novo.getPrincipal(), atual.getPrincipal())) {
                atual.setTipo(novo.getTipo());
                atual.setPrincipal(novo.getPrincipal());
                atual.setObjectState(ObjectState.MODIFIED);
            } else {
                atual.setObjectState(ObjectState.UNMODIFIED);
            }
            resultado.add(atual);
        });
        // New sócios are the INSERTED objects built by sociosSolicitacao, appended after all
        // stored ones in the map's order.
        novos.values().stream().filter(novo -> !existentes.contains(novo.getCodCnt())).forEach(resultado::add);
        return resultado;
    }

    /**
     * Converts the stored values to the request's form before each comparison: the company name,
     * the first juridical record, and the cadastro and correspondence addresses. Flags become S/N
     * codes and CEPs become digits only.
     */
    private static void compararContribuinte(final AlteracoesMobiliarioDTO alteracoes, final Solicitacao solicitacao,
                                             final GrContribuintes contribuinte) {
        final Empresa empresa = solicitacao.getEmpresa();
        alteracoes.adicionar(CampoMobiliario.RAZAO_SOCIAL, contribuinte.getNomeCnt(), empresa.getPessoa().getNome());

        // Only the first juridical record is read. With none, no juridical field is compared at
        // all.
        contribuinte.getJuridica().stream().findFirst().ifPresent(juridica -> {
            final Optional<PessoaJuridica> pessoaJuridica = Optional.ofNullable(empresa.getPessoa().getPessoaJuridica());
            alteracoes.adicionar(CampoMobiliario.NOME_FANTASIA, juridica.getNomeFantasiaPju(),
                    pessoaJuridica.map(PessoaJuridica::getNomeFantasia).orElse(null));
            alteracoes.adicionar(CampoMobiliario.CAPITAL_SOCIAL, juridica.getCapitPju(), empresa.getCapitalSocial());
            alteracoes.adicionar(CampoMobiliario.SIMPLES_NACIONAL, juridica.getOptantesimplesPju(), codigo(empresa.getSimplesNacional()));
            // The Simples Nacional dates are compared only when the request opts in. Stored dates
            // are therefore not reported when the request leaves the regime.
            if (empresa.getSimplesNacional() == SimNao.SIM) {
                alteracoes.adicionar(CampoMobiliario.INICIO_SIMPLES_NACIONAL, juridica.getDataopcaoPju(), empresa.getDtInicioSn());
                alteracoes.adicionar(CampoMobiliario.FIM_SIMPLES_NACIONAL, juridica.getDataopcaofimPju(), empresa.getDtFimSn());
            }
            // A null at any step of the enquadramento chain gives null as the requested value.
            alteracoes.adicionar(CampoMobiliario.ENQUADRAMENTO, juridica.getEnquadramentoClassificacaoPju(),
                    pessoaJuridica.map(PessoaJuridica::getEnquadramento)
                            .map(Enquadramento::getClassificacao)
                            .map(EnquadramentoClassificacao::getId)
                            .orElse(null));
            // Both sides are S/N codes. The stored side is derived from the special regime, and
            // the requested side stays null when getMei is null.
            alteracoes.adicionar(CampoMobiliario.MEI, meiSia8(juridica), codigo(empresa.getMei()));
        });

        // With no stored address of this type, every stored value below is null.
        final Optional<GrEnderecos> cadastro = enderecoDoTipo(contribuinte, TipoEndereco.CADASTRO);
        solicitacao.enderecoCadastro().ifPresent(novo -> {
            alteracoes.adicionar(CampoMobiliario.LOGRADOURO, cadastro.map(GrEnderecos::getLograEnd).orElse(null), novo.getLogradouro());
            alteracoes.adicionar(CampoMobiliario.NUMERO, cadastro.map(GrEnderecos::getNumeroEnd).orElse(null), novo.getNumero());
            alteracoes.adicionar(CampoMobiliario.BAIRRO, cadastro.map(GrEnderecos::getBairroEnd).orElse(null), novo.getBairro());
            alteracoes.adicionar(CampoMobiliario.COMPLEMENTO, cadastro.map(GrEnderecos::getCompleEnd).orElse(null), novo.getComplemento());
            // Both sides are reduced to digits, so "12345-678" and "12345678" compare as equal.
            alteracoes.adicionar(CampoMobiliario.CEP, cadastro.map(GrEnderecos::getCepEnd).map(MobiliarioService::digitos).orElse(null),
                    digitos(novo.getCep()));
        });

        final Optional<GrEnderecos> correspondencia = enderecoDoTipo(contribuinte, TipoEndereco.CORRESPONDENCIA);
        // The correspondence entry wraps its address in SolicitacaoEndereco, hence the extra map.
        // Only street, number and neighbourhood are compared for it.
        solicitacao.enderecoCorrespondencia().map(SolicitacaoEndereco::getEndereco).ifPresent(novo -> {
            alteracoes.adicionar(CampoMobiliario.LOGRADOURO_CORRESP, correspondencia.map(GrEnderecos::getLograEnd).orElse(null), novo.getLogradouro());
            alteracoes.adicionar(CampoMobiliario.NUMERO_CORRESP, correspondencia.map(GrEnderecos::getNumeroEnd).orElse(null), novo.getNumero());
            alteracoes.adicionar(CampoMobiliario.BAIRRO_CORRESP, correspondencia.map(GrEnderecos::getBairroEnd).orElse(null), novo.getBairro());
        });
    }

    private static Optional<GrEnderecos> enderecoDoTipo(final GrContribuintes contribuinte, final TipoEndereco tipo) {
        // Matches the enum's id against tipoEndereco. When several addresses share a type, the
        // first in the list wins.
        return contribuinte.getEnderecos().stream()
                .filter(e -> Objects.equals(e.getTipoEndereco(), tipo.getId()))
                .findFirst();
    }

    /**
     * 'S' when the stored special regime is MEI.
     */
    private static String meiSia8(final GrContribuintesJuridica juridica) {
        // Any other regime, or none, gives N.
        return flag(SimNao.of(Objects.equals(juridica.getRegimeespecialtribPju(), RegimeEspecialTributacao.MEI.getId())));
    }

    private static String ordenado(final Stream<?> valores) {
        // Nulls are dropped and values are sorted as strings, then joined with ", ". For example,
        // 620, 101 and null give "101, 620", and 1010 would sort before 620. An empty stream gives
        // an empty string.
        return valores.filter(Objects::nonNull).map(String::valueOf).sorted().collect(Collectors.joining(", "));
    }

    private static String flag(final SimNao valor) {
        // Null counts as NAO, so the result is never null.
        return String.valueOf((valor != null ? valor : SimNao.NAO).getCode());
    }

    private static String codigo(final SimNao valor) {
        // Unlike flag, null stays null, so an unset request value is passed as empty rather than
        // as N.
        return valor != null ? String.valueOf(valor.getCode()) : null;
    }

    private static String digitos(final String valor) {
        // Keeps only ASCII digits. Null stays null.
        return valor != null ? valor.replaceAll("[^0-9]", "") : null;
    }
}
