/*
 * Pulls company records for a date range from the remote integration service behind SinqClient and
 * turns each one into a SolicitacaoDTO. Records not yet stored locally are saved, and their
 * reading is then confirmed back to that service. In sincronizarEmpresas, buscarEmpresas fetches
 * the list, and processarEmpresa builds the request through the make* helpers and
 * processarEventos. gerarEnderecoCadastro then adds a CADASTRO address derived from the
 * VIABILIDADE one, and jaSincronizada decides between saving and only confirming.
 * consultarEmpresas runs the same conversion as a preview, without saving or confirming. Client
 * ids, access key, municipality and the VersaoSIA switch between SIA7 and SIA8 lookups all come
 * from the shared Constants.APP_CONFIG.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.service;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.controller.mapper.EnquadramentoDTOMapper;
import br.com.zalleto.sia.abertura.application.controller.mapper.NaturezaJuridicaDTOMapper;
import br.com.zalleto.sia.abertura.application.controller.mapper.SolicitacaoDTOMapper;
import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.CboDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.CnaeDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.ContatoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.EmpresaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.EnderecoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.EnquadramentoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.MunicipioDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaEnderecoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaFisicaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaJuridicaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SincronizacaoLogSolicitacaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoAtividadeDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoEnderecoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoEventoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoPessoaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoStatusDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoUnidadeDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.TipoInscricaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.TipoLogradouroDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.CepTipologiaDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrBairroDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrLograDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.IpCadIptuDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiMobilDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.PageResponseSia7DTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.iptu.IpCadastro;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiMobil;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Bairro;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Logradouro;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Tipologia;
import br.com.zalleto.sia.abertura.application.enums.OrigemInformacao;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.StatusLogSincronizacao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoAutonomo;
import br.com.zalleto.sia.abertura.application.enums.TipoContato;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoImovel;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.service.CboService;
import br.com.zalleto.sia.abertura.application.service.EnquadramentoService;
import br.com.zalleto.sia.abertura.application.service.NaturezaJuridicaService;
import br.com.zalleto.sia.abertura.application.service.sia7.MobiliarioSia7Service;
import br.com.zalleto.sia.abertura.application.service.sia7.PrincipalSia7Service;
import br.com.zalleto.sia.abertura.application.service.sia8.EnderecoService;
import br.com.zalleto.sia.abertura.application.service.sia8.MobiliarioService;
import br.com.zalleto.sia.abertura.integrador.IntegradorSolicitacaoService;
import br.com.zalleto.sia.abertura.integrador.sinq.client.SinqClient;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.Contador;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.DadosAtividade;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.DadosEmpresa;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.Empresa;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.Endereco;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.Periodo;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.RequestConfirmarLeitura;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.RequestObterEmpresas;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.ResponseObterEmpresas;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.Socios;
import br.com.zalleto.sia.abertura.integrador.sinq.enums.Situacao;
import br.com.zalleto.sia.abertura.integrador.sinq.enums.TipoPessoa;
import br.com.zalleto.sia.abertura.util.DocumentoUtils;

import feign.Response;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service with no per-call state: its only fields are the injected collaborators, set once
 * by the constructor, plus the static porte map.
 */
@Service
public class SinqService {

    private static final Logger log = LoggerFactory.getLogger(SinqService.class);

    /**
     * Pattern is day/month/year hour:minute. It parses date-time strings in parseLocalDateTime and
     * also the partner start and end strings in makePessoas. LocalDate.parse with this pattern
     * still needs the hour and minute part in the text, otherwise it throws
     * DateTimeParseException.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    /**
     * Local enquadramento codes passed to enquadramentoService.findByCodigo in makeEmpresa.
     * Incoming porte strings reach them through ENQUADRAMENTOS_MAP, while a true MEI flag selects
     * COD_ENQUADRAMENTO_MEI directly.
     */
    public static final int COD_ENQUADRAMENTO_MICROEMPRESA = 1;
    public static final int COD_ENQUADRAMENTO_PEQUENOPORTE = 2;
    public static final int COD_ENQUADRAMENTO_MEI = 3;
    public static final int COD_ENQUADRAMENTO_OUTROS = 4;
    public static final int COD_ENQUADRAMENTO_GRANDE = 5;
    public static final int COD_ENQUADRAMENTO_INDUSTRIA = 6;
    public static final int COD_ENQUADRAMENTO_MEDIO = 7;

    /**
     * Translates the porte string of the incoming company data into a local enquadramento code.
     * Lookups are case-sensitive exact matches, so a porte absent from the keys gives null, which
     * makeEmpresa logs as a warning and turns into a null enquadramento. The map is public and
     * mutable, so entries added elsewhere would change that lookup.
     */
    public static final Map<String, Integer> ENQUADRAMENTOS_MAP = new HashMap<>();

    static {
        // Map.of rejects null and duplicate keys, so a repeated key here fails class
        // initialisation. putAll copies the seven pairs into the mutable HashMap.
        ENQUADRAMENTOS_MAP.putAll(Map.of(
                "GD", COD_ENQUADRAMENTO_GRANDE,
                "MD", COD_ENQUADRAMENTO_MEDIO,
                "I", COD_ENQUADRAMENTO_INDUSTRIA,
                "M", COD_ENQUADRAMENTO_MEI,
                "ME", COD_ENQUADRAMENTO_MICROEMPRESA,
                "PQ", COD_ENQUADRAMENTO_PEQUENOPORTE,
                "x", COD_ENQUADRAMENTO_OUTROS
        ));
    }

    private final EnquadramentoDTOMapper enquadramentoDTOMapper;
    private final SinqClient sinqClient;
    /**
     * Both mobiliário services are queried for every processed company, whatever VersaoSIA is
     * configured. processarEmpresa uses a hit in either one to choose ALTERACAO, and makeEmpresa
     * takes registry codes from them.
     */
    private final MobiliarioService mobiliarioService;
    private final MobiliarioSia7Service mobiliarioSia7Service;

    /**
     * Local gateway used for saving solicitations, duplicate checks, receipt records and lookups
     * of municipalities, street types, CNAE, events, property inscriptions and inscription types.
     */
    private final IntegradorSolicitacaoService integradorSolicitacaoService;
    private final NaturezaJuridicaService naturezaJuridicaService;
    private final CboService cboService;
    private final PrincipalSia7Service principalSia7Service;
    private final EnderecoService enderecoService;
    private final SolicitacaoDTOMapper mapper;
    private final NaturezaJuridicaDTOMapper naturezaJuridicaDTOMapper;
    private final EnquadramentoService enquadramentoService;

    /**
     * Returns one log entry per company returned, or a single SINCRONIZADO entry when none came
     * back. Each company runs in its own try block, so one failure adds an ERRO entry and the loop
     * moves on. A failure inside buscarEmpresas itself is not caught here and propagates to the
     * caller.
     */
    public List<SincronizacaoLogSolicitacaoDTO> sincronizarEmpresas(LocalDate dataInicial, LocalDate dataFinal) {
        List<SincronizacaoLogSolicitacaoDTO> logs = new ArrayList<>();
        RequestObterEmpresas requestObterEmpresas = new RequestObterEmpresas();
        requestObterEmpresas.setDataInicio(dataInicial);
        requestObterEmpresas.setDataTermino(dataFinal);

        // buscarEmpresas fills the credential fields on this request before calling the client and
        // never returns null.
        List<Empresa> empresaList = buscarEmpresas(requestObterEmpresas);
        if (empresaList.isEmpty()) {
            logs.add(SincronizacaoLogSolicitacaoDTO.builder().status(StatusLogSincronizacao.SINCRONIZADO).descricao("A busca não retornou empresas!").build());
        } else {
            empresaList.forEach(empresa -> {
                try {
                    SolicitacaoDTO dto = processarEmpresa(empresa);
                    // Derives the CADASTRO address from the first VIABILIDADE address. findFirst
                    // ends the stream before ifPresent runs, so adding to the same list does not
                    // disturb the iteration. The list is the mutable ArrayList built in
                    // processarEmpresa. When the company had no address, nothing is added. A
                    // failure in gerarEnderecoCadastro surfaces as ZalletoException and lands in
                    // the catch below, so the company is neither saved nor confirmed.
                    dto.getEnderecos().stream()
                            .filter(end -> end.getTipoEndereco().equals(TipoEndereco.VIABILIDADE))
                            .findFirst()
                            .ifPresent(viabilidade -> dto.getEnderecos().add(gerarEnderecoCadastro(Optional.of(viabilidade))));

                    // Solicitations already known are not saved again, but their reading is still
                    // confirmed and a receipt recorded for the stored match.
                    if (!jaSincronizada(dto)) {
                        // Saving comes before confirmation so that confirmarLeituraEmpresas can
                        // find this new solicitation by its code and record its receipt. The
                        // returned entity supplies the id written to the log.
                        Solicitacao solicitacao = integradorSolicitacaoService.salvar(mapper.toEntity(dto));
                        confirmarLeituraEmpresas(Collections.singletonList(dto.getCodigoSolicitacao()));
                        // Runs only after the confirmation call returned without throwing. If
                        // confirmation throws, this step is skipped and the company gets an ERRO
                        // entry even though salvar already ran.
                        integradorSolicitacaoService.finalizarSinq(solicitacao);
                        logs.add(SincronizacaoLogSolicitacaoDTO.builder()
                                .status(StatusLogSincronizacao.SINCRONIZADO)
                                .descricao("Sincronizado com sucesso.")
                                .idSolicitacao(solicitacao.getId()).build());
                    } else {
                        //recebe mesmo assim
                        confirmarLeituraEmpresas(Collections.singletonList(dto.getCodigoSolicitacao()));

                        // The description carries the solicitation code and the inscrição
                        // municipal; a null inscrição is printed as the text null.
                        logs.add(SincronizacaoLogSolicitacaoDTO.builder().status(StatusLogSincronizacao.SINCRONIZADO).
                                descricao("Solicitação " + dto.getCodigoSolicitacao() + " (inscrição " + dto.getEmpresa().getInscricaoMunicipal() + ") sincronizada anteriormente, recebimento informado!")
                                .build());
                    }
                } catch (Exception e) {
                    log.error("Error on sincronizarEmpresas", e);
                    // Uses the exception message. When that is blank, it uses the cause's
                    // toString, and when there is no cause either, the description is empty.
                    logs.add(SincronizacaoLogSolicitacaoDTO.builder()
                            .status(StatusLogSincronizacao.ERRO)
                            .descricao(StringUtils.defaultIfBlank(e.getMessage(), e.getCause() != null ? e.getCause().toString() : ""))
                            .build());
                }
            });
        }
        return logs;
    }

    /**
     * The duplicate check depends on the request type. An ABERTURA is matched by the company's
     * inscrição municipal, and any other type, which processarEmpresa sets as ALTERACAO or
     * ENCERRAMENTO, by the remote solicitation code. So a new opening whose inscrição is already
     * stored counts as synchronised even under a different code.
     */
    private boolean jaSincronizada(SolicitacaoDTO dto) {
        if (dto.getTipoSolicitacao() == TipoSolicitacao.ABERTURA) {
            return integradorSolicitacaoService.existeInscricaoMunicpal(dto.getEmpresa().getInscricaoMunicipal());
        } else {
            return integradorSolicitacaoService.existeCodigoSolicitacao(dto.getCodigoSolicitacao());
        }
    }

    /**
     * Mutates the given request, overwriting idCliente, idFornecedor and chaveDeAcesso with the
     * configured values, so callers only need to set the period.
     */
    public List<Empresa> buscarEmpresas(RequestObterEmpresas requestObterEmpresas) {
        requestObterEmpresas.setIdCliente(Constants.APP_CONFIG.getIdCliente());
        requestObterEmpresas.setIdFornecedor(Constants.APP_CONFIG.getIdFornecedor());
        requestObterEmpresas.setChaveDeAcesso(Constants.APP_CONFIG.getAccessKeyId());

        ResponseObterEmpresas response = sinqClient.obterEmpresas(requestObterEmpresas);
        // A null listaObj becomes a new empty list; otherwise the response's own list is returned
        // as is.
        if (response.getListaObj() == null) {
            log.debug("Lista na resposta da SINQ veio nula!");
            return new ArrayList<>();
        }
        return response.getListaObj();
    }

    public void informarRecebimento(List<String> codigos) {
        // Codes arrive as strings and are parsed with Long.parseLong, so one non-numeric code
        // throws NumberFormatException before any remote call is made.
        List<Long> idsConfirmarLeitura = codigos.stream().map(Long::parseLong).collect(Collectors.toList());
        confirmarLeituraEmpresas(idsConfirmarLeitura);
    }

    /**
     * Only HTTP 200 or 201 counts as success. Then reception is recorded for each id that matches
     * a local solicitation; ids with no match are skipped. Every failure, including one from
     * salvarRecebimento, surfaces as ZalletoException.
     */
    public void confirmarLeituraEmpresas(List<Long> idsConfirmarLeitura) {
        // The outer catch also catches the ZalletoException thrown for a non-success status, so
        // that one is wrapped a second time with the same message.
        try {
            RequestConfirmarLeitura requestConfirmarLeituraEmpresas = new RequestConfirmarLeitura();
            requestConfirmarLeituraEmpresas.setIdCliente(Constants.APP_CONFIG.getIdCliente());
            requestConfirmarLeituraEmpresas.setIdFornecedor(Constants.APP_CONFIG.getIdFornecedor());
            requestConfirmarLeituraEmpresas.setChaveDeAcesso(Constants.APP_CONFIG.getAccessKeyId());
            requestConfirmarLeituraEmpresas.setIdsConfirmarLeitura(idsConfirmarLeitura);

            // Try-with-resources closes the feign Response and its body whatever the status,
            // including when a receipt save throws.
            try (Response response = sinqClient.confirmarLeituraEmpresas(requestConfirmarLeituraEmpresas)) {
                if (response.status() == 200 || response.status() == 201) {
                    // Only the first solicitation found for each code gets the receipt, even when
                    // buscarSolicitacaoPeloCod returns several.
                    idsConfirmarLeitura.forEach(codSolicitacao -> {
                        Optional<Solicitacao> solicitacao = integradorSolicitacaoService
                                .buscarSolicitacaoPeloCod(codSolicitacao).stream().findFirst();
                        solicitacao.ifPresent(integradorSolicitacaoService::salvarRecebimento);
                    });
                } else {
                    // The HTTP reason phrase becomes the message, and no receipt is recorded for
                    // any id in the list.
                    throw new ZalletoException(response.reason());
                }
            }
        } catch (Exception ex) {
            throw new ZalletoException(ex.getMessage(), ex);
        }
    }

    /**
     * Preview of what a synchronisation would import. It converts and filters, but does not add
     * CADASTRO addresses, save or confirm anything. An empty fetch throws ZalletoException instead
     * of returning an empty list.
     */
    public List<SolicitacaoDTO> consultarEmpresas(RequestObterEmpresas requestObterEmpresas) {
        List<Empresa> empresas = buscarEmpresas(requestObterEmpresas);
        if (empresas.isEmpty()) {
            throw new ZalletoException("Nenhuma empresa foi retornada!");
        }

        return empresas.stream()
                .map(emp -> {
                    try {
                        return processarEmpresa(emp);
                    } catch (Exception e) {
                        // A company whose conversion throws is dropped after a debug log, so the
                        // result can be shorter than the fetch without any error reaching the
                        // caller; already-synchronised ones are filtered out next.
                        log.debug("", e);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .filter(dto -> !jaSincronizada(dto))
                .collect(Collectors.toList());
    }

    /**
     * Decides the request type in steps. It starts as ABERTURA and becomes ALTERACAO when the
     * normalised CNPJ is found in either mobiliário registry. It becomes ENCERRAMENTO when
     * situacao is set to anything other than ATIVA or INDETERMINADA, overriding the earlier
     * choice. For example, a company found in a registry with such a situacao ends as
     * ENCERRAMENTO, while a null situacao keeps ABERTURA or ALTERACAO.
     */
    public SolicitacaoDTO processarEmpresa(Empresa empresa) {
        TipoSolicitacao tipoSolicitacao = TipoSolicitacao.ABERTURA;
        // The normalised document is used for both registry lookups and for the DTO's cnpj, while
        // makeEmpresa keeps the raw getCpfCnpj value as the person document.
        String cnpj = DocumentoUtils.normalizar(empresa.getDados().getCpfCnpj());
        Optional<LiMobil> mobiliarioSia8 = mobiliarioService.buscarMobiliarioSia8ByCNPJ(cnpj);
        Optional<LiMobilDTO> mobiliarioSia7 = mobiliarioSia7Service.buscarMobiliarioSia7ByCNPJ(cnpj);
        if (mobiliarioSia8.isPresent() || mobiliarioSia7.isPresent()) {
            tipoSolicitacao = TipoSolicitacao.ALTERACAO;
        }

        if (empresa.getDados().getSituacao() != null
                && empresa.getDados().getSituacao() != Situacao.ATIVA
                && empresa.getDados().getSituacao() != Situacao.INDETERMINADA) {
            tipoSolicitacao = TipoSolicitacao.ENCERRAMENTO;
        }

        // Two initial ANDAMENTO entries, one dated by the event and one by the inclusion. A blank
        // date string becomes the current time through parseLocalDateTime. The list is wrapped in
        // an ArrayList so it stays modifiable.
        final ArrayList<SolicitacaoStatusDTO> situacoes = new ArrayList<>(Arrays.asList(
                SolicitacaoStatusDTO.builder()
                        .dtStatus(parseLocalDateTime(empresa.getDados().getDataDoAcontecimento()))
                        .status(StatusSolicitacao.ANDAMENTO)
                        .origem(OrigemInformacao.JUNTA_COMERCIAL)
                        .descricao("Início da solicitação")
                        .build(),
                SolicitacaoStatusDTO.builder()
                        .dtStatus(parseLocalDateTime(empresa.getDados().getInclusao()))
                        .status(StatusSolicitacao.ANDAMENTO)
                        .origem(OrigemInformacao.JUNTA_COMERCIAL)
                        .descricao("Inclusão na Integração- SINQ")
                        .build()));

        // CBO is set only when the data has a CBO with a code that cboService finds; every other
        // case leaves it null.
        CboDTO cbo = null;
        if (empresa.getDados().getCbo() != null) {
            if (empresa.getDados().getCbo().getCodigo() != null) {
                cbo = cboService.findByCodigo(empresa.getDados().getCbo().getCodigo())
                        .map(x -> CboDTO.builder()
                                .id(x.getId())
                                .codigo(x.getCodigo())
                                .descricao(x.getDescricao())
                                .build())
                        .orElse(null);
            }
        }

        // At most one address is produced here, the principal VIABILIDADE one. Without tipoCod the
        // property type defaults to SEM_REGULARIZACAO. The inscription comes from incra for RURAL
        // and from inscricaoImobiliaria for any other type.
        final ArrayList<SolicitacaoEnderecoDTO> enderecoDTOS = new ArrayList<>();
        Endereco endereco = empresa.getDados().getEndereco();
        if (endereco != null) {
            TipoImovel tipoImovel = TipoImovel.SEM_REGULARIZACAO;
            if (endereco.getTipoCod() != null) {
                tipoImovel = TipoImovel.of(endereco.getTipoCod().getCod());
            }
            // The inscription type is resolved from the property type, so the default
            // SEM_REGULARIZACAO also gets one.
            TipoInscricaoDTO tipoInscricao = integradorSolicitacaoService.findTipoInscricaoByTipoImovel(tipoImovel);
            enderecoDTOS.add(SolicitacaoEnderecoDTO.builder()
                    .principal(SimNao.SIM)
                    .tipoImovel(tipoImovel)
                    .tipoEndereco(TipoEndereco.VIABILIDADE)
                    .tipoInscricao(tipoInscricao)
                    .inscricao(tipoImovel == TipoImovel.RURAL ? endereco.getIncra() : endereco.getInscricaoImobiliaria())
                    .endereco(makeEndereco(endereco))
                    .build());
        }

        // getId().longValue() requires a non-null id; a null one throws NullPointerException,
        // which sincronizarEmpresas records as an error for this company. tipoAutonomo is
        // DECA_FISICO only for TipoPessoa.F and null otherwise. dataStatus and dataInclusao each
        // call LocalDateTime.now() separately.
        return SolicitacaoDTO.builder()
                .cnpj(cnpj)
                .codigoSolicitacao(empresa.getDados().getId().longValue())
                .tipoSolicitacao(tipoSolicitacao)
                .tipoAutonomo(empresa.getDados().getTipoPessoa() == TipoPessoa.F ? TipoAutonomo.DECA_FISICO : null)
                .protocoloRedesim(empresa.getDados().getProtocolo())
                .situacao(empresa.getDados().getSituacaoRFB())
                .dataSolicitacao(parseLocalDateTime(empresa.getDados().getDataDoAcontecimento()))
                .dataStatus(LocalDateTime.now())
                .dataInclusao(LocalDateTime.now())
                .status(StatusSolicitacao.ANDAMENTO)
                .empresa(makeEmpresa(empresa.getDados(), mobiliarioSia8, mobiliarioSia7))
                .atividades(makeAtividades(empresa.getDados().getAtividades()))
                .enderecos(enderecoDTOS)
                .unidades(makeUnidades(empresa.getDados().getAreaTotal(), empresa.getDados().getAreaUtilizada()))
                .pessoas(makePessoas(empresa.getDados().getSocios(), empresa.getDados().getContador()))
                .statusList(situacoes)
                .cbo(cbo)
                .eventos(processarEventos(empresa.getDados().getEventosRFB()))
                .build();
    }

    /**
     * Partners without a CPF are skipped, and the rest become people in list order. The
     * accountant, when valid, is appended last. socios is streamed directly, so it must not be
     * null.
     */
    private List<SolicitacaoPessoaDTO> makePessoas(List<Socios> socios, Contador contador) {
        List<SolicitacaoPessoaDTO> pessoas = socios.stream()
                .filter(s -> s.getCpf() != null)
                .map(socio -> {
                    List<PessoaEnderecoDTO> enderecoDTOS = new ArrayList<>();
                    // A partner's address is kept as a CADASTRO address only when present.
                    // Contacts come from the partner's own DDD, phone and e-mail through
                    // makeContatos.
                    if (socio.getEndereco() != null) {
                        enderecoDTOS.add(PessoaEnderecoDTO.builder()
                                .tipo(TipoEndereco.CADASTRO)
                                .endereco(makeEndereco(socio.getEndereco()))
                                .build());
                    }
                    // Only an explicit TRUE marks a legal representative; null or false gives
                    // SOCIO.
                    return SolicitacaoPessoaDTO.builder()
                            .tipoRelacionamento(Boolean.TRUE.equals(socio.getRepresentanteLegal()) ? TipoRelacionamento.REPRESENTANTE_LEGAL : TipoRelacionamento.SOCIO)
                            .valorParticipacao(socio.getParticipacao())
                            .principal(SimNao.NAO)
                            .qualificacao(socio.getQualificacao())
                            .dataInicio(socio.getInicio() != null ? LocalDate.parse(socio.getInicio(), FORMATTER) : null)
                            .dataTermino(socio.getFim() != null ? LocalDate.parse(socio.getFim(), FORMATTER) : null)
                            .pessoa(PessoaDTO.builder()
                                    .documento(socio.getCpf())
                                    .nome(socio.getNome())
                                    .tipo(br.com.zalleto.sia.abertura.application.enums.TipoPessoa.FISICA)
                                    .pessoaFisica(PessoaFisicaDTO.builder().build())
                                    .enderecos(enderecoDTOS)
                                    .contatos(makeContatos(socio.getDdd(), socio.getTelefone(), socio.getEmail()))
                                    .build())
                            .build();
                }).collect(Collectors.toCollection(ArrayList::new));
        makeContador(contador).ifPresent(pessoas::add);
        return pessoas;
    }

    /**
     * Produces the accountant only when a non-blank document is present; otherwise it returns
     * Optional.empty and no person is added. The person type comes from the normalised document's
     * length: longer than DocumentoUtils.TAMANHO_CPF gives JURIDICA, otherwise FISICA. Exactly one
     * of the two empty detail objects is set to match.
     */
    private Optional<SolicitacaoPessoaDTO> makeContador(Contador contador) {
        if (contador != null && StringUtils.isNotBlank(contador.getCpfCnpj())) {
            final String documento = DocumentoUtils.normalizar(contador.getCpfCnpj());
            final br.com.zalleto.sia.abertura.application.enums.TipoPessoa tipo = documento.length() > DocumentoUtils.TAMANHO_CPF ? br.com.zalleto.sia.abertura.application.enums.TipoPessoa.JURIDICA : br.com.zalleto.sia.abertura.application.enums.TipoPessoa.FISICA;
            final PessoaFisicaDTO pessoaFisica = tipo == br.com.zalleto.sia.abertura.application.enums.TipoPessoa.FISICA ? PessoaFisicaDTO.builder().build() : null;
            final PessoaJuridicaDTO pessoaJuridica = tipo == br.com.zalleto.sia.abertura.application.enums.TipoPessoa.JURIDICA ? PessoaJuridicaDTO.builder().build() : null;

            // Contacts are added in the order e-mail, mobile, landline. Each phone is added only
            // when both its DDD and number are non-blank, and they are concatenated without a
            // separator. The landline pair is also stored with TipoContato.CELULAR.
            List<ContatoDTO> contatos = new ArrayList<>();
            if (StringUtils.isNotBlank(contador.getEmail())) {
                contatos.add(ContatoDTO.builder().tipo(TipoContato.EMAIL).contato(contador.getEmail()).build());
            }

            if (StringUtils.isNotBlank(contador.getDddCelular()) && StringUtils.isNotBlank(contador.getCelular())) {
                contatos.add(ContatoDTO.builder().tipo(TipoContato.CELULAR).contato(contador.getDddCelular().concat(contador.getCelular())).build());
            }

            if (StringUtils.isNotBlank(contador.getDddTelefone()) && StringUtils.isNotBlank(contador.getTelefone())) {
                contatos.add(ContatoDTO.builder().tipo(TipoContato.CELULAR).contato(contador.getDddTelefone().concat(contador.getTelefone())).build());
            }
            // Unlike the partners built in makePessoas, the accountant entry carries
            // ObjectState.INSERTED and has no addresses.
            return Optional.of(SolicitacaoPessoaDTO.builder()
                    .tipoRelacionamento(TipoRelacionamento.CONTADOR)
                    .principal(SimNao.NAO)
                    .objectState(ObjectState.INSERTED)
                    .pessoa(PessoaDTO.builder()
                            .documento(documento)
                            .nome(contador.getNome())
                            .tipo(tipo)
                            .pessoaFisica(pessoaFisica)
                            .pessoaJuridica(pessoaJuridica)
                            .contatos(contatos)
                            .build())
                    .build());
        }
        return Optional.empty();
    }

    /**
     * Processa a string de eventos recebida da SINQ e retorna a lista de SolicitacaoEventoDTO
     * correspondentes. Os códigos não encontrados são descartados, e códigos não numéricos
     * são ignorados com aviso nos logs.
     *
     * @param eventosRFB string no formato "1,2,3" (ou vazia/nula)
     * @return lista de eventos encontrados; lista vazia se nenhum evento for válido
     */
    private List<SolicitacaoEventoDTO> processarEventos(String eventosRFB) {
        // Worked example: the text " 10, ,ab,7" splits into four pieces that trim to 10, an empty
        // string, ab and 7. The empty one is dropped, ab logs a warning and yields null, and 10
        // and 7 are looked up, with any not found also dropping out. A repeated code is looked up
        // once per occurrence.
        if (StringUtils.isBlank(eventosRFB)) {
            return new ArrayList<>();
        }
        return Arrays.stream(eventosRFB.split(","))
                .map(String::trim)
                .filter(StringUtils::isNotBlank)
                .map(cod -> {
                    try {
                        return integradorSolicitacaoService.findSolicitacaoEventoByCod(Integer.parseInt(cod));
                    } catch (NumberFormatException e) {
                        log.warn("Código de evento RFB inválido recebido da SINQ: '{}'", cod);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Builds up to two contacts. A CELULAR is added only when both DDD and number are non-blank,
     * concatenated without a separator (DDD 12 and number 3456 give 123456), then an EMAIL when
     * non-blank. Always returns a new list, possibly empty.
     */
    private List<ContatoDTO> makeContatos(String ddd, String telefone, String email) {
        List<ContatoDTO> contatoDTOS = new ArrayList<>();
        if (StringUtils.isNotBlank(ddd) && StringUtils.isNotBlank(telefone)) {
            contatoDTOS.add(ContatoDTO.builder().tipo(TipoContato.CELULAR).contato(ddd.concat(telefone)).build());
        }
        if (StringUtils.isNotBlank(email)) {
            contatoDTOS.add(ContatoDTO.builder().tipo(TipoContato.EMAIL).contato(email).build());
        }
        return contatoDTOS;
    }

    /**
     * Always returns exactly one unit. Null areas become 0.0: areaUtilizada feeds the
     * establishment area and areaTotal the land area, while building area and frontage are fixed
     * at 0.0.
     */
    private List<SolicitacaoUnidadeDTO> makeUnidades(Double areaTotal, Double areaUtilizada) {
        List<SolicitacaoUnidadeDTO> unidadeDTOS = new ArrayList<>();
        unidadeDTOS.add(SolicitacaoUnidadeDTO.builder()
                .areaEstabelecimento(Optional.ofNullable(areaUtilizada).orElse(0.0))
                .areaImovel(0.0)
                .areaTerreno(Optional.ofNullable(areaTotal).orElse(0.0))
                .testada(0.0)
                .build());
        return unidadeDTOS;
    }

    /**
     * The municipality is resolved from city name and UF, and noMunicipio is SIM only when its id
     * equals the configured municipality id. equals is called on the returned id, so it must not
     * be null. The street type is looked up by its abbreviation code.
     */
    private EnderecoDTO makeEndereco(Endereco endereco) {
        MunicipioDTO municipio = integradorSolicitacaoService.makeMunicipioByNomeAndUf(endereco.getCidade(), endereco.getUf());
        SimNao noMunicipio = SimNao.of(municipio.getId().equals(Constants.APP_CONFIG.getMunicipio().getId()));
        TipoLogradouroDTO tipoLogradouro = integradorSolicitacaoService.findTipoLogByAbrev(endereco.getTipoLogradouroCod());

        return EnderecoDTO.builder()
                .cep(endereco.getCep())
                .numero(endereco.getNumero())
                .logradouro(endereco.getLogradouro())
                .bairro(endereco.getBairro())
                .complemento(endereco.getComplemento())
                .tipoLogradouro(tipoLogradouro)
                .municipio(municipio)
                .noMunicipio(noMunicipio)
                .uf(endereco.getUf())
                .pontoReferencia(endereco.getPontoReferencia())
                .build();
    }

    /**
     * A null list gives an empty one. Each activity takes principal from its flag and starts as
     * not auxiliary and not exercised on site.
     */
    private List<SolicitacaoAtividadeDTO> makeAtividades(List<DadosAtividade> atividades) {
        if (atividades == null) {
            return new ArrayList<>();
        }
        return atividades.stream().map(atv -> {
            SolicitacaoAtividadeDTO dto = SolicitacaoAtividadeDTO.builder()
                    .principal(SimNao.of(atv.getAtividadePrincipal()))
                    .auxiliar(SimNao.NAO)
                    .exerceNoLocal(SimNao.NAO)
                    .build();

            if (StringUtils.isNotBlank(atv.getAtividade().getCodigoClasse())) {
                // The CNAE id is the class code followed by the subclass code, with a null
                // subclass counting as empty: class 1234 and subclass 56 give 123456.
                // Integer.parseInt throws on non-digits, which fails the whole company.
                String codigo = atv.getAtividade().getCodigoClasse().concat(StringUtils.defaultString(atv.getAtividade().getCodigoSubClasse()));
                integradorSolicitacaoService.findCnaeById(Integer.parseInt(codigo))
                        .ifPresent(value -> dto.setCnae(CnaeDTO.builder()
                                .id(value.getId())
                                .codigo(value.getCodigo())
                                .descricao(value.getDescricao())
                                .build()));
            }

            // When no CNAE was found but a description exists, the activity becomes auxiliary and
            // carries the free-text description. With neither, it stays without CNAE and
            // description.
            if (dto.getCnae() == null && atv.getAtividade().getDescricao() != null) {
                dto.setAuxiliar(SimNao.SIM);
                dto.setDescricao(atv.getAtividade().getDescricao());
            }
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * Builds the CADASTRO address for the given VIABILIDADE one. It first tries the property's
     * registered address found by inscricao, in SIA7 or SIA8 according to the configured version.
     * Otherwise it falls back to searching street, district and street type by name. Every
     * failure, including an empty Optional, is rethrown as ZalletoException with the cause
     * appended.
     */
    private SolicitacaoEnderecoDTO gerarEnderecoCadastro(Optional<SolicitacaoEnderecoDTO> enderecoDTOOptional) {
        try {
            if (enderecoDTOOptional.isEmpty()) {
                throw new ZalletoException("A solicitação não possui endereço de viabilidade.");
            }
            SolicitacaoEnderecoDTO enderecoInscricao = enderecoDTOOptional.get();
            EnderecoDTO enderecoDTO = null;
            // The registry lookup runs only for a non-empty inscription. Any exception from it is
            // logged at debug and swallowed, leaving enderecoDTO null so the name search below
            // runs instead.
            if (StringUtils.isNotEmpty(enderecoInscricao.getInscricao())) {
                try {
                    if (Constants.APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA7) {
                        // The mapper receives the found record in the argument that matches the
                        // version and null in the other. mapearEnderecoImovel checks the same
                        // VersaoSIA setting, so it reads the non-null one.
                        enderecoDTO = integradorSolicitacaoService.buscarImovelSIA7(enderecoInscricao.getInscricao()).map(ipCadIptuDTO -> mapearEnderecoImovel(ipCadIptuDTO, null)).orElse(null);
                    } else {
                        enderecoDTO = integradorSolicitacaoService.buscarImovelSIA8(enderecoInscricao.getInscricao()).map(ipCadastro -> mapearEnderecoImovel(null, ipCadastro)).orElse(null);
                    }
                } catch (Exception e) {
                    log.debug("", e);
                }
            }

            // Both branches build the same principal CADASTRO entry with the viabilidade
            // inscription; only the source of the address differs.
            if (enderecoDTO != null) {
                return SolicitacaoEnderecoDTO.builder()
                        .tipoEndereco(TipoEndereco.CADASTRO)
                        .inscricao(enderecoInscricao.getInscricao())
                        .principal(SimNao.SIM)
                        .endereco(enderecoDTO)
                        .build();
            } else {
                // The viabilidade address was built by makeEndereco, so its municipality, CEP and
                // number carry over into the searched address.
                return SolicitacaoEnderecoDTO.builder()
                        .tipoEndereco(TipoEndereco.CADASTRO)
                        .inscricao(enderecoInscricao.getInscricao())
                        .principal(SimNao.SIM)
                        .endereco(pesquisarEnderecoCadastro(enderecoInscricao.getEndereco()))
                        .build();
            }
        } catch (Exception ex) {
            // The message embeds ex.toString(), so a ZalletoException thrown above appears with
            // its class name and text inside the new message.
            throw new ZalletoException("Não foi possível gerar o endereço de cadastro. " + ex, ex);
        }
    }

    /**
     * Maps a property record from the local registry to an address. noMunicipio is always SIM, and
     * the municipality holds only the configured id. The SIA7 branch reads district and street
     * from nested objects and sets tipoLogra only when a tipologia is present. The SIA8 branch
     * sets neither CEP nor tipoLogra.
     */
    private EnderecoDTO mapearEnderecoImovel(IpCadIptuDTO ipCadIptuDTO, IpCadastro ipCadastro) {
        SimNao noMunicipio = SimNao.SIM;
        MunicipioDTO municipioDTO = MunicipioDTO.builder().id(Constants.APP_CONFIG.getMunicipio().getId()).build();

        if (Constants.APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA7) {
            return EnderecoDTO.builder()
                    .noMunicipio(noMunicipio)
                    .codBai(ipCadIptuDTO.getGrBairroImovel().getCodBai())
                    .bairro(ipCadIptuDTO.getGrBairroImovel().getNomeBai())
                    .codLog(ipCadIptuDTO.getGrLograImovel().getCodLog())
                    .logradouro(ipCadIptuDTO.getGrLograImovel().getNomeLog())
                    .complemento(ipCadIptuDTO.getCompleIpt())
                    .cep(ipCadIptuDTO.getCepIpt())
                    .municipio(municipioDTO)
                    .numero(ipCadIptuDTO.getNumeroIpt())
                    .tipoLogra(Objects.nonNull(ipCadIptuDTO.getCepTipologiaImovel()) ? ipCadIptuDTO.getCepTipologiaImovel().getNomTipCep() : null)
                    .build();
        } else {
            return EnderecoDTO.builder()
                    .noMunicipio(noMunicipio)
                    .codBai(ipCadastro.getCodBaiEnd())
                    .bairro(ipCadastro.getBairroEnd())
                    .codLog(ipCadastro.getCodLogEnd())
                    .logradouro(ipCadastro.getLograEnd())
                    .complemento(ipCadastro.getCompleEnd())
                    .municipio(municipioDTO)
                    .numero(ipCadastro.getNumeroEnd())
                    .build();
        }
    }

    /**
     * Searches street, district and street type by name, each separately, and keeps the first
     * match's code and name. A part that is not searched or not found ends with both code and name
     * null, because the incoming name is not carried over. CEP, number, municipality, complement,
     * postal box and reference point come unchanged from the viabilidade address.
     */
    private EnderecoDTO pesquisarEnderecoCadastro(EnderecoDTO enderecoInscricao) {
        Integer codLog = null;
        String logradouro = null;

        Integer codBai = null;
        String bairro = null;

        Integer codTip = null;
        String tipoLogra = null;

        // The configured VersaoSIA picks either the SIA7 paged queries or the SIA8 filter strings;
        // both fill the same six locals.
        if (Constants.APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA7) {
            if (StringUtils.isNotBlank(enderecoInscricao.getLogradouro())) {
                // The SIA7 search uses a wildcard contains query, so a street named Rua A produces
                // the query text nomeLog=="*Rua A*".
                PageResponseSia7DTO<GrLograDTO> pageResponseLogradouro = principalSia7Service
                        .findAllLogradouros(PageRequestDTO.builder()
                                .query(String.format("nomeLog==\"*%s*\"", enderecoInscricao.getLogradouro()))
                                .build());
                // A positive count and non-empty data are both required before get(), so the
                // Optional read here is never empty.
                if (pageResponseLogradouro.getCount() > 0 && !pageResponseLogradouro.getData().isEmpty()) {
                    GrLograDTO grLograDTO = pageResponseLogradouro.getData().stream().findFirst().get();
                    codLog = grLograDTO.getCodLog();
                    logradouro = grLograDTO.getNomeLog();
                }
            }
            if (StringUtils.isNotBlank(enderecoInscricao.getBairro())) {
                PageResponseSia7DTO<GrBairroDTO> pageResponseBairro = principalSia7Service
                        .findAllBairros(PageRequestDTO.builder()
                                .query(String.format("nomeBai==\"*%s*\"", enderecoInscricao.getBairro()))
                                .build());
                if (pageResponseBairro.getCount() > 0 && !pageResponseBairro.getData().isEmpty()) {
                    GrBairroDTO grBairroDTO = pageResponseBairro.getData().stream().findFirst().get();
                    codBai = grBairroDTO.getCodBai();
                    bairro = grBairroDTO.getNomeBai();
                }
            }
            // The street type is searched by its description, not by its abbreviation.
            if (enderecoInscricao.getTipoLogradouro() != null) {
                PageResponseSia7DTO<CepTipologiaDTO> pageResponseTipoLogradouro = principalSia7Service
                        .findAllTiposLogradouro(PageRequestDTO.builder()
                                .query(String.format("nomTipCep==\"*%s*\"", enderecoInscricao.getTipoLogradouro().getDescricao()))
                                .build());
                if (pageResponseTipoLogradouro.getCount() > 0 && !pageResponseTipoLogradouro.getData().isEmpty()) {
                    CepTipologiaDTO cepTipologiaDTO = pageResponseTipoLogradouro.getData().stream().findFirst().get();
                    codTip = cepTipologiaDTO.getCodTipCep();
                    tipoLogra = cepTipologiaDTO.getNomTipCep();
                }
            }
        } else {
            if (StringUtils.isNotBlank(enderecoInscricao.getLogradouro())) {
                // The SIA8 search uses the field,operator,value filter form, so a street named Rua
                // A gives nome_log,c,Rua A.
                PageResult<Logradouro> pageResponseLogradouro = enderecoService.buscarLogradouros("nome_log,c,".concat(enderecoInscricao.getLogradouro()));
                if (pageResponseLogradouro.getRecords() > 0 && !pageResponseLogradouro.getData().isEmpty()) {
                    Logradouro logradouroEncontrado = pageResponseLogradouro.getData().stream().findFirst().get();
                    codLog = logradouroEncontrado.getCodLog();
                    logradouro = logradouroEncontrado.getNomeLog();
                }
            }
            if (StringUtils.isNotBlank(enderecoInscricao.getBairro())) {
                PageResult<Bairro> bairroPageResult = enderecoService.buscarBairros("nome_bai,c,".concat(enderecoInscricao.getBairro()));
                if (bairroPageResult.getRecords() > 0 && !bairroPageResult.getData().isEmpty()) {
                    Bairro bairroEncontrado = bairroPageResult.getData().stream().findFirst().get();
                    codBai = bairroEncontrado.getCodBai();
                    bairro = bairroEncontrado.getNomeBai();
                }
            }
            if (enderecoInscricao.getTipoLogradouro() != null) {
                PageResult<Tipologia> tipologiaPageResult = enderecoService.buscarTipoLogradouros("nom_tip_cep,c,".concat(enderecoInscricao.getTipoLogradouro().getDescricao()));
                if (tipologiaPageResult.getRecords() > 0 && !tipologiaPageResult.getData().isEmpty()) {
                    Tipologia tipologia = tipologiaPageResult.getData().stream().findFirst().get();
                    codTip = tipologia.getCodTipCep();
                    tipoLogra = tipologia.getNomTipCep();
                }
            }
        }

        return EnderecoDTO.builder()
                .cep(enderecoInscricao.getCep())
                .numero(enderecoInscricao.getNumero())
                .noMunicipio(enderecoInscricao.getNoMunicipio())
                .municipio(enderecoInscricao.getMunicipio())
                .complemento(enderecoInscricao.getComplemento())
                .caixaPostal(enderecoInscricao.getCaixaPostal())
                .pontoReferencia(enderecoInscricao.getPontoReferencia())

                .codLog(codLog)
                .logradouro(logradouro)

                .codBai(codBai)
                .bairro(bairro)

                .codTip(codTip)
                .tipoLogra(tipoLogra)

                .build();
    }

    /**
     * Builds the company part. TipoPessoa.F gets an empty natural-person detail and no
     * enquadramento or natureza; any other type gets legal-person data.
     */
    private EmpresaDTO makeEmpresa(DadosEmpresa dados, Optional<LiMobil> mobilSia8, Optional<LiMobilDTO> mobilSia7) {
        PessoaJuridicaDTO pessoaJuridica = null;
        PessoaFisicaDTO pessoaFisica = null;

        if (dados.getTipoPessoa() == TipoPessoa.F) {
            pessoaFisica = PessoaFisicaDTO.builder().build();
        } else {
            // A true MEI flag selects code 3 whatever the porte; otherwise the porte is mapped.
            // For example, mei true with porte ME gives 3, mei null with porte PQ gives 2, and an
            // unknown porte gives null and the warning below.
            Integer codigo = Boolean.TRUE.equals(dados.getMei()) ? Integer.valueOf(COD_ENQUADRAMENTO_MEI) : ENQUADRAMENTOS_MAP.get(dados.getPorte());
            EnquadramentoDTO enquadramento = null;
            if (codigo == null) {
                log.warn("Enquadramento SINQ '{}' não mapeado! Seguindo com enquadramento nulo.", dados.getPorte());
            } else {
                // A mapped code missing from the local table also leaves enquadramento null, with
                // a warning.
                enquadramento = enquadramentoService.findByCodigo(codigo).map(enquadramentoDTOMapper::toDto).orElse(null);
                if (enquadramento == null) {
                    log.warn("Enquadramento de código {} não cadastrado! Seguindo com enquadramento nulo.", codigo);
                }
            }
            pessoaJuridica = PessoaJuridicaDTO.builder()
                    .nomeFantasia(dados.getNomeFantasia())
                    .nroRegistro(dados.getNumeroRegistro())
                    .enquadramento(enquadramento)
                    .naturezaJuridica(Optional.ofNullable(dados.getCodigoNaturezaJuridica())
                            .filter(StringUtils::isNotBlank)
                            .map(Integer::valueOf)
                            .flatMap(naturezaJuridicaService::findById)
                            .map(naturezaJuridicaDTOMapper::toDto)
                            .orElse(null))
                    .build();
        }

        // For registry identifiers, an SIA8 hit takes precedence over SIA7. SIA8 supplies codMbl
        // and codCadMbl, while the SIA7 getCodMbl value goes into codCadMbl and codMbl stays null.
        // The inscrição from the incoming data wins; a registry value fills it only when it is
        // null, not when it is an empty string.
        Integer codMbl = null;
        String codCadMbl = null;
        String inscricaoMunicipal = dados.getInscricaoMunicipal();
        if (mobilSia8.isPresent()) {
            codMbl = mobilSia8.get().getCodMbl();
            codCadMbl = mobilSia8.get().getCodCadMbl();
            if (inscricaoMunicipal == null) {
                inscricaoMunicipal = mobilSia8.get().getInscrmunMbl();
            }
        } else if (mobilSia7.isPresent()) {
            codCadMbl = mobilSia7.get().getCodMbl();
            if (inscricaoMunicipal == null) {
                inscricaoMunicipal = mobilSia7.get().getInscrmMbl();
            }
        }

        // Null flags count as false. Period lists are processed only when present; otherwise the
        // start and end dates stay null.
        boolean isOptSimples = dados.getSimples() != null ? dados.getSimples() : false;
        LocalDatePeriodo datasSimples = new LocalDatePeriodo(null, null);
        if (dados.getPeriodosSimples() != null) {
            datasSimples = processPeriodoList(isOptSimples, dados.getPeriodosSimples());
        }

        boolean isMei = dados.getMei() != null ? dados.getMei() : false;
        LocalDatePeriodo datasMei = new LocalDatePeriodo(null, null);
        if (dados.getPeriodosMEI() != null) {
            datasMei = processPeriodoList(isMei, dados.getPeriodosMEI());
        }

        // The person document is the raw cpfCnpj, not the normalised value used for the request's
        // cnpj, and no person type is set here.
        return EmpresaDTO.builder()
                .codMbl(codMbl)
                .codCadMbl(codCadMbl)
                .simplesNacional(isOptSimples ? SimNao.SIM : SimNao.NAO)
                .dtInicioSn(datasSimples.inicio)
                .dtFimSn(datasSimples.termino)
                .mei(isMei ? SimNao.SIM : SimNao.NAO)
                .dtInicioMei(datasMei.inicio)
                .dtFimMei(datasMei.termino)
                .capitalSocial(dados.getCapitalSocial())
                .area(dados.getAreaUtilizada())
                .inscricaoMunicipal(inscricaoMunicipal)
                .pessoa(PessoaDTO.builder()
                        .documento(dados.getCpfCnpj())
                        .nome(dados.getRazaoSocial())
                        .contatos(makeContatos(dados.getDddTelefone(), dados.getTelefone(), dados.getEmail()))
                        .pessoaFisica(pessoaFisica)
                        .pessoaJuridica(pessoaJuridica)
                        .build())
                .build();
    }

    /**
     * Picks one period from a list. With optante true, it takes the first open period (start set, no
     * end) and stops, with a null end; periods that have an end are skipped. With optante false, only
     * closed periods count, and the latest start and the latest end are chosen independently. For
     * example, (start 1, end 5) and (start 3, end 4) give start 3, end 5. If nothing qualifies,
     * both dates are null.
     */
    private LocalDatePeriodo processPeriodoList(boolean optante, List<Periodo> periodoList) {
        LocalDate mostRecentInicio = null;
        LocalDate mostRecentTermino = null;

        // Periods are read in list order; with optante false every closed period is examined.
        for (Periodo periodo : periodoList) {
            // Worked example for optante true: periods (start 1, end 5), (start 3, no end) and
            // (start 7, no end) give start 3 and a null end. The loop stops at the first open
            // period in list order, even though a later one starts after it.
            if (optante && (periodo.getInicio() != null && periodo.getTermino() == null)) {
                mostRecentInicio = parseLocalDateTime(periodo.getInicio()).toLocalDate();
                mostRecentTermino = null;
                break;
            } else if (!optante && (periodo.getInicio() != null && periodo.getTermino() != null)) {
                // A non-null but blank date string passes the null check, and parseLocalDateTime
                // turns it into the current date.
                LocalDate inicio = parseLocalDateTime(periodo.getInicio()).toLocalDate();
                if (mostRecentInicio == null || mostRecentInicio.isBefore(inicio)) {
                    mostRecentInicio = inicio;
                }
                LocalDate termino = parseLocalDateTime(periodo.getTermino()).toLocalDate();
                if (mostRecentTermino == null || mostRecentTermino.isBefore(termino)) {
                    mostRecentTermino = termino;
                }
            }
        }

        return new LocalDatePeriodo(mostRecentInicio, mostRecentTermino);
    }

    /**
     * Blank input yields the current date-time instead of failing. Any other text must match
     * FORMATTER exactly or DateTimeParseException is thrown, which fails the company being
     * processed.
     */
    private static LocalDateTime parseLocalDateTime(String data) {
        if (StringUtils.isBlank(data)) {
            return LocalDateTime.now();
        }
        return LocalDateTime.parse(data, FORMATTER);
    }

    /**
     * Plain constructor injection: each collaborator is assigned once and never replaced.
     */
    public SinqService(final EnquadramentoDTOMapper enquadramentoDTOMapper,
                       final SinqClient sinqClient,
                       final MobiliarioService mobiliarioService,
                       final MobiliarioSia7Service mobiliarioSia7Service,
                       final IntegradorSolicitacaoService integradorSolicitacaoService,
                       final NaturezaJuridicaService naturezaJuridicaService,
                       final CboService cboService, PrincipalSia7Service principalSia7Service,
                       final EnderecoService enderecoService,
                       final SolicitacaoDTOMapper mapper,
                       final NaturezaJuridicaDTOMapper naturezaJuridicaDTOMapper,
                       final EnquadramentoService enquadramentoService) {
        this.enquadramentoDTOMapper = enquadramentoDTOMapper;
        this.sinqClient = sinqClient;
        this.mobiliarioService = mobiliarioService;
        this.mobiliarioSia7Service = mobiliarioSia7Service;
        this.integradorSolicitacaoService = integradorSolicitacaoService;
        this.naturezaJuridicaService = naturezaJuridicaService;
        this.cboService = cboService;
        this.principalSia7Service = principalSia7Service;
        this.enderecoService = enderecoService;
        this.mapper = mapper;
        this.naturezaJuridicaDTOMapper = naturezaJuridicaDTOMapper;
        this.enquadramentoService = enquadramentoService;
    }

    /**
     * Mutable holder for a start and an end date, both nullable, read field by field in
     * makeEmpresa. Null fields become null start and end dates on the company.
     */
    private static class LocalDatePeriodo {

        LocalDate inicio;
        LocalDate termino;

        public LocalDatePeriodo(final LocalDate inicio, final LocalDate termino) {
            this.inicio = inicio;
            this.termino = termino;
        }
    }
}
