/*
 * Creates, compares and updates a company's mobiliário in SIA7 from a Solicitacao, and answers
 * CNPJ, office and CNAE lookups. Creation and update share the same helpers.
 * sincronizarContribuinteEmpresa finds or registers the company's contribuinte through
 * PrincipalSia7Client. cnaesSolicitacao turns the request's activities into a map from code to
 * flag. vincularCnae and vincularSocio link these to the mobiliário code. compararAlteracoes only
 * reads and builds an AlteracoesMobiliarioDTO, while atualizarEmpresaSolicitacao applies only
 * fields whose CampoMobiliario accepts changes. Write failures reach callers as ZalletoException,
 * except sócio links, which are logged and skipped.
 */
package br.com.zalleto.sia.abertura.application.service.sia7;

import br.com.zalleto.sia.abertura.application.client.sia7.MobiliarioSia7Client;
import br.com.zalleto.sia.abertura.application.client.sia7.PrincipalSia7Client;
import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.AlteracoesMobiliarioDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrContribuintesDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiCadAtivDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiCadcnaeDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiCnaeAtivdesdoDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiCnaeDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiEscritorioDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiMobilDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiSociosDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.PageResponseSia7DTO;
import br.com.zalleto.sia.abertura.application.enums.CampoMobiliario;
import br.com.zalleto.sia.abertura.application.enums.ExigibilidadeISS;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.SituacaoMobilSia7;
import br.com.zalleto.sia.abertura.application.enums.TipoDeclaracaoPrestador;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoISSQN;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.Empresa;
import br.com.zalleto.sia.abertura.application.model.Endereco;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.PessoaEndereco;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;
import br.com.zalleto.sia.abertura.util.DocumentoUtils;

import java.time.LocalDate;
import java.util.EnumSet;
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
 * SIA7 mobiliário (company registration) through MobiliarioSia7Client. The company and its sócios
 * are SIA7 contribuintes (módulo principal); the mobiliário links the company's contribuinte and
 * carries situation, office and tax settings, with CNAEs, municipal activities and sócios linked
 * separately.
 */
@Service
@Slf4j
@AllArgsConstructor
public class MobiliarioSia7Service {

    /**
     * Page size of the CNPJ query in buscarMobiliarioByCnpj. Only the first page of up to 50
     * registrations is ever requested.
     */
    private static final int TAMANHO_CONSULTA = 50;

    /**
     * Fields stored on the company's contribuinte.
     */
    private static final Set<CampoMobiliario> CAMPOS_CONTRIBUINTE = EnumSet.of(
            CampoMobiliario.RAZAO_SOCIAL, CampoMobiliario.LOGRADOURO, CampoMobiliario.NUMERO,
            CampoMobiliario.BAIRRO, CampoMobiliario.COMPLEMENTO, CampoMobiliario.CEP);

    /**
     * The mobiliário client carries mobiliário, CNAE, municipal activity and sócio links. The
     * principal client reads and writes the contribuintes those links point to.
     */
    private final MobiliarioSia7Client mobiliarioSia7Client;
    private final PrincipalSia7Client principalSia7Client;

    /**
     * Every mobiliário registered under the CNPJ/CPF (digits and letters only). A blank document
     * gives an empty page without querying.
     */
    public PageResponseSia7DTO<LiMobilDTO> buscarMobiliarioByCnpj(final String cnpj) {
        // The document is normalized before the blank check, so input made only of punctuation
        // also gives the empty page.
        final String documento = DocumentoUtils.normalizar(cnpj);
        if (StringUtils.isBlank(documento)) {
            return PageResponseSia7DTO.<LiMobilDTO>builder().build();
        }
        // Runs an equality filter on cnpjMbl over the first page of TAMANHO_CONSULTA rows, with no
        // sort. A null reply is replaced by an empty page, so callers never receive null.
        final PageResponseSia7DTO<LiMobilDTO> response = mobiliarioSia7Client.findAllMobiliario(
                String.format("cnpjMbl==\"%s\"", documento), 0, TAMANHO_CONSULTA, null);
        return response != null ? response : PageResponseSia7DTO.<LiMobilDTO>builder().build();
    }

    /**
     * The first mobiliário of the CNPJ. Empty without asking when the installation does not use
     * SIA7 (SinqService asks both systems). Remote failures propagate.
     */
    public Optional<LiMobilDTO> buscarMobiliarioSia7ByCNPJ(final String cnpj) {
        // The installation check comes first, so a non-SIA7 setup never reaches the client, even
        // for a valid CNPJ.
        if (Constants.APP_CONFIG.getVersaoSIA() != VersaoSIA.SIA7) {
            return Optional.empty();
        }
        // Takes the first row in the order SIA7 returned the unsorted page.
        return buscarMobiliarioByCnpj(cnpj).getData().stream().findFirst();
    }

    public PageResponseSia7DTO<LiEscritorioDTO> findAllEscritorios(final PageRequestDTO pageRequest) {
        // Query, page and sort are passed through from the caller unchanged; only a null reply is
        // replaced.
        final PageResponseSia7DTO<LiEscritorioDTO> response = mobiliarioSia7Client.findAllEscritorios(
                pageRequest.getQuery(), pageRequest.getPageIndex(), pageRequest.getPageSize(), pageRequest.getSort());
        return response != null ? response : PageResponseSia7DTO.<LiEscritorioDTO>builder().build();
    }

    /**
     * An unknown CNAE (404) gives empty.
     */
    public Optional<LiCnaeDTO> findCnaeById(final String codCna) {
        try {
            // The client already returns an Optional. A null Optional is turned into empty, and a
            // 404 is caught and treated as an unknown code.
            final Optional<LiCnaeDTO> cnae = mobiliarioSia7Client.findCnaeById(codCna);
            return cnae != null ? cnae : Optional.empty();
        } catch (FeignException.NotFound e) {
            return Optional.empty();
        }
    }

    /**
     * Creates the company's mobiliário in the given situation and returns the created record
     * (codMbl, codCntMbl, inscrmMbl, inscreMbl), never null. The company's contribuinte is found by
     * document and updated, or registered, with the CADASTRO address. The tax settings are the
     * Empresa's, with the defaults of a new company where unset. Then the main activities' CNAEs
     * (Cnae.codSia, or the code's digits) and their municipal activities, and the sócios, are
     * linked. Every failure is thrown as ZalletoException.
     */
    public LiMobilDTO gerarEmpresaSolicitacaoSia7(final Solicitacao solicitacao, final SituacaoMobilSia7 situacao) {
        try {
            final Empresa empresa = solicitacao.getEmpresa();
            // The contribuinte is synchronized before the mobiliário is saved, because the new
            // record must carry its code. Passing null means there is no known code, so the
            // contribuinte is looked up by document.
            final String codCnt = sincronizarContribuinteEmpresa(solicitacao, null);

            // Missing inscriptions and codes are sent as null rather than blank. Unset tax
            // settings default to EXIGIVEL, the regime from regimeEspecialPeloEnquadramento, FIXO
            // ISS when the request has a tipoAutonomo (SOBRE_FATURAMENTO otherwise) and
            // NAO_UTILIZA. The three yes/no settings default to NAO through flag.
            final LiMobilDTO criado = mobiliarioSia7Client.salvarMobiliario(LiMobilDTO.builder()
                    .codCntMbl(codCnt)
                    .cnpjMbl(DocumentoUtils.normalizar(documentoEmpresa(solicitacao)))
                    .cadIptuMbl(solicitacao.getCodIpt() != null ? String.valueOf(solicitacao.getCodIpt()) : null)
                    .inscrmMbl(StringUtils.trimToNull(empresa.getInscricaoMunicipal()))
                    .inscreMbl(StringUtils.trimToNull(empresa.getInscricaoEstadual()))
                    .situacaoMbl(situacao.getId())
                    .codEscMbl(empresa.getCodEsc() != null ? String.valueOf(empresa.getCodEsc()) : null)
                    .exigibilidadeissMbl(Optional.ofNullable(empresa.getExigibilidadeIss()).orElse(ExigibilidadeISS.EXIGIVEL).getDescricao())
                    .regimeespecialtribMbl(Optional.ofNullable(empresa.getRegimeEspecial()).orElseGet(empresa::regimeEspecialPeloEnquadramento).getIdSia7())
                    .tipoissMbl(Optional.ofNullable(empresa.getTipoISSQN())
                            .orElse(Objects.nonNull(solicitacao.getTipoAutonomo()) ? TipoISSQN.FIXO : TipoISSQN.SOBRE_FATURAMENTO)
                            .getIdSia7())
                    .permiterpsMbl(flag(empresa.getPermiteRps()))
                    .utilizadeclaprestadorMbl(Optional.ofNullable(empresa.getUtilizaDeclPrestador()).orElse(TipoDeclaracaoPrestador.NAO_UTILIZA).getIdSia7())
                    .utilizadeclatomadorMbl(flag(empresa.getUtilizaDeclTomador()))
                    .utilizanfeMbl(flag(empresa.getUtilizaNfe()))
                    .build());
            // Without a returned codMbl nothing can be linked, so the CNAE and sócio steps are
            // never attempted.
            if (criado == null || StringUtils.isBlank(criado.getCodMbl())) {
                throw new ZalletoException("O SIA não retornou o mobiliário cadastrado.");
            }

            // CNAEs are linked in the map's insertion order. A failure here propagates and is
            // wrapped below, while a failure for a single sócio is only logged inside
            // vincularSocio.
            cnaesSolicitacao(solicitacao).forEach((codCna, principal) -> vincularCnae(criado.getCodMbl(), codCna, principal));
            // Passing null makes vincularSocio resolve, or register, each sócio's contribuinte.
            solicitacao.socios().forEach(socio -> vincularSocio(criado.getCodMbl(), socio, null));
            return criado;
        } catch (ZalletoException e) {
            // Rethrown unchanged so its message is not wrapped a second time by the generic
            // branch.
            throw e;
        } catch (Exception e) {
            throw new ZalletoException("Erro ao gerar o mobiliário no SIA: " + e.getMessage(), e);
        }
    }

    /**
     * Differences between the request and the mobiliário empresa.codCadMbl, its CNAEs, its current
     * sócios and its contribuinte. A field the request leaves empty is not compared; lists are
     * compared as sorted codes (a sócio unknown to SIA7 is listed by document). Read only.
     */
    public AlteracoesMobiliarioDTO compararAlteracoes(final Solicitacao solicitacao) {
        // The mobiliário is read first, so a missing company code or an unknown mobiliário throws
        // before any comparison.
        final String codMbl = solicitacao.getEmpresa().getCodCadMbl();
        final LiMobilDTO mobiliario = buscarMobiliario(codMbl);
        final AlteracoesMobiliarioDTO alteracoes = AlteracoesMobiliarioDTO.builder().build();

        final Integer codEsc = solicitacao.getEmpresa().getCodEsc();
        // The office is always compared, including when codEsc is null, with both sides as
        // strings.
        alteracoes.adicionar(CampoMobiliario.COD_ESC, mobiliario.getCodEscMbl(), codEsc != null ? String.valueOf(codEsc) : null);

        // When the request has no usable CNAE the activity list is not compared at all. A request
        // without activities therefore never reports every current CNAE as changed.
        final Map<String, String> cnaes = cnaesSolicitacao(solicitacao);
        if (!cnaes.isEmpty()) {
            // Both sides are rendered as codCna:flag pairs and sorted as strings, so the order in
            // which SIA7 or the request lists them does not matter.
            alteracoes.adicionar(CampoMobiliario.ATIVIDADE,
                    ordenado(lista(mobiliarioSia7Client.buscarCnaesEmpresas(codMbl)).stream().map(c -> c.getCodCnaCdc() + ":" + c.getPrincipalCdc())),
                    ordenado(cnaes.entrySet().stream().map(c -> c.getKey() + ":" + c.getValue())));
        }

        final List<SolicitacaoPessoa> socios = solicitacao.socios();
        if (!socios.isEmpty()) {
            // Only current sócios are compared. Request sócios are looked up by document without
            // registering anyone. When SIA7 has no contribuinte for a sócio, its normalized
            // document takes the place of a code and is compared against the current codCntSoc
            // values.
            alteracoes.adicionar(CampoMobiliario.SOCIO,
                    ordenado(sociosAtuais(codMbl).stream().map(LiSociosDTO::getCodCntSoc)),
                    ordenado(socios.stream().map(s -> buscarContribuinte(s.getPessoa().getDocumento())
                            .map(GrContribuintesDTO::getCodCnt)
                            .orElse(DocumentoUtils.normalizar(s.getPessoa().getDocumento())))));
        }

        // Name and address are compared only when the mobiliário's contribuinte exists, and the
        // address only when the request has a CADASTRO address.
        buscarContribuintePeloCodigo(mobiliario.getCodCntMbl()).ifPresent(contribuinte -> {
            alteracoes.adicionar(CampoMobiliario.RAZAO_SOCIAL, contribuinte.getNomeCnt(), solicitacao.getEmpresa().getPessoa().getNome());
            solicitacao.enderecoCadastro().ifPresent(novo -> {
                alteracoes.adicionar(CampoMobiliario.LOGRADOURO, contribuinte.getLograCnt(), novo.getLogradouro());
                alteracoes.adicionar(CampoMobiliario.NUMERO, contribuinte.getNumeroCnt(), novo.getNumero());
                alteracoes.adicionar(CampoMobiliario.BAIRRO, contribuinte.getBairroCnt(), novo.getBairro());
                alteracoes.adicionar(CampoMobiliario.COMPLEMENTO, contribuinte.getCompleCnt(), novo.getComplemento());
                // CEPs are compared as digits only, so 01310-100 and 01310100 count as equal.
                alteracoes.adicionar(CampoMobiliario.CEP, digitos(contribuinte.getCepCnt()), digitos(novo.getCep()));
            });
        });
        return alteracoes;
    }

    /**
     * Applies the accepted changes (CampoMobiliario.aceitaAlteracao SIM) to the mobiliário
     * empresa.codCadMbl: name and address on its contribuinte, the office on the mobiliário (PUT
     * /empresas), CNAEs unlinked and linked, sócios no longer in the request ended (dtaFimSoc
     * today) and new ones linked. Returns the mobiliário as read back from SIA7. Every failure is
     * thrown as ZalletoException.
     */
    public LiMobilDTO atualizarEmpresaSolicitacao(final Solicitacao solicitacao, final AlteracoesMobiliarioDTO alteracoes) {
        try {
            final String codMbl = solicitacao.getEmpresa().getCodCadMbl();
            final LiMobilDTO mobiliario = buscarMobiliario(codMbl);

            // Only fields named in the change list whose CampoMobiliario accepts changes are
            // applied. A null list, entries without a field and refused fields are ignored.
            final Set<CampoMobiliario> campos = Optional.ofNullable(alteracoes)
                    .map(AlteracoesMobiliarioDTO::getAlteracoes).orElse(List.of()).stream()
                    .map(AlteracoesMobiliarioDTO.Alteracao::getCampo)
                    .filter(campo -> campo != null && campo.getAceitaAlteracao() == SimNao.SIM)
                    .collect(Collectors.toCollection(() -> EnumSet.noneOf(CampoMobiliario.class)));
            // With nothing accepted, no write is made and the mobiliário as read is returned.
            if (campos.isEmpty()) {
                return mobiliario;
            }

            boolean mobiliarioAlterado = false;
            // Any single name or address field triggers a full resynchronization of the
            // contribuinte from the request, starting from the mobiliário's current contribuinte
            // code.
            if (campos.stream().anyMatch(CAMPOS_CONTRIBUINTE::contains)) {
                final String codCnt = sincronizarContribuinteEmpresa(solicitacao, mobiliario.getCodCntMbl());
                // A different code means the current contribuinte was not found and another one
                // was found by document or registered, so the mobiliário has to point to it.
                if (!Objects.equals(codCnt, mobiliario.getCodCntMbl())) {
                    mobiliario.setCodCntMbl(codCnt);
                    mobiliarioAlterado = true;
                }
            }
            if (campos.contains(CampoMobiliario.COD_ESC)) {
                final Integer codEsc = solicitacao.getEmpresa().getCodEsc();
                mobiliario.setCodEscMbl(codEsc != null ? String.valueOf(codEsc) : null);
                mobiliarioAlterado = true;
            }
            // The mobiliário is sent at most once, even when both the contribuinte link and the
            // office changed.
            if (mobiliarioAlterado) {
                mobiliarioSia7Client.atualizarMobiliario(mobiliario);
            }
            if (campos.contains(CampoMobiliario.ATIVIDADE)) {
                atualizarCnaes(codMbl, cnaesSolicitacao(solicitacao));
            }
            if (campos.contains(CampoMobiliario.SOCIO)) {
                atualizarSocios(codMbl, solicitacao.socios());
            }
            // Read again so the caller receives SIA7's state after all the writes.
            return buscarMobiliario(codMbl);
        } catch (ZalletoException e) {
            throw e;
        } catch (Exception e) {
            throw new ZalletoException("Erro ao atualizar o mobiliário no SIA: " + e.getMessage(), e);
        }
    }

    /**
     * Shared by comparison and update. A blank code, a null reply and a 404 each throw
     * ZalletoException.
     */
    private LiMobilDTO buscarMobiliario(final String codMbl) {
        if (StringUtils.isBlank(codMbl)) {
            throw new ZalletoException("A solicitação não possui uma empresa vinculada!");
        }
        try {
            final LiMobilDTO mobiliario = mobiliarioSia7Client.findMobiliarioById(codMbl);
            if (mobiliario == null) {
                throw new ZalletoException("Mobiliário não encontrado no SIA: " + codMbl);
            }
            return mobiliario;
        } catch (FeignException.NotFound e) {
            throw new ZalletoException("Mobiliário não encontrado no SIA: " + codMbl, e);
        }
    }

    private static String documentoEmpresa(final Solicitacao solicitacao) {
        // The request CNPJ wins, and a blank one falls back to the document of the company's
        // Pessoa.
        return StringUtils.isNotBlank(solicitacao.getCnpj()) ? solicitacao.getCnpj() : solicitacao.getEmpresa().getPessoa().getDocumento();
    }

    /**
     * The company's contribuinte: the one with codCnt when given and known, otherwise the one
     * found by document, updated with name, state inscription and CADASTRO address; registered when none
     * exists. Returns its code.
     */
    private String sincronizarContribuinteEmpresa(final Solicitacao solicitacao, final String codCnt) {
        final Pessoa pessoa = solicitacao.getEmpresa().getPessoa();
        final String documento = DocumentoUtils.normalizar(documentoEmpresa(solicitacao));
        // The given code is tried first. The normalized document is searched only when that code
        // is blank or unknown.
        final Optional<GrContribuintesDTO> existente = buscarContribuintePeloCodigo(codCnt)
                .or(() -> buscarContribuinte(documento));

        // A fresh DTO represents a contribuinte still to be registered. The fields below are set
        // the same way in both cases.
        final GrContribuintesDTO contribuinte = existente.orElseGet(GrContribuintesDTO::new);
        contribuinte.setCnpjCnt(documento);
        // Type F when the request has a tipoAutonomo or the document belongs to a pessoa física,
        // otherwise J.
        contribuinte.setTipoCnt(Objects.nonNull(solicitacao.getTipoAutonomo()) || DocumentoUtils.isPessoaFisica(documento) ? "F" : "J");
        contribuinte.setNomeCnt(pessoa.getNome());
        // A blank state inscription keeps whatever rgCnt the existing contribuinte already has.
        if (StringUtils.isNotBlank(solicitacao.getEmpresa().getInscricaoEstadual())) {
            contribuinte.setRgCnt(solicitacao.getEmpresa().getInscricaoEstadual());
        }
        // Without a CADASTRO address, the contribuinte keeps its existing address fields.
        solicitacao.enderecoCadastro().ifPresent(endereco -> copiarEndereco(endereco, contribuinte));

        if (existente.isPresent()) {
            principalSia7Client.atualizarContribuinte(contribuinte);
            // Returns the code of the contribuinte that was updated. This may differ from the
            // codCnt argument when that code was not found.
            return contribuinte.getCodCnt();
        }
        return cadastrarContribuinte(contribuinte);
    }

    /**
     * A sócio's contribuinte: found by document (left unchanged) or registered with the person's
     * CADASTRO address (or any address it has). The code is written back on the Pessoa.
     */
    private String contribuinteSocio(final Pessoa pessoa) {
        final String documento = DocumentoUtils.normalizar(pessoa.getDocumento());
        // An existing contribuinte is reused as it is, without updating its name or address.
        final String codCnt = buscarContribuinte(documento)
                .map(GrContribuintesDTO::getCodCnt)
                .orElseGet(() -> {
                    final GrContribuintesDTO contribuinte = GrContribuintesDTO.builder()
                            .cnpjCnt(documento)
                            .tipoCnt(DocumentoUtils.isPessoaFisica(documento) ? "F" : "J")
                            .nomeCnt(pessoa.getNome())
                            .build();
                    // The comparator ranks CADASTRO addresses first (false before true). Without
                    // one, any linked address is used, and a Pessoa without addresses is
                    // registered without one.
                    Optional.ofNullable(pessoa.getEnderecos()).orElse(Set.of()).stream()
                            .filter(e -> e.getEndereco() != null)
                            .min((a, b) -> Boolean.compare(a.getTipo() != TipoEndereco.CADASTRO, b.getTipo() != TipoEndereco.CADASTRO))
                            .map(PessoaEndereco::getEndereco)
                            .ifPresent(endereco -> copiarEndereco(endereco, contribuinte));
                    return cadastrarContribuinte(contribuinte);
                });
        // Written back on the Pessoa whether the code was found or newly registered.
        pessoa.setCodCnt(codCnt);
        return codCnt;
    }

    private String cadastrarContribuinte(final GrContribuintesDTO contribuinte) {
        // A reply without codCnt is treated as a failed registration.
        final GrContribuintesDTO criado = principalSia7Client.salvarContribuinte(contribuinte);
        if (criado == null || StringUtils.isBlank(criado.getCodCnt())) {
            throw new ZalletoException("O SIA não retornou o contribuinte cadastrado: " + contribuinte.getCnpjCnt());
        }
        return criado.getCodCnt();
    }

    private Optional<GrContribuintesDTO> buscarContribuinte(final String documento) {
        if (StringUtils.isBlank(documento)) {
            return Optional.empty();
        }
        // Takes the first row of an equality filter on the normalized document; a null page gives
        // empty.
        return Optional.ofNullable(principalSia7Client.findAllContribuintes(
                        String.format("cnpjCnt==\"%s\"", DocumentoUtils.normalizar(documento)), 0, 1, null))
                .flatMap(r -> r.getData().stream().findFirst());
    }

    private Optional<GrContribuintesDTO> buscarContribuintePeloCodigo(final String codCnt) {
        if (StringUtils.isBlank(codCnt)) {
            return Optional.empty();
        }
        // A 404 means the code is unknown, which lets sincronizarContribuinteEmpresa fall back to
        // the document search.
        try {
            return Optional.ofNullable(principalSia7Client.findContribuinteById(codCnt));
        } catch (FeignException.NotFound e) {
            return Optional.empty();
        }
    }

    private static void copiarEndereco(final Endereco endereco, final GrContribuintesDTO contribuinte) {
        // Only the CEP is reduced to digits. The other fields are copied as they are, nulls
        // included, replacing what the contribuinte had.
        contribuinte.setCepCnt(digitos(endereco.getCep()));
        contribuinte.setCodLogCnt(endereco.getCodLog());
        contribuinte.setLograCnt(endereco.getLogradouro());
        contribuinte.setNumeroCnt(endereco.getNumero());
        contribuinte.setCompleCnt(endereco.getComplemento());
        contribuinte.setCodBaiCnt(endereco.getCodBai());
        contribuinte.setBairroCnt(endereco.getBairro());
    }

    /**
     * SIA7 CNAE code (Cnae.codSia, else the code's digits) → principal flag of the main
     * (non-auxiliary) activities; a CNAE given as principal and secondary counts as principal.
     */
    private static Map<String, String> cnaesSolicitacao(final Solicitacao solicitacao) {
        final Map<String, String> cnaes = new LinkedHashMap<>();
        // Auxiliary activities and activities without a CNAE are skipped.
        Optional.ofNullable(solicitacao.getAtividades()).orElse(Set.of()).stream()
                .filter(a -> a.getAuxiliar() != SimNao.SIM && a.getCnae() != null)
                .forEach(a -> {
                    // A CNAE without codSia and with codigo 4711-3/02 gives the key 4711302.
                    final String codCna = StringUtils.isNotBlank(a.getCnae().getCodSia()) ? a.getCnae().getCodSia() : digitos(a.getCnae().getCodigo());
                    if (StringUtils.isNotBlank(codCna)) {
                        // merge keeps a principal flag once it is set. Secondary then principal,
                        // or principal then secondary, both end as principal.
                        cnaes.merge(codCna, flag(a.getPrincipal()), (atual, nova) -> flag(SimNao.SIM).equals(atual) ? atual : nova);
                    }
                });
        return cnaes;
    }

    /**
     * Links the CNAE and every municipal activity (desdobro) SIA7 maps to it; only the first
     * desdobro of a principal CNAE is principal.
     */
    private void vincularCnae(final String codMbl, final String codCna, final String principal) {
        // The CNAE link comes first, and its desdobros are then linked in the order SIA7 returns
        // them.
        mobiliarioSia7Client.vincularCnae(LiCadcnaeDTO.builder().codMblCdc(codMbl).codCnaCdc(codCna).principalCdc(principal).build());
        final List<LiCnaeAtivdesdoDTO> desdobros = lista(mobiliarioSia7Client.recuperarDesdobros(codCna));
        // For a principal CNAE with desdobros A and B, A is linked with the principal flag and B
        // with flag(NAO). For a secondary CNAE, both receive the secondary flag.
        for (int i = 0; i < desdobros.size(); i++) {
            mobiliarioSia7Client.vincularAtividades(LiCadAtivDTO.builder()
                    .codMblCat(codMbl)
                    .codAtdCat(desdobros.get(i).getCodAtdCad())
                    .principalCat(i == 0 ? principal : flag(SimNao.NAO))
                    .build());
        }
    }

    /**
     * CNAEs no longer in the request are unlinked; a CNAE whose principal flag changed is linked
     * again with the new flag; new ones are linked with their municipal activities.
     */
    private void atualizarCnaes(final String codMbl, final Map<String, String> novos) {
        final List<LiCadcnaeDTO> atuais = lista(mobiliarioSia7Client.buscarCnaesEmpresas(codMbl));
        // Removals run before any linking and use the list read at the start.
        atuais.stream()
                .filter(atual -> !novos.containsKey(atual.getCodCnaCdc()))
                .forEach(mobiliarioSia7Client::removerVinculoAtividade);
        novos.forEach((codCna, principal) -> {
            final Optional<LiCadcnaeDTO> atual = atuais.stream().filter(a -> Objects.equals(a.getCodCnaCdc(), codCna)).findFirst();
            if (atual.isEmpty()) {
                vincularCnae(codMbl, codCna, principal);
            } else if (!Objects.equals(atual.get().getPrincipalCdc(), principal)) {
                // When only the flag changed, just the CNAE link is replaced; its municipal
                // activity links are left as they were.
                mobiliarioSia7Client.removerVinculoAtividade(atual.get());
                mobiliarioSia7Client.vincularCnae(LiCadcnaeDTO.builder().codMblCdc(codMbl).codCnaCdc(codCna).principalCdc(principal).build());
            }
        });
    }

    /**
     * Sócios without an end date.
     */
    private List<LiSociosDTO> sociosAtuais(final String codMbl) {
        // A sócio with any non-blank dtaFimSoc counts as ended.
        return lista(mobiliarioSia7Client.buscarSociosEmpresas(codMbl)).stream()
                .filter(s -> StringUtils.isBlank(s.getDtaFimSoc()))
                .collect(Collectors.toList());
    }

    /**
     * codCnt is the sócio's contribuinte, resolved here when null. A sócio whose contribuinte
     * cannot be found or registered is left out with a warning.
     */
    private void vincularSocio(final String codMbl, final SolicitacaoPessoa socio, final String codCnt) {
        try {
            // The contribuinte is resolved inside the try, so a lookup or registration failure is
            // logged like a link failure. Dates are sent in LocalDate's ISO form, and a missing
            // start date becomes today.
            mobiliarioSia7Client.vincularSocio(LiSociosDTO.builder()
                    .codMblSoc(codMbl)
                    .codCntSoc(codCnt != null ? codCnt : contribuinteSocio(socio.getPessoa()))
                    .qualificacaoSoc(socio.getQualificacao())
                    .dtaIniSoc(String.valueOf(socio.getDataInicio() != null ? socio.getDataInicio() : LocalDate.now()))
                    .dtaFimSoc(socio.getDataTermino() != null ? String.valueOf(socio.getDataTermino()) : null)
                    .percentualSoc(socio.getPorcentagemParticipacao())
                    .build());
        } catch (Exception e) {
            // Swallowed so one sócio does not stop the others or the caller's flow.
            log.warn("Sócio {} não vinculado ao mobiliário {}: {}", socio.getPessoa().getDocumento(), codMbl, e.getMessage());
        }
    }

    private void atualizarSocios(final String codMbl, final List<SolicitacaoPessoa> socios) {
        // Current sócios are read once before any change, and every comparison below uses this
        // list.
        final List<LiSociosDTO> atuais = sociosAtuais(codMbl);
        final Map<String, SolicitacaoPessoa> novos = new LinkedHashMap<>();
        socios.forEach(socio -> {
            try {
                // Keyed by contribuinte code, so when two request sócios resolve to the same
                // contribuinte only the first is kept. Resolving a sócio may register a new
                // contribuinte.
                novos.putIfAbsent(contribuinteSocio(socio.getPessoa()), socio);
            } catch (Exception e) {
                // A sócio whose contribuinte cannot be resolved does not enter novos.
                log.warn("Sócio {} não vinculado ao mobiliário {}: {}", socio.getPessoa().getDocumento(), codMbl, e.getMessage());
            }
        });
        // Sócios present in SIA7 but missing from the request are ended with today's date instead
        // of being removed.
        atuais.stream()
                .filter(atual -> !novos.containsKey(atual.getCodCntSoc()))
                .forEach(atual -> {
                    atual.setDtaFimSoc(String.valueOf(LocalDate.now()));
                    mobiliarioSia7Client.atualizarSocio(atual);
                });
        novos.forEach((codCnt, socio) -> {
            // Only contribuintes without a current link are linked, using the code already
            // resolved above.
            if (atuais.stream().noneMatch(atual -> Objects.equals(atual.getCodCntSoc(), codCnt))) {
                vincularSocio(codMbl, socio, codCnt);
            }
        });
    }

    private static String ordenado(final Stream<?> valores) {
        // Nulls are dropped and values are sorted as strings, so 10 sorts before 9. The joined
        // result is the form that gets compared.
        return valores.filter(Objects::nonNull).map(String::valueOf).sorted().collect(Collectors.joining(", "));
    }

    private static <T> List<T> lista(final List<T> valores) {
        // Lets callers stream a null client reply as an empty list.
        return valores != null ? valores : List.of();
    }

    private static String flag(final SimNao valor) {
        // A null SimNao counts as NAO, and the value sent is its code as a string.
        return String.valueOf((valor != null ? valor : SimNao.NAO).getCode());
    }

    private static String digitos(final String valor) {
        // Keeps digits only; null stays null.
        return valor != null ? valor.replaceAll("[^0-9]", "") : null;
    }
}
