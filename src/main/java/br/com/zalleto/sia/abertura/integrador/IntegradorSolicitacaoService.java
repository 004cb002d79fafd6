/*
 * Receives licensing and viability requests (Solicitacao), saves them with every child entity
 * linked to its parent, and moves them through their statuses until they are concluded or
 * cancelled. salvar is the main entry point. It rejects duplicates and takes the ABERTURA type,
 * and sometimes the registration data, from an earlier request on the same protocol. It then wires
 * the children through processarSolicitacao, records the first status, may open a fluxo process,
 * saves, records the succession and may generate a questionnaire. The finalizar methods create or
 * update the mobiliário registration in whichever SIA version APP_CONFIG selects, and then mark
 * the request CONCLUIDA through concluirFinalizacao. Most reads go through mapearSolicitacao,
 * which reloads each child collection from its own repository; the remaining public methods are
 * lookups that turn reference data into DTOs.
 */
package br.com.zalleto.sia.abertura.integrador;

import br.com.zalleto.sia.abertura.application.client.sia8.UsersClient;
import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.controller.mapper.QuestaoDTOMapper;
import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.AlteracoesMobiliarioDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.AnaliseDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.EnquadramentoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.EventoRedesimDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.MunicipioDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.NaturezaJuridicaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.QuestaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoEventoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.TipoInscricaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.TipoLogradouroDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.TipoUnidadeDTO;
import br.com.zalleto.sia.abertura.application.dto.fluxo.FluxoDTO;
import br.com.zalleto.sia.abertura.application.dto.fluxo.UserDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.IpCadIptuDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiEscritorioDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiMobilDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.PageResponseSia7DTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.iptu.IpCadastro;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.Escritorio;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiMobil;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrEnderecos;
import br.com.zalleto.sia.abertura.application.enums.AnaliseGrauRisco;
import br.com.zalleto.sia.abertura.application.enums.ExigibilidadeISS;
import br.com.zalleto.sia.abertura.application.enums.OrigemInformacao;
import br.com.zalleto.sia.abertura.application.enums.RegimeEspecialTributacao;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.SituacaoMobilSia7;
import br.com.zalleto.sia.abertura.application.enums.SituacaoMobiliario;
import br.com.zalleto.sia.abertura.application.enums.StatusQuestionario;
import br.com.zalleto.sia.abertura.application.enums.StatusSincronizacao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoDeclaracaoPrestador;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoISSQN;
import br.com.zalleto.sia.abertura.application.enums.TipoImovel;
import br.com.zalleto.sia.abertura.application.enums.TipoPessoa;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.enums.TipoRespostaQuestao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.Cancelamento;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.model.Empresa;
import br.com.zalleto.sia.abertura.application.model.Endereco;
import br.com.zalleto.sia.abertura.application.model.Enquadramento;
import br.com.zalleto.sia.abertura.application.model.Identifiable;
import br.com.zalleto.sia.abertura.application.model.Municipio;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.Questao;
import br.com.zalleto.sia.abertura.application.model.Questionario;
import br.com.zalleto.sia.abertura.application.model.QuestionarioQuestaoResposta;
import br.com.zalleto.sia.abertura.application.model.Situacao;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoStatus;
import br.com.zalleto.sia.abertura.application.model.TipoInscricao;
import br.com.zalleto.sia.abertura.application.repository.PessoaRepository;
import br.com.zalleto.sia.abertura.application.repository.QuestaoRepository;
import br.com.zalleto.sia.abertura.application.repository.QuestionarioRepository;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoAtividadeRepository;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoEnderecoRepository;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoEventoRepository;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoExigenciaRepository;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoFormaAtuacaoRepository;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoLicencaRepository;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoPessoaRepository;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoRepository;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoUnidadeRepository;
import br.com.zalleto.sia.abertura.application.service.CnaeService;
import br.com.zalleto.sia.abertura.application.service.EnquadramentoService;
import br.com.zalleto.sia.abertura.application.service.EventoRedesimService;
import br.com.zalleto.sia.abertura.application.service.MunicipioService;
import br.com.zalleto.sia.abertura.application.service.NaturezaJuridicaService;
import br.com.zalleto.sia.abertura.application.service.ServicosWebService;
import br.com.zalleto.sia.abertura.application.service.SituacaoService;
import br.com.zalleto.sia.abertura.application.service.TipoInscricaoService;
import br.com.zalleto.sia.abertura.application.service.TipoLogradouroService;
import br.com.zalleto.sia.abertura.application.service.TipoUnidadeService;
import br.com.zalleto.sia.abertura.application.service.sia7.ImobiliarioSia7Service;
import br.com.zalleto.sia.abertura.application.service.sia7.MobiliarioSia7Service;
import br.com.zalleto.sia.abertura.application.service.sia8.FluxoService;
import br.com.zalleto.sia.abertura.application.service.sia8.ImobiliarioService;
import br.com.zalleto.sia.abertura.application.service.sia8.MobiliarioService;
import br.com.zalleto.sia.abertura.application.service.sia8.ReceitasDiversasService;
import br.com.zalleto.sia.abertura.util.DocumentoUtils;
import br.com.zalleto.sia.abertura.util.TokenUtil;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import static br.com.zalleto.sia.abertura.application.config.Constants.APP_CONFIG;

@Service
@RequiredArgsConstructor
public class IntegradorSolicitacaoService {

    private static final Logger log = LoggerFactory.getLogger(IntegradorSolicitacaoService.class);

    /**
     * Used as both the observações text and the CONCLUIDA history description by
     * concluirBaixaSemCadastro. It is public, so it can be referenced outside this class.
     */
    public static final String OBSERVACAO_BAIXA_SEM_CADASTRO =
            "Cadastro não localizado no SIA. Solicitação de encerramento concluída sem criar o cadastro.";

    /**
     * The eight child repositories below are used only by recarregarColecoes, which replaces each
     * child collection with the rows stored for the request id.
     */
    private final SolicitacaoRepository solicitacaoRepository;
    private final SolicitacaoEnderecoRepository solicitacaoEnderecoRepository;
    private final SolicitacaoAtividadeRepository solicitacaoAtividadeRepository;
    private final SolicitacaoEventoRepository solicitacaoEventoRepository;
    private final SolicitacaoPessoaRepository solicitacaoPessoaRepository;
    private final SolicitacaoLicencaRepository solicitacaoLicencaRepository;
    private final SolicitacaoExigenciaRepository solicitacaoExigenciaRepository;
    private final SolicitacaoUnidadeRepository solicitacaoUnidadeRepository;
    private final SolicitacaoFormaAtuacaoRepository solicitacaoFormaAtuacaoRepository;
    /**
     * receitasDiversasService serves SIA8 and servicosWebService serves SIA7; baixarBoletoTaxas is
     * the only method that uses either of them.
     */
    private final ReceitasDiversasService receitasDiversasService;
    private final ServicosWebService servicosWebService;
    private final PessoaRepository pessoaRepository;
    private final QuestionarioRepository questionarioRepository;
    private final QuestaoRepository questaoRepository;
    private final TipoLogradouroService tipoLogradouroService;
    private final CnaeService cnaeService;
    private final FluxoService fluxoService;
    /**
     * Each SIA version has its own pair of real-estate and business-registry services, and the
     * branches below choose between them with APP_CONFIG.getVersaoSIA().
     */
    private final ImobiliarioService imobiliarioService;
    private final ImobiliarioSia7Service imobiliarioSia7Service;
    private final SituacaoService situacaoService;
    private final MobiliarioService mobiliarioService;
    private final MobiliarioSia7Service mobiliarioSia7Service;
    private final EnquadramentoService enquadramentoService;
    private final NaturezaJuridicaService naturezaJuridicaService;
    private final TipoUnidadeService tipoUnidadeService;
    private final TipoInscricaoService tipoInscricaoService;
    private final MunicipioService municipioService;
    private final EventoRedesimService eventoRedesimService;
    /**
     * Used only by verificarQuestao, to turn a stored Questao into a DTO.
     */
    private final QuestaoDTOMapper mapperQuestao;
    /**
     * Used only on SIA8, to find the user id of a solicitante who has no codPes, by searching for
     * a login equal to the person's document.
     */
    private final UsersClient usersClient;


    /**
     * SUPPORTS joins a running transaction or runs without one. The Optional is passed through
     * mapearSolicitacao, so a request that is found comes back with all eight child collections
     * reloaded.
     */
    @Transactional(propagation = Propagation.SUPPORTS)
    public Optional<Solicitacao> findById(Long id){
        return mapearSolicitacao(solicitacaoRepository.findById(id));
    }

    /**
     * Saves a newly received request. Duplicate checks run first, and a VIABILIDADE already stored
     * with a different situação is sent to update instead. Status entries are added after
     * processarSolicitacao, and the request is saved with saveAndFlush. The returned request is
     * the saved one with its collections reloaded.
     */
    @Transactional
    public Solicitacao salvar(final Solicitacao solicitacao){
        // Switches on the request type, so a null tipoSolicitacao makes this statement throw
        // NullPointerException.
        switch(solicitacao.getTipoSolicitacao()){
            // A viability request with no stored match falls out of the switch and follows the
            // normal new-request path below.
            case VIABILIDADE -> {
                final var viabilidadeExistente = solicitacaoRepository.findByProtocoloViabilidadeAndTipoSolicitacao(solicitacao.getProtocoloRedesim(), TipoSolicitacao.VIABILIDADE);
                if(viabilidadeExistente.isPresent()){
                    // Objects.equals treats two null situações as equal, so a resend without a
                    // situação is rejected when the stored request also has none.
                    if(Objects.equals(viabilidadeExistente.get().getSituacao(), solicitacao.getSituacao())){
                        throw new ZalletoException("Solicitação já foi sincronizada");
                    } else {
                        // update looks the request up by its id: the stored one's.
                        solicitacao.setId(viabilidadeExistente.get().getId());
                        // Returning here skips everything below: no first status entry, no risk
                        // analysis, no fluxo process and no questionnaire.
                        return update(solicitacao);
                    }
                }
            }
            // Without a codigoSolicitacao, duplicates are judged by protocol. With a code, they
            // are judged by the code alone, whatever the stored request's status.
            default -> {
                // Only stored licensing requests whose status still has podeAlterar set block the
                // new one. A protocol whose earlier requests all have a status without podeAlterar
                // can receive a new request.
                if (solicitacao.getCodigoSolicitacao() == null) {
                    if (solicitacao.getProtocoloRedesim() != null) {
                        List<TipoSolicitacao> tiposLicenciamento = new ArrayList<>();
                        tiposLicenciamento.add(TipoSolicitacao.ABERTURA);
                        tiposLicenciamento.add(TipoSolicitacao.ALTERACAO);
                        tiposLicenciamento.add(TipoSolicitacao.ENCERRAMENTO);
                        final var solicitacoesExistentes = mapearSolicitacaoList(solicitacaoRepository.findProtocoloLicenciamentoList(solicitacao.getProtocoloRedesim(), tiposLicenciamento));
                        if (solicitacoesExistentes.stream().anyMatch(s -> s.getStatus().getPodeAlterar())) {
                            throw new ZalletoException("Já existe uma Solicitação com esse protocolo!");
                        }
                    }
                } else if (solicitacaoRepository.findByCodigoSolicitacaoResumido(solicitacao.getCodigoSolicitacao()).isPresent()) {
                    throw new ZalletoException("Já existe uma Solicitação com esse código!");
                }
            }
        }

        // Alteração de um protocolo que já teve uma abertura processada: mantém o tipo ABERTURA
        // da solicitação anterior e, se a anterior foi concluída, herda o vínculo com o mobiliário.
        final Optional<Solicitacao> aberturaAnterior = localizarAberturaAnterior(solicitacao);
        // Only a CONCLUIDA predecessor lets the new request conclude directly. A predecessor that
        // was cancelled by reenvio passes on only the ABERTURA type.
        final boolean concluirPelaAnterior = aberturaAnterior
                .map(anterior -> anterior.getStatus() == StatusSolicitacao.CONCLUIDA)
                .orElse(false);
        // herdarAbertura runs before processarSolicitacao and before the type checks below. A
        // request it turns into ABERTURA therefore gets the SIA7 ABERTURA defaults, when it has no
        // id, and the succession step after the save.
        aberturaAnterior.ifPresent(anterior -> herdarAbertura(solicitacao, anterior));

        // Resolves CNAEs, reuses stored persons and links every child to its parent. Any failure
        // here aborts the save as a ZalletoException.
        processarSolicitacao(solicitacao);

        // Example: an ALTERACAO whose latest ABERTURA on the protocol is CONCLUIDA ends up typed
        // ABERTURA with status CONCLUIDA. It skips the fluxo step further down.
        if (concluirPelaAnterior) {
            // O cadastro já existe no SIA: conclui direto, sem aguardar análise nem cadastro novo.
            solicitacao.setStatus(StatusSolicitacao.CONCLUIDA);
            // Only the history entry receives the explanatory text; the request's observacoes are
            // not touched on this path.
            solicitacao.incluirStatus(SolicitacaoStatus.builder()
                    .status(StatusSolicitacao.CONCLUIDA)
                    .dtStatus(LocalDateTime.now())
                    .descricao(descricaoConclusaoPelaAnterior(aberturaAnterior.get()))
                    .origem(OrigemInformacao.SIA)
                    .solicitacao(solicitacao)
                    .build());
        } else if (solicitacao.getStatus() == StatusSolicitacao.CANCELADA) {
            // Mantém o status CANCELADA informado em vez de forçar ANÁLISE.
            solicitacao.incluirStatus(SolicitacaoStatus.builder()
                    .status(StatusSolicitacao.CANCELADA)
                    .dtStatus(LocalDateTime.now())
                    .origem(OrigemInformacao.SIA)
                    .solicitacao(solicitacao)
                    .build());
        } else {
            // For every other incoming status, the history entry says ANALISE while the status
            // field itself keeps whatever value it came with.
            solicitacao.incluirStatus(SolicitacaoStatus.builder()
                    .status(StatusSolicitacao.ANALISE)
                    .dtStatus(LocalDateTime.now())
                    .origem(OrigemInformacao.SIA)
                    .solicitacao(solicitacao)
                    .build());
        }
        // Set on every new-request path, whichever branch above was taken.
        solicitacao.setStatusSincronizacao(StatusSincronizacao.RECEBIDO);
        solicitacao.setLoginInclusao(Constants.USUARIO_DEFAULT);

        // Main activities are analysed before auxiliary ones because each auxiliary verdict reads
        // the situações just given to the main activities.
        if(solicitacao.getTipoSolicitacao() == TipoSolicitacao.VIABILIDADE && !solicitacao.getAtividades().isEmpty()){
            solicitacao.getAtividades().stream()
                    .filter(item -> item.getAuxiliar() == SimNao.NAO)
                    .forEach(atv -> {
                        // Returns the activity's own situação unchanged when it already has one,
                        // so only activities without a situação are actually decided here.
                        Optional<Situacao> situacao = analiseRiscoViabilidadesCnae(atv);
                        situacao.ifPresent(atv::setSituacao);
                    });
            solicitacao.getAtividades().stream()
                    .filter(item -> item.getAuxiliar() == SimNao.SIM)
                    .forEach(atvAux -> {
                        // Only the main activities (auxiliar NAO) are passed as the list against
                        // which the auxiliary activity is judged.
                        Optional<Situacao> situacao = analiseRiscoAuxiliares(atvAux, solicitacao.getAtividades().stream()
                                .filter(item -> Objects.equals(item.getAuxiliar(), SimNao.NAO))
                                .collect(Collectors.toList()));
                        // An empty result, returned when the auxiliary activity already has a
                        // situação, leaves that situação as it was.
                        situacao.ifPresent(atvAux::setSituacao);
                    });
        }

        // A fluxo process is opened only when all of these hold: the version is SIA8, the request
        // is not autonomous, it was not concluded through a predecessor, fluxo integration is
        // enabled in the configuration, and the type is set and is not VIABILIDADE.
        if (APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA8
                && Objects.isNull(solicitacao.getTipoAutonomo())
                && !concluirPelaAnterior
                && APP_CONFIG.getIntegrarFluxo() == SimNao.SIM
                && solicitacao.getTipoSolicitacao() != null
                && solicitacao.getTipoSolicitacao()!= TipoSolicitacao.VIABILIDADE) {

            // Only the first SOLICITANTE person is used. A request without one gets no fluxo
            // process, and nothing reports that.
            solicitacao.getPessoas().stream().filter(p -> p.getTipoRelacionamento() == TipoRelacionamento.SOLICITANTE)
                    .findFirst().ifPresent(solicitante -> {
                        try {
                            // A ZalletoException from gerarProcesso is logged at debug and the
                            // request is saved without the fluxo fields. Any other exception
                            // propagates and aborts salvar.
                            final FluxoDTO fluxoDTO = fluxoService.gerarProcesso(solicitante.getPessoa(), solicitacao.getTipoSolicitacao());
                            // A null DTO leaves idFxo and codigoAcessoFxo unset.
                            if (fluxoDTO != null) {
                                solicitacao.setIdFxo(fluxoDTO.getIdFluxo());
                                solicitacao.setCodigoAcessoFxo(fluxoDTO.getCodigoAcesso());
                            }
                        } catch (ZalletoException e) {
                            log.debug("", e);
                        }
            });
        }

        // Both dates are overwritten unconditionally, so any values that came with the request are
        // lost.
        solicitacao.setDataInclusao(LocalDateTime.now());
        solicitacao.setDataStatus(LocalDateTime.now());
        // The SIA7 fiscal defaults apply only while the request has no id, meaning it has not been
        // stored yet.
        if (APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA7 && solicitacao.getId() == null) {
            // A new SIA7 ABERTURA gets fixed fiscal settings. Only regimeEspecial is derived from
            // the company, through regimeEspecialPeloEnquadramento.
            if (solicitacao.getTipoSolicitacao() == TipoSolicitacao.ABERTURA) {
                solicitacao.getEmpresa().setExigibilidadeIss(ExigibilidadeISS.EXIGIVEL);
                solicitacao.getEmpresa().setRegimeEspecial(solicitacao.getEmpresa().regimeEspecialPeloEnquadramento());
                solicitacao.getEmpresa().setTipoISSQN(TipoISSQN.SOBRE_FATURAMENTO);
                solicitacao.getEmpresa().setPermiteRps(SimNao.NAO);
                solicitacao.getEmpresa().setUtilizaDeclPrestador(TipoDeclaracaoPrestador.NAO_UTILIZA);
                solicitacao.getEmpresa().setUtilizaDeclTomador(SimNao.NAO);
                solicitacao.getEmpresa().setUtilizaNfe(SimNao.NAO);
            } else if(solicitacao.getTipoSolicitacao() == TipoSolicitacao.ALTERACAO && solicitacao.getCnpj() != null) {
                try {
                    mobiliarioSia7Service.buscarMobiliarioSia7ByCNPJ(solicitacao.getCnpj()).ifPresent(liMobilDTO -> {
                        solicitacao.getEmpresa().setExigibilidadeIss(ExigibilidadeISS.of(liMobilDTO.getExigibilidadeissMbl()));
                        solicitacao.getEmpresa().setRegimeEspecial(RegimeEspecialTributacao.ofSia7(liMobilDTO.getRegimeespecialtribMbl()));
                        solicitacao.getEmpresa().setTipoISSQN(TipoISSQN.ofSia7(liMobilDTO.getTipoissMbl()));
                        // For each single-letter flag, the first character is passed to SimNao.of,
                        // and a null flag becomes NAO.
                        solicitacao.getEmpresa().setPermiteRps(liMobilDTO.getPermiterpsMbl() != null ? SimNao.of(liMobilDTO.getPermiterpsMbl().charAt(0)) : SimNao.NAO);
                        solicitacao.getEmpresa().setUtilizaDeclPrestador(liMobilDTO.getUtilizadeclaprestadorMbl() != null ? TipoDeclaracaoPrestador.ofSia7(liMobilDTO.getUtilizadeclaprestadorMbl()) : TipoDeclaracaoPrestador.NAO_UTILIZA);
                        solicitacao.getEmpresa().setUtilizaDeclTomador(liMobilDTO.getUtilizadeclatomadorMbl() != null ? SimNao.of(liMobilDTO.getUtilizadeclatomadorMbl().charAt(0)) : SimNao.NAO);
                        solicitacao.getEmpresa().setUtilizaNfe(liMobilDTO.getUtilizanfeMbl() != null ? SimNao.of(liMobilDTO.getUtilizanfeMbl().charAt(0)) : SimNao.NAO);
                    });
                } catch (Exception e) {
                    log.debug("", e);
                }
            }
        }

        final var solicitacaoSaved = solicitacaoRepository.saveAndFlush(solicitacao);

        // Registra a sucessão nas aberturas anteriores do mesmo protocolo.
        if (solicitacaoSaved.getProtocoloRedesim() != null
                && solicitacaoSaved.getTipoSolicitacao() == TipoSolicitacao.ABERTURA) {
            // Runs only for an ABERTURA with a protocol, including an ALTERACAO that
            // herdarAbertura turned into ABERTURA above.
            registrarSolicitacaoSubstituta(solicitacaoSaved);
        }

        // With coleta enabled, gerarQuestionario attaches a questionnaire and saves the request a
        // second time through salvarMudanca.
        if (APP_CONFIG.usaColeta()) {
            gerarQuestionario(solicitacaoSaved);
        }
        // Optional.of is never empty, so get() returns the saved request with its child
        // collections reloaded from the repositories.
        return mapearSolicitacao(Optional.of(solicitacaoSaved)).get();
    }

    /**
     * Para uma alteração, procura entre as solicitações já existentes no mesmo protocolo a
     * abertura mais recente já processada (concluída, ou cancelada automaticamente por reenvio).
     */
    private Optional<Solicitacao> localizarAberturaAnterior(final Solicitacao nova) {
        // Any type other than ALTERACAO, and a blank protocol, return empty, so herdarAbertura
        // never runs for them.
        if (nova.getTipoSolicitacao() != TipoSolicitacao.ALTERACAO
                || StringUtils.isBlank(nova.getProtocoloRedesim())) {
            return Optional.empty();
        }
        // The id filter drops requests not yet stored and the request itself. max by id picks the
        // most recently created match. Example: ABERTURA 5 CONCLUIDA and ABERTURA 9 cancelled by
        // reenvio gives 9, so the new request inherits only the type and does not conclude.
        return getLicenciamentoByProtocoloList(nova.getProtocoloRedesim()).stream()
                .filter(s -> s.getId() != null && !Objects.equals(s.getId(), nova.getId()))
                .filter(s -> s.getTipoSolicitacao() == TipoSolicitacao.ABERTURA)
                .filter(s -> s.getStatus() == StatusSolicitacao.CONCLUIDA || foiCanceladaPorReenvio(s))
                .max(Comparator.comparing(Identifiable::getId));
    }

    /** Indica uma abertura cancelada automaticamente por reenvio da junta comercial. */
    private static boolean foiCanceladaPorReenvio(final Solicitacao solicitacao) {
        // Every link of the chain is null-checked, so a cancelled request without a Cancelamento
        // or without a motive is never treated as cancelled by reenvio.
        return solicitacao.getStatus() == StatusSolicitacao.CANCELADA
                && solicitacao.getCancelamento() != null
                && solicitacao.getCancelamento().getMotivo() != null
                && solicitacao.getCancelamento().getMotivo().startsWith(Constants.MOTIVO_CANCELAMENTO_PROTOCOLO_REENVIADO);
    }

    /**
     * Mantém na {@code nova} solicitação o tipo ABERTURA. Quando a anterior foi concluída,
     * a nova herda seus dados de cadastro (código do mobiliário, cadastro, conta e inscrições)
     * e o indicador de inscrição enviada.
     */
    private void herdarAbertura(final Solicitacao nova, final Solicitacao anterior) {
        // Logged for both kinds of predecessor, whether or not any data is copied afterwards.
        log.info("Protocolo {} reenviado: a nova solicitação mantém o tipo ABERTURA da solicitação {}.",
                nova.getProtocoloRedesim(), anterior.getId());
        // The type changes even when the predecessor was only cancelled by reenvio.
        nova.setTipoSolicitacao(TipoSolicitacao.ABERTURA);

        // Apart from the type, a predecessor that is not concluded, or a missing Empresa on either
        // side, leaves the new request unchanged.
        if (anterior.getStatus() != StatusSolicitacao.CONCLUIDA
                || anterior.getEmpresa() == null || nova.getEmpresa() == null) {
            return;
        }

        final Empresa origem = anterior.getEmpresa();
        final Empresa destino = nova.getEmpresa();
        // The copied codes make cadastroExisteNoSia true for the new request. Example: a
        // predecessor with codMbl 120 gives the new request codMbl 120.
        destino.setCodMbl(origem.getCodMbl());
        destino.setCodCadMbl(origem.getCodCadMbl());
        destino.setInscricaoMunicipal(origem.getInscricaoMunicipal());
        destino.setInscricaoEstadual(origem.getInscricaoEstadual());
        // The contribuinte code is copied only when both companies have a Pessoa; otherwise the
        // new one keeps its own.
        if (origem.getPessoa() != null && destino.getPessoa() != null) {
            destino.getPessoa().setCodCnt(origem.getPessoa().getCodCnt());
        }
        // The inscricaoEnviada flag is copied together with the registration data, so it moves
        // across only from a concluded predecessor.
        nova.setInscricaoEnviada(anterior.getInscricaoEnviada());
    }

    private static String descricaoConclusaoPelaAnterior(final Solicitacao anterior) {
        // Example: a predecessor with id 31 gives a text starting "Concluída com base na
        // solicitação anterior #31 ". This is the exact prefix registrarSolicitacaoSubstituta
        // looks for.
        return "Concluída com base na solicitação anterior #" + anterior.getId()
                + " do mesmo protocolo (reenviado pela junta comercial). "
                + "Tipo ABERTURA mantido.";
    }

    /**
     * Registra a sucessão da nova abertura nas aberturas anteriores do mesmo protocolo. Uma
     * anterior cancelada automaticamente no reenvio passa a apontar no motivo a solicitação que
     * a sucedeu; uma anterior concluída, na qual a nova se baseou para concluir, é cancelada.
     */
    private void registrarSolicitacaoSubstituta(final Solicitacao nova) {
        // Only aberturas with a smaller id than the one just saved are touched, so this needs the
        // id produced by saveAndFlush. A reenvio-cancelled predecessor gets its motive rewritten
        // only while the motive still equals the bare reenvio text. After one rewrite it no longer
        // matches, so re-running never appends the suffix twice. A CONCLUIDA predecessor is
        // cancelled only when the new request holds a history entry whose text starts with the
        // exact prefix built by descricaoConclusaoPelaAnterior, the id followed by a space so that
        // #3 does not match #31. The two texts must be changed together.
        getLicenciamentoByProtocoloList(nova.getProtocoloRedesim()).stream()
                .filter(s -> s.getId() != null && s.getId() < nova.getId())
                .filter(s -> s.getTipoSolicitacao() == TipoSolicitacao.ABERTURA)
                .forEach(anterior -> {
                    // The rewritten motive keeps MOTIVO_CANCELAMENTO_PROTOCOLO_REENVIADO as a prefix,
                    // so foiCanceladaPorReenvio's startsWith still recognises the predecessor after
                    // the suffix is added.
                    if (foiCanceladaPorReenvio(anterior)
                            && Objects.equals(anterior.getCancelamento().getMotivo(),
                            Constants.MOTIVO_CANCELAMENTO_PROTOCOLO_REENVIADO)) {
                        // Example: with the new request's id 42, the motive becomes the reenvio
                        // text followed by " Cancelada pela solicitação #42.".
                        final String motivo = Constants.MOTIVO_CANCELAMENTO_PROTOCOLO_REENVIADO
                                + " Cancelada pela solicitação #" + nova.getId() + ".";
                        // The motive is changed on the Cancelamento already attached to the
                        // predecessor; no new Cancelamento is created.
                        anterior.getCancelamento().setMotivo(motivo);
                        // History entries are rewritten too, but only CANCELADA entries whose
                        // description is exactly the bare reenvio text, so the history matches the
                        // new motive.
                        if (anterior.getStatusList() != null) {
                            // Any other CANCELADA entry of the predecessor keeps its description.
                            anterior.getStatusList().stream()
                                    .filter(st -> st.getStatus() == StatusSolicitacao.CANCELADA
                                            && Objects.equals(st.getDescricao(),
                                            Constants.MOTIVO_CANCELAMENTO_PROTOCOLO_REENVIADO))
                                    .forEach(st -> st.setDescricao(motivo));
                        }
                        // Saved with save, not flushed. The concluded-predecessor branch instead
                        // goes through doCancelar, whose motive does not start with the reenvio
                        // constant, so foiCanceladaPorReenvio does not match that request
                        // afterwards.
                        solicitacaoRepository.save(anterior);
                    } else if (anterior.getStatus() == StatusSolicitacao.CONCLUIDA
                            && nova.getStatus() == StatusSolicitacao.CONCLUIDA
                            && nova.getStatusList() != null
                            && nova.getStatusList().stream().anyMatch(st -> st.getDescricao() != null
                            && st.getDescricao().startsWith("Concluída com base na solicitação anterior #"
                            + anterior.getId() + " "))) {
                        // A nova foi concluída com base nesta anterior: cancela a anterior em favor da nova.
                        doCancelar(anterior, "Cancelada pela solicitação #" + nova.getId()
                                + ". Protocolo reenviado pela junta comercial.", Constants.USUARIO_DEFAULT);
                    }
                });
    }

    /**
     * Always cancels under the default user; the history entry doCancelar records carries origem
     * PREFEITURA.
     */
    public void cancelar(Solicitacao solicitacao, String motivo){
        doCancelar(solicitacao, motivo, Constants.USUARIO_DEFAULT);
    }

    /**
     * Cancela, por reenvio da junta comercial, todas as solicitações anteriores que
     * ainda podem ser alteradas no mesmo protocolo.
     *
     * @param protocoloRedesim protocolo Redesim da solicitação que acabou de chegar
     * @param codigoSolicitacao código da solicitação recém-recebida
     * @param dataSolicitacao data da solicitação recém-recebida
     * @return quantidade de solicitações anteriores canceladas
     */
    @Transactional
    public int cancelarAnterioresPorProtocolo(final String protocoloRedesim,
                                              final Long codigoSolicitacao,
                                              final LocalDateTime dataSolicitacao) {
        // A blank protocol cancels nothing and returns 0 without any query.
        if (StringUtils.isBlank(protocoloRedesim)) {
            return 0;
        }
        // A request with a null status, or whose status has podeAlterar null or false, is skipped.
        // The strict comparison in isSolicitacaoAnterior also keeps the incoming request itself
        // out when it is already stored.
        final List<Solicitacao> anteriores = getLicenciamentoByProtocoloList(protocoloRedesim)
                .stream()
                .filter(s -> s.getStatus() != null && Boolean.TRUE.equals(s.getStatus().getPodeAlterar()))
                .filter(s -> isSolicitacaoAnterior(s, codigoSolicitacao, dataSolicitacao))
                .collect(Collectors.toList());

        // Each request is cancelled and saved one at a time through cancelar, within this method's
        // transaction.
        anteriores.forEach(anterior -> {
            log.info("Cancelando automaticamente a solicitação {} (protocolo {}) por reenvio da junta comercial.",
                    anterior.getId(), protocoloRedesim);
            // The bare reenvio motive is used here. A later ABERTURA on the same protocol checks
            // the motive for exact equality with it in registrarSolicitacaoSubstituta before
            // appending its own id.
            cancelar(anterior, Constants.MOTIVO_CANCELAMENTO_PROTOCOLO_REENVIADO);
        });
        // Returns the number of requests cancelled, which is 0 when none qualified.
        return anteriores.size();
    }

    /**
     * Indica se a solicitação existente é anterior à recebida: pelo código da solicitação
     * ou, quando a existente não tem código, pela data da solicitação.
     */
    private static boolean isSolicitacaoAnterior(final Solicitacao existente,
                                                 final Long codigoSolicitacao,
                                                 final LocalDateTime dataSolicitacao) {
        // When the stored request has a code, the dates are never consulted. An incoming request
        // without a code then makes the result false. Example: stored 100, incoming 101 gives
        // true; incoming 100 gives false.
        if (existente.getCodigoSolicitacao() != null) {
            return codigoSolicitacao != null
                    && existente.getCodigoSolicitacao() < codigoSolicitacao;
        }

        // Sem código na solicitação existente: compara pelas datas.
        return existente.getDataSolicitacao() != null
                && dataSolicitacao != null
                && existente.getDataSolicitacao().isBefore(dataSolicitacao);
    }

    /**
     * Marks the request CANCELADA, attaches a Cancelamento whose id is the request's own id, and
     * records a PREFEITURA history entry with the motive as description. Saves with save, not
     * saveAndFlush.
     */
    public void doCancelar(Solicitacao solicitacao, String motivo, String login){
        solicitacao.setCancelamento(Cancelamento.builder()
                .id(solicitacao.getId())
                .dataCancelamento(LocalDateTime.now())
                .motivo(motivo).build());
        // Set before the history entry is built, because that entry reads loginAlteracao back as
        // its usuario.
        solicitacao.setLoginAlteracao(login);
        solicitacao.setDataAlteracao(LocalDateTime.now());
        solicitacao.setStatus(StatusSolicitacao.CANCELADA);
        solicitacao.setDataStatus(LocalDateTime.now());
        solicitacao.incluirStatus(SolicitacaoStatus.builder()
                .status(StatusSolicitacao.CANCELADA)
                .dtStatus(LocalDateTime.now())
                .descricao(motivo)
                .origem(OrigemInformacao.PREFEITURA)
                .solicitacao(solicitacao)
                .usuario(solicitacao.getLoginAlteracao()).build());
        solicitacaoRepository.save(solicitacao);
    }

    /**
     * True when any request of this type exists under the protocol, whatever its status.
     */
    public boolean verificarSeProtocoloExiste(String protocolo, TipoSolicitacao tipoSolicitacao) {
        return solicitacaoRepository.findByProtocoloViabilidadeAndTipoSolicitacao(protocolo, tipoSolicitacao).isPresent();
    }

    /**
     * Unlike most finders here, the result is not passed through mapearSolicitacao, so its child
     * collections are not reloaded.
     */
    public Optional<Solicitacao> findByProtocoloViabilidadeAndTipoSolicitacao(String protocolo, TipoSolicitacao tipoSolicitacao) {
        return solicitacaoRepository.findByProtocoloViabilidadeAndTipoSolicitacao(protocolo, tipoSolicitacao);
    }

    /**
     * Updates a stored request. It refuses statuses whose podeAlterar is false, rewires the
     * children, adds a CADASTRO address when one is missing, and records an ANDAMENTO history
     * entry. The result is saved without a flush and is not reloaded.
     */
    @Transactional
    public Solicitacao update(final Solicitacao solicitacao){
        // A request not found by id is not blocked here and goes on to be saved.
        final var solicitacaoExistente = findById(solicitacao.getId());
        if(solicitacaoExistente.isPresent() && solicitacaoExistente.get().getStatus().getPodeAlterar().equals(false)){
            throw new ZalletoException("O status dessa solicitação não permite alteração!");
        }
        // loginInclusao is reset to the default user, even for a request that already had one.
        solicitacao.setLoginInclusao(Constants.USUARIO_DEFAULT);
        processarSolicitacao(solicitacao);
        // Runs after processarSolicitacao and adds at most one CADASTRO address, and only when the
        // request has none.
        gerarEnderecoEmpresa(solicitacao);
        // A request that arrives without a status becomes ANDAMENTO; every other status keeps its
        // value, and only dataStatus is refreshed.
        if(solicitacao.getStatus() == null){
            solicitacao.setStatus(StatusSolicitacao.ANDAMENTO);
            solicitacao.setDataStatus(LocalDateTime.now());
        }else {
            solicitacao.setDataStatus(LocalDateTime.now());
        }
        // Both ANALISE and ANDAMENTO record an ANDAMENTO entry. Example: an incoming ANALISE keeps
        // that status field but gets an ANDAMENTO history entry. Any other status records no entry
        // here.
        if(solicitacao.getStatus() == StatusSolicitacao.ANALISE || solicitacao.getStatus() == StatusSolicitacao.ANDAMENTO){
            solicitacao.incluirStatus(SolicitacaoStatus.builder()
                    .status(StatusSolicitacao.ANDAMENTO)
                    .dtStatus(LocalDateTime.now())
                    .origem(OrigemInformacao.SIA)
                    .solicitacao(solicitacao)
                    .build());
        }
        solicitacao.setDataAlteracao(LocalDateTime.now());
        // Returned as it comes from save, without recarregarColecoes.
        return solicitacaoRepository.save(solicitacao);
    }

    public Optional<Solicitacao> getViabilidadeByProtocoloRedesim(String protocolo){
        // findProtocoloViabilidade returns at most one request, which is reloaded when present.
        return mapearSolicitacao(solicitacaoRepository.findProtocoloViabilidade(protocolo, TipoSolicitacao.VIABILIDADE));
    }


    /**
     * Single-result counterpart of getLicenciamentoByProtocoloList, over the same three licensing
     * types.
     */
    public Optional<Solicitacao> getLicenciamentoByProtocoloRedesim(String protocolo){
        List<TipoSolicitacao> tiposLicenciamento = new ArrayList<>();
        tiposLicenciamento.add(TipoSolicitacao.ABERTURA);
        tiposLicenciamento.add(TipoSolicitacao.ALTERACAO);
        tiposLicenciamento.add(TipoSolicitacao.ENCERRAMENTO);
        return mapearSolicitacao(solicitacaoRepository.findProtocoloLicenciamento(protocolo, tiposLicenciamento));
    }

    public List<Solicitacao> findByProtocoloAndLicenciamento(String protocolo){
        // Unlike the three-type lookups, this returns every type except VIABILIDADE.
        return mapearSolicitacaoList(solicitacaoRepository.findByProtocoloRedesimAndTipoSolicitacaoNotIn(protocolo, Collections.singletonList(TipoSolicitacao.VIABILIDADE)));
    }

    /**
     * Used by localizarAberturaAnterior, registrarSolicitacaoSubstituta and
     * cancelarAnterioresPorProtocolo. Each request in the list has its collections reloaded.
     */
    public List<Solicitacao> getLicenciamentoByProtocoloList(String protocolo){
        List<TipoSolicitacao> tiposLicenciamento = new ArrayList<>();
        tiposLicenciamento.add(TipoSolicitacao.ABERTURA);
        tiposLicenciamento.add(TipoSolicitacao.ALTERACAO);
        tiposLicenciamento.add(TipoSolicitacao.ENCERRAMENTO);
        return mapearSolicitacaoList(solicitacaoRepository.findProtocoloLicenciamentoList(protocolo, tiposLicenciamento));
    }

    /**
     * Indica se uma solicitação de encerramento (baixa/redesim) deve ser concluída sem
     * criar um novo cadastro: a configuração de criação de baixas está desligada e o
     * CNPJ não possui cadastro existente no SIA.
     */
    public boolean deveConcluirBaixaSemCadastro(Solicitacao solicitacao) {
        // The conditions short-circuit, so cadastroExisteNoSia, which may query SIA, runs only for
        // an ENCERRAMENTO while creating baixa registrations is switched off.
        return solicitacao.getTipoSolicitacao() == TipoSolicitacao.ENCERRAMENTO
                && !APP_CONFIG.criaCadastroBaixa()
                && !cadastroExisteNoSia(solicitacao);
    }

    private boolean cadastroExisteNoSia(Solicitacao solicitacao) {
        // A code already stored on the company counts as existing and skips the lookup by CNPJ.
        // SIA7 checks codCadMbl and SIA8 checks codMbl.
        if (APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA7) {
            return solicitacao.getEmpresa().getCodCadMbl() != null
                    || mobiliarioSia7Service.buscarMobiliarioSia7ByCNPJ(solicitacao.getCnpj()).isPresent();
        }
        return solicitacao.getEmpresa().getCodMbl() != null
                || mobiliarioService.buscarMobiliarioSia8ByCNPJ(solicitacao.getCnpj()).isPresent();
    }

    /**
     * Conclui a solicitação sem criar cadastro, registrando um status de conclusão
     * explicativo, e salva a solicitação existente ou nova.
     */
    public void concluirBaixaSemCadastro(Solicitacao solicitacao, OrigemInformacao origem) {
        // The default user becomes loginAlteracao, so the history entry below records it as
        // usuario.
        solicitacao.setLoginAlteracao(Constants.USUARIO_DEFAULT);
        solicitacao.setObservacoes(OBSERVACAO_BAIXA_SEM_CADASTRO);
        solicitacao.setStatus(StatusSolicitacao.CONCLUIDA);
        solicitacao.setDataStatus(LocalDateTime.now());
        solicitacao.setDataAlteracao(LocalDateTime.now());
        solicitacao.incluirStatus(SolicitacaoStatus.builder()
                .status(StatusSolicitacao.CONCLUIDA)
                .dtStatus(LocalDateTime.now())
                .descricao(OBSERVACAO_BAIXA_SEM_CADASTRO)
                .origem(origem)
                .solicitacao(solicitacao)
                .usuario(solicitacao.getLoginAlteracao()).build());
        // A stored request is flushed directly. A new one goes through salvar, which also runs the
        // duplicate checks and records its own ANALISE history entry after this CONCLUIDA one,
        // while the status field stays CONCLUIDA.
        if (solicitacao.getId() != null) {
            solicitacaoRepository.saveAndFlush(solicitacao);
        } else {
            salvar(solicitacao);
        }
    }

    /**
     * Every failure, including a ZalletoException, is rethrown wrapped in a new
     * ZalletoException.
     */
    public void finalizarWsb013(Solicitacao solicitacao) throws ZalletoException{
        try {
            // A baixa without an existing registration ends here. observacoes is then the baixa
            // text, and concluirFinalizacao is not called.
            if (deveConcluirBaixaSemCadastro(solicitacao)) {
                concluirBaixaSemCadastro(solicitacao, OrigemInformacao.JUNTA_COMERCIAL);
                return;
            }
            // concluirFinalizacao later overwrites observacoes, so this text does not survive a
            // successful run.
            solicitacao.setObservacoes("Solicitação finalizada- Balcão Único");
            if (APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA7) {
                // On SIA7 the registration is always generated, whatever the request type, with
                // the opening situação from the configuration or its default.
                gerarAndMapEmpresaSia7(solicitacao, APP_CONFIG.situacaoAberturaSia7OuPadrao());
            } else {
                // On SIA8, non-autonomous requests need every main activity's CNAE synchronised,
                // meaning codAti is present, before the mobiliário is generated. Auxiliary
                // activities, and those with a specialised CNAE (no plain CNAE), are not checked.
                if (!solicitacao.getAtividades().isEmpty()
                        && Objects.isNull(solicitacao.getTipoAutonomo())
                        && solicitacao.getAtividades().stream().filter(a -> a.getAuxiliar() == SimNao.NAO).anyMatch(atividade -> atividade.getCnae() != null && atividade.getCnae().getCodAti() == null)) {
                    throw new ZalletoException("A solicitação possui atividades CNAE não sincronizadas! Verifique.");
                }
                // On SIA8 the registration is also generated rather than updated, even for an
                // ALTERACAO, unlike finalizarSia8.
                final LiMobil liMobil = mobiliarioService.gerarEmpresaSolicitacao(solicitacao, false, APP_CONFIG.situacaoAberturaSia8OuPadrao());
                // All four values are copied without the blank checks that finalizarSia8 applies,
                // so a null from liMobil replaces the company's current value.
                solicitacao.getEmpresa().setCodMbl(liMobil.getCodMbl());
                solicitacao.getEmpresa().getPessoa().setCodCnt(liMobil.getCodCntMbl());
                solicitacao.getEmpresa().setInscricaoMunicipal(liMobil.getInscrmunMbl());
                solicitacao.getEmpresa().setInscricaoEstadual(liMobil.getRgCnt());
            }
            // Marks the request CONCLUIDA and flushes it.
            concluirFinalizacao(solicitacao);
        }catch(Exception e){
            throw new ZalletoException(e);
        }
    }

    /**
     * Every failure is rethrown wrapped in ZalletoException.
     */
    public void finalizarSinq(Solicitacao solicitacao) throws ZalletoException {
        try {
            // Only an ALTERACAO has a linked mobiliário to compare with; an ABERTURA creates it.
            final AlteracoesMobiliarioDTO alteracoes = solicitacao.getTipoSolicitacao() == TipoSolicitacao.ALTERACAO
                    ? recuperarAlteracoes(solicitacao) : null;
            // Overwritten by concluirFinalizacao on success, like the text in finalizarWsb013.
            solicitacao.setObservacoes("Solicitação finalizada- SINQ");
            // A missing automatic-registration setting stops the request before either version
            // branch runs.
            if (Objects.isNull(APP_CONFIG.getGerarCadastroAutomatico())) {
                throw new ZalletoException("Configuração Gerar Cadastro automático não encontrada! Verifique.");
            }
            if (Objects.equals(APP_CONFIG.getVersaoSIA(), VersaoSIA.SIA7)) {
                // Computed before the manual-registration check, so a missing or invalid inscrição
                // setting fails first.
                final String inscricao = getInscricao(solicitacao);
                // On SIA7, manual mode is accepted only when a codCadMbl was already informed.
                if(APP_CONFIG.getGerarCadastroAutomatico() == SimNao.NAO
                        && solicitacao.getEmpresa().getCodCadMbl() == null){
                    throw new ZalletoException("É necessário informar o cadastro manualmente!");
                }
                finalizarSia7(solicitacao, inscricao, alteracoes);
            } else {
                // On SIA8, manual mode always refuses, whatever the company already holds.
                if(APP_CONFIG.getGerarCadastroAutomatico() == SimNao.NAO){
                    throw new ZalletoException("É necessário informar o cadastro manualmente!");
                }
                finalizarSia8(solicitacao, alteracoes);
            }
            concluirFinalizacao(solicitacao);
        } catch (Exception e){
            throw new ZalletoException(e);
        }
    }

    /**
     * Works out which municipal inscrição to send to SIA7, or returns null. Example: with the mask
     * off, fill-from-registration on and codCadMbl "01.234-5", the digits "012345" are parsed as a
     * long, giving "12345" without its leading zero.
     */
    private String getInscricao(Solicitacao solicitacao) {
        String inscricao = null;
        // This setting is required even on the branch that never reads it.
        if(Objects.isNull(APP_CONFIG.getGerarInscricaoAutomatico())){
            throw new ZalletoException("Configuração Gerar Inscrição automática não encontrada! Verifique.");
        }
        // With the mask off, only the registration code can supply the inscrição; otherwise the
        // result is null.
        if(APP_CONFIG.getEnviarMaskInscr() == SimNao.NAO){
            if (APP_CONFIG.getPreencherInscricaoComCadastro() == SimNao.SIM && solicitacao.getEmpresa().getCodCadMbl() != null) {
                inscricao = String.valueOf(Long.parseLong(solicitacao.getEmpresa().getCodCadMbl().replaceAll("[^0-9]", "")));
            }
        } else {
            // With the mask on, an informed inscrição is required only when both automatic
            // generation and filling from the registration are off. In every other combination the
            // result is null.
            if (APP_CONFIG.getGerarInscricaoAutomatico() == SimNao.NAO && APP_CONFIG.getPreencherInscricaoComCadastro() == SimNao.NAO){
                if(solicitacao.getEmpresa().getInscricaoMunicipal() != null){
                    inscricao = solicitacao.getEmpresa().getInscricaoMunicipal();
                }
                if (inscricao == null) {
                    throw new ZalletoException("A inscrição municipal não foi informada!");
                }
            }
        }
        return inscricao;
    }

    /**
     * Every failure is rethrown wrapped in ZalletoException.
     */
    public void finalizarSia8(Solicitacao solicitacao, AlteracoesMobiliarioDTO alteracoes){
        // Checked outside the try block, so this exception reaches the caller unwrapped.
        if(APP_CONFIG.getCodigoCobrancaPadrao() == null){
            throw new ZalletoException("Código de cobrança padrão não encontrado! Verifique as configurações.");
        }
        try {
            final LiMobil liMobil;
            // Only ABERTURA and ALTERACAO are handled; any other type fails with "Operação não
            // permitida".
            switch (solicitacao.getTipoSolicitacao()) {
                case ABERTURA:
                    // A missing start date becomes today before the registration is generated.
                    if(solicitacao.getEmpresa().getInicioAtividades() == null){
                        solicitacao.getEmpresa().setInicioAtividades(LocalDate.now());
                    }
                    liMobil = mobiliarioService.gerarEmpresaSolicitacao(
                            solicitacao, false, APP_CONFIG.situacaoAberturaSia8OuPadrao());
                    break;
                case ALTERACAO:
                    if(solicitacao.getEmpresa().getDataAlteracao() == null){
                        solicitacao.getEmpresa().setDataAlteracao(LocalDate.now());
                    }
                    // Applies the differences computed earlier by recuperarAlteracoes in
                    // finalizarSinq.
                    liMobil = mobiliarioService.atualizarEmpresaSolicitacao(solicitacao, alteracoes);
                    break;
                default:
                    throw new ZalletoException("Operação não permitida");
            }
            // The registration and contribuinte codes are always taken from the result. The
            // inscrições are taken only when they are not blank, so existing values survive
            // otherwise.
            solicitacao.getEmpresa().setCodMbl(liMobil.getCodMbl());
            solicitacao.getEmpresa().getPessoa().setCodCnt(liMobil.getCodCntMbl());
            if (StringUtils.isNotBlank(liMobil.getInscrmunMbl())) {
                solicitacao.getEmpresa().setInscricaoMunicipal(liMobil.getInscrmunMbl());
            }
            if (StringUtils.isNotBlank(liMobil.getRgCnt())) {
                solicitacao.getEmpresa().setInscricaoEstadual(liMobil.getRgCnt());
            }
        } catch (Exception e) {
            throw new ZalletoException(e);
        }
    }

    /**
     * Every failure is rethrown wrapped in ZalletoException.
     */
    public void finalizarSia7(Solicitacao solicitacao, String inscricao, AlteracoesMobiliarioDTO alteracoes) {
        try {
            final LiMobilDTO liMobilDTO;
            switch (solicitacao.getTipoSolicitacao()) {
                case ABERTURA:
                    // The inscrição from getInscricao is copied only when all of these hold:
                    // automatic generation is off, either filling from the registration or the
                    // mask is off, the company has no inscrição yet, and getInscricao returned
                    // one.
                    if(APP_CONFIG.getGerarInscricaoAutomatico() == SimNao.NAO
                            && (APP_CONFIG.getPreencherInscricaoComCadastro() == SimNao.NAO || APP_CONFIG.getEnviarMaskInscr() == SimNao.NAO)
                            && StringUtils.isEmpty(solicitacao.getEmpresa().getInscricaoMunicipal())
                            && inscricao != null){
                        solicitacao.getEmpresa().setInscricaoMunicipal(inscricao);
                    }
                    if(solicitacao.getEmpresa().getInicioAtividades() == null){
                        solicitacao.getEmpresa().setInicioAtividades(LocalDate.now());
                    }
                    liMobilDTO = mobiliarioSia7Service.gerarEmpresaSolicitacaoSia7(solicitacao, APP_CONFIG.situacaoAberturaSia7OuPadrao());
                    // Only digits are kept. Example: "12.345/6" becomes "123456".
                    if (Objects.nonNull(liMobilDTO.getCodMbl())) {
                        solicitacao.getEmpresa().setCodCadMbl(liMobilDTO.getCodMbl().replaceAll("[^0-9]", ""));
                    }
                    if(Objects.nonNull(liMobilDTO.getCodCntMbl())){
                        solicitacao.getEmpresa().getPessoa().setCodCnt(liMobilDTO.getCodCntMbl());
                    }
                    break;
                case ALTERACAO:
                    if(solicitacao.getEmpresa().getDataAlteracao() == null){
                        solicitacao.getEmpresa().setDataAlteracao(LocalDate.now());
                    }
                    // The update path leaves codCadMbl and the contribuinte code unchanged.
                    liMobilDTO = mobiliarioSia7Service.atualizarEmpresaSolicitacao(solicitacao, alteracoes);
                    break;
                default:
                    throw new ZalletoException("Operação não permitida");
            }
            // Inscrições returned for either type are stripped to digits; null values leave the
            // company's current values.
            if (Objects.nonNull(liMobilDTO.getInscrmMbl())) {
                solicitacao.getEmpresa().setInscricaoMunicipal(liMobilDTO.getInscrmMbl().replaceAll("[^0-9]", ""));
            }
            if (Objects.nonNull(liMobilDTO.getInscreMbl())) {
                solicitacao.getEmpresa().setInscricaoEstadual(liMobilDTO.getInscreMbl().replaceAll("[^0-9]", ""));
            }
        } catch (Exception e) {
            throw new ZalletoException(e);
        }
    }

    public AlteracoesMobiliarioDTO recuperarAlteracoes(Solicitacao solicitacao){
        // SIA8 loads the registration by codMbl and compares it with the request. SIA7 needs
        // codCadMbl and lets its own service do the comparison.
        if (APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA8) {
            if (solicitacao.getEmpresa().getCodMbl() == null) {
                throw new ZalletoException("A solicitação não possui uma empresa vinculada! Utilize o método Redefinir Tipo de Solicitação para fazer o vinculo!");
            }
            final LiMobil liMobil = mobiliarioService.buscarMobiliarioPeloCadastro(solicitacao.getEmpresa().getCodMbl());
            // A missing registration, or one returned without a code, is an error and not an empty
            // result.
            if (liMobil != null && liMobil.getCodMbl() != null) {
                return mobiliarioService.compararAlteracoes(solicitacao, liMobil);
            } else {
                throw new ZalletoException("Não foi possível recuperar a solicitação!");
            }
        } else {
            if (solicitacao.getEmpresa().getCodCadMbl() == null) {
                throw new ZalletoException("A solicitação não possui uma empresa vinculada!");
            }
            return mobiliarioSia7Service.compararAlteracoes(solicitacao);
        }
    }

    /**
     * Generates the registration as ATIVO_PROVISORIO, records EMITIDA and ANDAMENTO history
     * entries, and retypes the request as ALTERACAO. A later finalizarSinq therefore compares and
     * updates the registration instead of creating one.
     */
    public Optional<Solicitacao> emitirInscricaoProvisoria(Solicitacao solicitacao){
        if (APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA7) {
            gerarAndMapEmpresaSia7(solicitacao, SituacaoMobilSia7.ATIVO_PROVISORIO);
        } else {
            final LiMobil liMobil = mobiliarioService.gerarEmpresaSolicitacao(solicitacao, false, SituacaoMobiliario.ATIVO_PROVISORIO);
            solicitacao.getEmpresa().setCodMbl(liMobil.getCodMbl());
            solicitacao.getEmpresa().getPessoa().setCodCnt(liMobil.getCodCntMbl());
            // Null checks only, so an empty string from SIA8 still replaces the company's
            // inscrição.
            if(liMobil.getInscrmunMbl() != null){
                solicitacao.getEmpresa().setInscricaoMunicipal(liMobil.getInscrmunMbl());
            }
            if(liMobil.getRgCnt() != null){
                solicitacao.getEmpresa().setInscricaoEstadual(liMobil.getRgCnt());
            }
        }
        // The login comes from the current token and is recorded as usuario in both entries below.
        solicitacao.setLoginAlteracao(TokenUtil.getLogin());
        solicitacao.setDataAlteracao(LocalDateTime.now());
        solicitacao.setDataStatus(LocalDateTime.now());
        solicitacao.incluirStatus(SolicitacaoStatus.builder()
                .status(StatusSolicitacao.EMITIDA)
                .dtStatus(LocalDateTime.now())
                .descricao("Coleta Complementar - Inscrição Municipal provisória foi emitida.")
                .origem(OrigemInformacao.JUNTA_COMERCIAL)
                .solicitacao(solicitacao)
                .usuario(solicitacao.getLoginAlteracao()).build());
        solicitacao.incluirStatus(SolicitacaoStatus.builder()
                .status(StatusSolicitacao.ANDAMENTO)
                .dtStatus(LocalDateTime.now())
                .descricao("Coleta Complementar - O tipo de solicitação foi alterada.")
                .origem(OrigemInformacao.JUNTA_COMERCIAL)
                .solicitacao(solicitacao)
                .usuario(solicitacao.getLoginAlteracao()).build());
        // The type changes after both entries are built and just before the flush; the result is
        // reloaded.
        solicitacao.setTipoSolicitacao(TipoSolicitacao.ALTERACAO);
        return mapearSolicitacao(Optional.of(solicitacaoRepository.saveAndFlush(solicitacao)));
    }

    /**
     * Shared SIA7 generation step. The returned code is stored digits-only as codCadMbl, and the
     * inscrição is stored digits-only. Unlike finalizarSia7, the inscrição estadual is not copied.
     */
    private void gerarAndMapEmpresaSia7(Solicitacao solicitacao, SituacaoMobilSia7 situacaoMobil) {
        final LiMobilDTO liMobilDTO = mobiliarioSia7Service.gerarEmpresaSolicitacaoSia7(solicitacao, situacaoMobil);
        if (Objects.nonNull(liMobilDTO.getCodMbl())) {
            solicitacao.getEmpresa().setCodCadMbl(liMobilDTO.getCodMbl().replaceAll("[^0-9]", ""));
        }
        if (Objects.nonNull(liMobilDTO.getInscrmMbl())) {
            solicitacao.getEmpresa().setInscricaoMunicipal(liMobilDTO.getInscrmMbl().replaceAll("[^0-9]", ""));
        }
        if (Objects.nonNull(liMobilDTO.getCodCntMbl())) {
            solicitacao.getEmpresa().getPessoa().setCodCnt(liMobilDTO.getCodCntMbl());
        }
    }

    /**
     * Marks the receipt notification as done and saves it under the current token's login, without
     * a flush.
     */
    public void salvarRecebimento(Solicitacao solicitacao){
        solicitacao.setNotificadoRecebimento(SimNao.SIM);
        solicitacao.setLoginAlteracao(TokenUtil.getLogin());
        solicitacao.setDataAlteracao(LocalDateTime.now());
        solicitacaoRepository.save(solicitacao);
    }

    /**
     * The text is looked up as it is stored, truncated to 1024 characters. A match returns the
     * first stored question. Otherwise an unsaved DTO is built.
     */
    public QuestaoDTO verificarQuestao(String pergunta, TipoRespostaQuestao tipoRespostaQuestao, TipoSolicitacao tipoSolicitacao) {
        // The same truncation is applied to the stored text of a new question, so the lookup and
        // the stored text agree.
        final List<Questao> questaoList = questaoRepository.findByTexto(StringUtils.truncate(pergunta, 1024));
        if (!questaoList.isEmpty()) {
            return mapperQuestao.toDto(questaoList.get(0));
        }
        return QuestaoDTO.builder()
                .texto(StringUtils.truncate(pergunta, 1024)).
                descricao("Questão recebida via WS")
                .tipoResposta(tipoRespostaQuestao)
                .tipoSolicitacao(tipoSolicitacao)
                .build();
    }

    public TipoLogradouroDTO findTipoLogByAbrev(String abrev) {
        // A blank abbreviation, or one with no match, gives null instead of an empty DTO.
        if (StringUtils.isNotBlank(abrev)) {
            final var tipoLogradouroOptional = tipoLogradouroService.findByAbreviatura(abrev);
            return tipoLogradouroOptional.map(tipoLogradouro -> TipoLogradouroDTO.builder()
                    .id(tipoLogradouro.getId())
                    .descricao(tipoLogradouro.getDescricao())
                    .abreviatura(tipoLogradouro.getAbreviatura())
                    .build()).orElse(null);
        }
        return null;
    }

    public List<Solicitacao> recuperarSolicitacaoPorProtocolo(String protocolo){
        // Returns every request on the protocol whatever its type, with collections reloaded.
        return mapearSolicitacaoList(solicitacaoRepository.findProtocolo(protocolo));
    }

    /**
     * Builds a new questionnaire in EM_PREENCHIMENTO with one unanswered link for each question of
     * the request's type, and records a history entry repeating the current status. It then saves
     * the whole request again through salvarMudanca.
     */
    @Transactional
    public Questionario gerarQuestionario(Solicitacao solicitacao){
        Questionario questionario = Questionario.builder().build();
        questionario.setSolicitacao(solicitacao);
        questionario.setStatus(StatusQuestionario.EM_PREENCHIMENTO);
        // The description makes isQuestionarioInitialized accept this questionnaire even with no
        // questions, so processarSolicitacao keeps it.
        questionario.setDescricao("Questionário gerado automaticamente");
        questionario.setQuestoesRespostas(buscarQuestoes(solicitacao.getTipoSolicitacao(), questionario));
        solicitacao.setQuestionario(questionario);
        solicitacao.incluirStatus(SolicitacaoStatus.builder()
                .status(solicitacao.getStatus())
                .dtStatus(LocalDateTime.now())
                .descricao("Coleta Complementar iniciada.")
                .origem(OrigemInformacao.JUNTA_COMERCIAL)
                .solicitacao(solicitacao).build());
        // Returns the questionnaire of the saved request, or null when that request has none.
        return salvarMudanca(solicitacao).map(Solicitacao::getQuestionario).orElse(null);
    }

    private Set<QuestionarioQuestaoResposta> buscarQuestoes(TipoSolicitacao tipoSolicitacao, Questionario questionario){
        // Each stored question becomes a new link with no answer text. Because every answer starts
        // blank, processarSolicitacaoQuestionario leaves the status at EM_PREENCHIMENTO.
        return questaoRepository.findByTipoSolicitacao(tipoSolicitacao)
                .stream().map(q -> {
                    QuestionarioQuestaoResposta questaoResposta = new QuestionarioQuestaoResposta();
                    questaoResposta.setQuestao(q);
                    questaoResposta.setQuestionario(questionario);
                    return questaoResposta;
                }).collect(Collectors.toSet());
    }

    public List<Solicitacao> recuperarSolicitacaoPorProtocoloResumida(String protocolo){
        // Unlike recuperarSolicitacaoPorProtocolo, this uses the repository's
        // findByProtocoloRedesim query; the results are reloaded the same way.
        return mapearSolicitacaoList(solicitacaoRepository.findByProtocoloRedesim(protocolo));
    }

    /**
     * Only requests in ANALISE or ANDAMENTO are returned, further filtered by the CNPJ.
     */
    public List<Solicitacao> recuperarSolicitacaoAnaliseAndamentoPorProtocolo(String protocolo, String cnpj){
        List<StatusSolicitacao> statusSolicitacaoList = new ArrayList<>();
        statusSolicitacaoList.add(StatusSolicitacao.ANALISE);
        statusSolicitacaoList.add(StatusSolicitacao.ANDAMENTO);
        return mapearSolicitacaoList(solicitacaoRepository.findProtocoloAnaliseAndamento(protocolo, statusSolicitacaoList, cnpj));
    }

    public InputStreamResource baixarBoletoTaxas(Integer codOdv){
        // SIA8 streams the receitas carnê directly, while SIA7 receives a byte array and wraps it
        // in a stream.
        if(APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA8){
            return new InputStreamResource(receitasDiversasService.carregarCarne(codOdv));
        } else {
            final byte[] carne = servicosWebService.gerarCarne(String.valueOf(codOdv));
            return new InputStreamResource(new ByteArrayInputStream(carne));
        }
    }

    public SolicitacaoEndereco verificarTipoInscricaoViabilidade(Set<SolicitacaoEndereco> enderecos) {
        // The first VIABILIDADE address is used, and a set without one is an error.
        final SolicitacaoEndereco solicitacaoEndereco = enderecos.stream()
                .filter(s -> s.getTipoEndereco() == TipoEndereco.VIABILIDADE)
                .findFirst().orElseThrow(() -> new ZalletoException("Endereços nulos"));
        // A missing tipoInscricao defaults to the SEM_REGULARIZACAO type when one is configured.
        // The address is changed in place and returned.
        if (solicitacaoEndereco.getTipoInscricao() == null) {
            Optional<TipoInscricao> tipoInsc = tipoInscricaoService.findByTipoImovel(TipoImovel.SEM_REGULARIZACAO);
            tipoInsc.ifPresent(solicitacaoEndereco::setTipoInscricao);
        }
        return solicitacaoEndereco;
    }

    /**
     * Applies an analysis result. The status comes from the analysis situação, the history entry
     * has origem SIA and no usuario, and the save is not flushed.
     */
    public void informarAnalise(Solicitacao solicitacao, AnaliseDTO analiseDTO, String login) {
        solicitacao.setAnaliseEnviada(SimNao.SIM);
        solicitacao.setStatus(analiseDTO.getSituacao().getStatus());
        solicitacao.setDataStatus(LocalDateTime.now());
        solicitacao.setDataAlteracao(LocalDateTime.now());
        solicitacao.incluirStatus(SolicitacaoStatus.builder()
                .status(analiseDTO.getSituacao().getStatus())
                .dtStatus(LocalDateTime.now())
                .origem(OrigemInformacao.SIA)
                .solicitacao(solicitacao).build());
        solicitacao.setObservacoes(analiseDTO.getObservacao());
        // A null login falls back to the login from the current token.
        if(login != null){
            solicitacao.setLoginAlteracao(login);
        }else{
            solicitacao.setLoginAlteracao(TokenUtil.getLogin());
        }
        solicitacaoRepository.save(solicitacao);
    }

    @Transactional
    public Optional<Solicitacao> salvarMudanca(final Solicitacao solicitacao) {
        // processarSolicitacao already wraps its own failures, so the message here usually comes
        // from that wrapped exception.
        try {
            processarSolicitacao(solicitacao);
            return mapearSolicitacao(Optional.of(solicitacaoRepository.saveAndFlush(solicitacao)));
        } catch (Exception e) {
            throw new ZalletoException("Erro ao salvar mudança: " + e.getMessage(), e);
        }
    }

    /**
     * Reloads collections, whereas buscarSolicitacaoPeloCodResumido returns the repository result
     * as it is.
     */
    public Optional<Solicitacao> buscarSolicitacaoPeloCod(Long codigo){
        return mapearSolicitacao(solicitacaoRepository.findByCodigoSolicitacao(codigo));
    }

    public boolean existeInscricaoMunicpal(String inscricao) {
        // A null inscrição returns false without querying.
        return inscricao != null && solicitacaoRepository.existsByEmpresaInscricaoMunicipal(inscricao);
    }

    public boolean existeCodigoSolicitacao(Long codigo){
        // A null code returns false without querying.
        return codigo != null && solicitacaoRepository.existsByCodigoSolicitacao(codigo);
    }

    public Optional<Solicitacao> buscarSolicitacaoPeloCodResumido(Long codigo){
        return solicitacaoRepository.findByCodigoSolicitacaoResumido(codigo);
    }

    public List<Solicitacao> buscarSolicitacaoPeloCnpj(String cnpj){
        return mapearSolicitacaoList(solicitacaoRepository.findByCnpj(cnpj));
    }

    public Optional<Questionario> buscarQuestionario(Long id){
        return this.questionarioRepository.findById(id);
    }

    /**
     * Relinks each answer to the questionnaire before saving; a null questionnaire is ignored.
     */
    public void atualizarQuestionario(Questionario questionario){
        if(questionario != null){
            if(questionario.getQuestoesRespostas() != null){
                questionario.getQuestoesRespostas().forEach(q -> q.setQuestionario(questionario));
            }
            questionarioRepository.save(questionario);
        }
    }

    public Optional<IpCadIptuDTO> buscarImovelSIA7(String codigo){
        // Tries the code as an inscrição first and only then as a registration code, with the same
        // string both times.
        return imobiliarioSia7Service.buscarImobiliarioPelaInscricao(codigo)
                .or(() -> imobiliarioSia7Service.buscarImobiliarioByCod(codigo));
    }

    public Optional<IpCadastro> buscarImovelSIA8(String codigo){
        final PageResult<IpCadastro> ipCadastroPageResult = this.imobiliarioService.buscarImobiliarioPelaInscricao(codigo);
        // Example: "123" not found as an inscrição is looked up as registration 123. A code that
        // is not numeric makes Integer.valueOf throw NumberFormatException.
        if(ipCadastroPageResult.getRecords() > 0){
            return ipCadastroPageResult.getData().stream().findFirst();
        } else {
            return this.imobiliarioService.buscarImobiliarioPeloCadastro(Integer.valueOf(codigo));
        }
    }

    /**
     * Takes the first address whose tipoEndereco equals the CADASTRO id and copies it as the
     * principal CADASTRO address in the configured municipality. A list without one is an error.
     */
    private SolicitacaoEndereco getEnderecoImovel(List<GrEnderecos> enderecos) {
        return enderecos.stream().filter(grEnderecos ->
                Objects.equals(grEnderecos.getTipoEndereco(), TipoEndereco.CADASTRO.getId())
        ).findFirst().map(grEnderecos -> SolicitacaoEndereco.builder()
                .principal(SimNao.SIM)
                .tipoEndereco(TipoEndereco.CADASTRO)
                .endereco(Endereco.builder()
                        .noMunicipio(SimNao.SIM)
                        .bairro(grEnderecos.getBairroEnd())
                        .logradouro(grEnderecos.getLograEnd())
                        .codBai(grEnderecos.getCodBaiEnd())
                        .codLog(grEnderecos.getCodLogEnd())
                        .complemento(grEnderecos.getCompleEnd())
                        .cep(grEnderecos.getCepEnd())
                        .municipio(Municipio.builder().id(APP_CONFIG.getMunicipio().getId()).build())
                        .numero(grEnderecos.getNumeroEnd())
                        .tipoLogra(grEnderecos.getTipologEnd())
                        .build()
                )
                .build()).orElseThrow(() -> new ZalletoException("Não foi possível recuperar o endereço de cadastro do imóvel"));
    }

    /**
     * Decides a main activity's viability. An existing situação is kept. Otherwise the result is
     * deferida only when the activity is exercised on site, the CNAE risk belongs to the
     * configured sistemaIntegrador, and the risk class is BAIXO_RISCO_A, BAIXO_RISCO_B or ISENTO.
     * Everything else, including an activity without a CNAE, is indeferida.
     */
    public Optional<Situacao> analiseRiscoViabilidadesCnae(SolicitacaoAtividade atividade) {
        if (atividade.getSituacao() != null) {
            return Optional.of(atividade.getSituacao());
        } else if (atividade.getCnae() != null) {
            // The CNAE is looked up before the on-site flag is checked, so the lookup happens even
            // for activities not exercised on site.
            final Cnae cnae = cnaeService.buscarCnae(atividade);
            if (atividade.getExerceNoLocal() == SimNao.SIM
                    && cnae.getRiscoAssociado() != null
                    && cnae.getRiscoAssociado().getSistemaIntegrador() == APP_CONFIG.getSistemaIntegrador()
                    && (cnae.getRiscoAssociado().getClassificacao() == AnaliseGrauRisco.BAIXO_RISCO_A
                        || cnae.getRiscoAssociado().getClassificacao() == AnaliseGrauRisco.BAIXO_RISCO_B
                        || cnae.getRiscoAssociado().getClassificacao() == AnaliseGrauRisco.ISENTO)) {
                return situacaoService.findSituacaoDeferida(TipoSolicitacaoSituacao.VIABILIDADE);
            }
        }
        return situacaoService.findSituacaoIndeferida(TipoSolicitacaoSituacao.VIABILIDADE);
    }

    /**
     * Judges an auxiliary activity from the main ones. It is deferida unless some main activity is
     * INDEFERIDA; main activities without a situação do not count. An empty list gives deferida.
     * An auxiliary activity that already has a situação gets empty.
     */
    public Optional<Situacao> analiseRiscoAuxiliares(SolicitacaoAtividade atividadeAux, List<SolicitacaoAtividade> solicitacaoAtividades) {
        if (atividadeAux.getSituacao() == null) {
            // Example: two main activities, one DEFERIDA and one INDEFERIDA, make the auxiliary
            // activity indeferida.
            if (solicitacaoAtividades.stream().noneMatch(atv -> (atv.getSituacao() != null && atv.getSituacao().getStatus() == StatusSolicitacao.INDEFERIDA))) {
                return situacaoService.findSituacaoDeferida(TipoSolicitacaoSituacao.VIABILIDADE);
            } else {
                return situacaoService.findSituacaoIndeferida(TipoSolicitacaoSituacao.VIABILIDADE);
            }
        }
        return Optional.empty();
    }

    /**
     * Wires every child to its parent before persisting. Any failure, including a missing Empresa,
     * Pessoa or PessoaJuridica, is rethrown as ZalletoException.
     */
    private void processarSolicitacao(final Solicitacao solicitacao) {
        try {
            // Activities are handled first; an unknown CNAE code fails the whole step.
            if(solicitacao.getAtividades() != null) {
                processarSolicitacaoAtividades(solicitacao);
            }
            if(solicitacao.getPessoas() != null) {
                processarSolicitacaoPessoas(solicitacao);
            }
            // A Cbo or Orgao without an id is dropped instead of being kept as a reference.
            if(solicitacao.getCbo() != null && solicitacao.getCbo().getId() == null){
                solicitacao.setCbo(null);
            }
            if(solicitacao.getOrgao() != null && solicitacao.getOrgao().getId() == null){
                solicitacao.setOrgao(null);
            }
            if(solicitacao.getEventos() != null) {
                solicitacao.getEventos().forEach(solicitacaoEvento ->
                        solicitacaoEvento.setSolicitacao(solicitacao));
            }
            if(solicitacao.getLicencas() != null) {
                solicitacao.getLicencas().forEach(solicitacaoLicenca ->
                        solicitacaoLicenca.setSolicitacao(solicitacao));
            }
            if(solicitacao.getFormasAtuacao() != null) {
                solicitacao.getFormasAtuacao().forEach(solicitacaoFormaAtuacao ->
                        solicitacaoFormaAtuacao.setSolicitacao(solicitacao));
            }
            if(solicitacao.getEnderecos() != null) {
                solicitacao.getEnderecos().forEach(solicitacaoEndereco ->
                        solicitacaoEndereco.setSolicitacao(solicitacao));
            }
            // The unit keeps only the id of its type, and the type object itself is cleared.
            if(solicitacao.getUnidades() != null) {
                solicitacao.getUnidades().forEach(solicitacaoUnidade -> {
                    solicitacaoUnidade.setSolicitacao(solicitacao);
                    if(solicitacaoUnidade.getTipoUnidade() != null){
                        solicitacaoUnidade.setIdTipoUnidade(solicitacaoUnidade.getTipoUnidade().getId());
                        solicitacaoUnidade.setTipoUnidade(null);
                    }
                });
            }
            // Only entries marked INSERTED get a usuario: loginAlteracao when it is filled,
            // otherwise loginInclusao. Entries added after this call get none from here.
            if(solicitacao.getStatusList() != null) {
                solicitacao.getStatusList().forEach(solicitacaoStatus -> {
                    if (solicitacaoStatus.getObjectState() == ObjectState.INSERTED) {
                        if (StringUtils.isNotBlank(solicitacao.getLoginAlteracao())) {
                            solicitacaoStatus.setUsuario(solicitacao.getLoginAlteracao());
                        } else {
                            solicitacaoStatus.setUsuario(solicitacao.getLoginInclusao());
                        }
                    }
                    solicitacaoStatus.setSolicitacao(solicitacao);
                });
            }
            // A request without an Empresa, Pessoa or PessoaJuridica fails at this point.
            solicitacao.getEmpresa().setSolicitacao(solicitacao);
            solicitacao.getEmpresa().getPessoa().getPessoaJuridica()
                    .setPessoa(solicitacao.getEmpresa().getPessoa());
            // The company's person is always turned into a legal entity, and any natural-person
            // data is cleared.
            solicitacao.getEmpresa().getPessoa().setPessoaFisica(null);
            solicitacao.getEmpresa().getPessoa().setTipo(TipoPessoa.JURIDICA);
            // A missing CNPJ is taken from the company person's document.
            if(solicitacao.getCnpj() == null && solicitacao.getEmpresa().getPessoa().getDocumento() != null) {
                solicitacao.setCnpj(solicitacao.getEmpresa().getPessoa().getDocumento());
            }
            if(solicitacao.getEmpresa().getPessoa().getContatos() != null) {
                solicitacao.getEmpresa().getPessoa().getContatos().forEach(c ->
                        c.setPessoa(solicitacao.getEmpresa().getPessoa()));
            }
            if(solicitacao.getEmpresa().getPessoa().getEnderecos() != null) {
                solicitacao.getEmpresa().getPessoa().getEnderecos().forEach(c ->
                        c.setPessoa(solicitacao.getEmpresa().getPessoa()));
            }
            if (solicitacao.getEmpresa().getFuncionamento() != null) {
                solicitacao.getEmpresa().getFuncionamento().forEach(f ->
                        f.setEmpresa(solicitacao.getEmpresa()));
            }
            // codEsc is filled from the first CONTADOR's office only when it is still null, so an
            // office already informed is never replaced.
            if (Objects.isNull(solicitacao.getEmpresa().getCodEsc())) {
                solicitacao.getEmpresa().setCodEsc(verificarEscritorio(solicitacao.getPessoas()));
            }
            // Runs last, after every other child has been linked.
            processarSolicitacaoQuestionario(solicitacao);
        } catch(Exception e){
            throw new ZalletoException(e);
        }
    }

    /**
     * Drops a questionnaire that was never initialised, links the questionnaire and its answers,
     * and defaults inconsistente to NAO. It moves EM_PREENCHIMENTO to QUESTIONARIO_RESPONDIDO only
     * when every answer has text. Example: three answers with one blank keep EM_PREENCHIMENTO.
     */
    private static void processarSolicitacaoQuestionario(Solicitacao solicitacao) {
        final Questionario questionario = solicitacao.getQuestionario();

        if (!isQuestionarioInitialized(questionario)) {
            solicitacao.setQuestionario(null);
            return;
        }

        // Vincula o questionário à solicitação e as respostas ao questionário
        questionario.setSolicitacao(solicitacao);
        Set<QuestionarioQuestaoResposta> questoesRespostas = questionario.getQuestoesRespostas();
        if (questoesRespostas != null && !questoesRespostas.isEmpty()) {
            questoesRespostas.forEach(q -> {
                q.setQuestionario(questionario);
                if (q.getInconsistente() == null) {
                    q.setInconsistente(SimNao.NAO);
                }
            });
            final boolean questionarioRespondido = questoesRespostas.stream()
                    .noneMatch(resp -> StringUtils.isBlank(resp.getTextoResposta()));
            if (questionarioRespondido && questionario.getStatus() == StatusQuestionario.EM_PREENCHIMENTO) {
                questionario.setStatus(StatusQuestionario.QUESTIONARIO_RESPONDIDO);
            }
        }
    }

    private static boolean isQuestionarioInitialized(Questionario questionario) {
        // Needs a status, plus either a description or at least one answer link.
        return questionario != null && questionario.getStatus() != null
                && (questionario.getDescricao() != null || !questionario.getQuestoesRespostas().isEmpty());
    }

    /**
     * Links each person to the request, reuses stored persons for new requests, resolves the
     * solicitante's user id, and keeps only one of the natural or legal person parts.
     */
    private void processarSolicitacaoPessoas(final Solicitacao solicitacao) {
        solicitacao.getPessoas().forEach(solicitacaoPessoa -> {
            solicitacaoPessoa.setSolicitacao(solicitacao);
            // Em solicitação nova, reutiliza a Pessoa já cadastrada com o mesmo documento e tipo.
            if (solicitacao.getId() == null) {
                final var pessoa = pessoaRepository.findFirstByDocumentoAndTipoOrderById(solicitacaoPessoa.getPessoa().getDocumento(), solicitacaoPessoa.getPessoa().getTipo());
                pessoa.ifPresent(p -> {
                    solicitacaoPessoa.setPessoa(p);
                    // The reused stored person replaces the incoming one, so the incoming person's
                    // data is not used.
                    p.setNew(false);
                });
            }
            // idUsr comes from codPes when present. Otherwise, on SIA8 only, the first user whose
            // login equals the document sets both codPes and idUsr. A ZalletoException from that
            // search leaves both unset.
            if (solicitacaoPessoa.getTipoRelacionamento() == TipoRelacionamento.SOLICITANTE) {
                if (Objects.nonNull(solicitacaoPessoa.getPessoa().getCodPes())) {
                    solicitacao.setIdUsr(solicitacaoPessoa.getPessoa().getCodPes());
                } else {
                    if(APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA8){
                        try {
                            PageResult<UserDTO> pageResult = usersClient.buscarUsuario(
                                    String.format("login_usr,eq,%s", solicitacaoPessoa.getPessoa().getDocumento()));
                            if (pageResult.getRecords() > 0 && !pageResult.getData().isEmpty()) {
                                solicitacaoPessoa.getPessoa().setCodPes(pageResult.getData().get(0).getId());
                                solicitacao.setIdUsr(pageResult.getData().get(0).getId());
                            }
                        } catch (ZalletoException e){
                            log.debug("", e);
                        }
                    }
                }
            }
            // When both parts are present, the legal-person branch clears the natural-person part
            // first, so the legal part wins.
            if(solicitacaoPessoa.getPessoa().getPessoaJuridica() != null) {
                solicitacaoPessoa.getPessoa().getPessoaJuridica()
                        .setPessoa(solicitacaoPessoa.getPessoa());
                solicitacaoPessoa.getPessoa().setPessoaFisica(null);
            }
            if(solicitacaoPessoa.getPessoa().getPessoaFisica() != null) {
                solicitacaoPessoa.getPessoa().getPessoaFisica()
                        .setPessoa(solicitacaoPessoa.getPessoa());
                solicitacaoPessoa.getPessoa().setPessoaJuridica(null);
            }
            if(solicitacaoPessoa.getPessoa().getContatos() != null) {
                solicitacaoPessoa.getPessoa().getContatos().forEach(c ->
                        c.setPessoa(solicitacaoPessoa.getPessoa()));
            }
            if(solicitacaoPessoa.getPessoa().getEnderecos() != null) {
                solicitacaoPessoa.getPessoa().getEnderecos().forEach(c ->
                        c.setPessoa(solicitacaoPessoa.getPessoa()));
            }
        });
    }

    /**
     * Resolves each activity's CNAE and situação and links the activity's children to it.
     */
    private void processarSolicitacaoAtividades(final Solicitacao solicitacao) {
        solicitacao.getAtividades().forEach(atividade -> {
            atividade.setSolicitacao(solicitacao);

            // A specialised CNAE takes precedence and clears any plain CNAE. A plain CNAE with a
            // code is replaced by the stored CNAE, and a code with no match is rejected as
            // BAD_REQUEST.
            if (atividade.getCnaeEspecializado() == null && atividade.getCnae() != null && atividade.getCnae().getCodigo() != null) {
                Cnae foundCnae = cnaeService.buscarCnae(atividade);

                if (foundCnae == null) {
                    throw new ZalletoException("CNAE não encontrado: " + atividade.getCnae().getCodigo(), HttpStatus.BAD_REQUEST);
                }
                atividade.setCnae(foundCnae);
            } else if (atividade.getCnaeEspecializado() != null) {
                atividade.setCnae(null);
            }

            // A situação id is replaced by the stored Situacao, which decides whether
            // indeferimentos or restrições are linked. An id with no stored match keeps the
            // incoming object.
            if(atividade.getSituacao() != null && atividade.getSituacao().getId() != null) {
                situacaoService.findById(atividade.getSituacao().getId()).ifPresent(situacao -> {
                    atividade.setSituacao(situacao);
                    if (situacao.getStatus() == StatusSolicitacao.INDEFERIDA) {
                        if (atividade.getIndeferimentos() != null) {
                            atividade.getIndeferimentos().forEach(i -> i.setSolicitacaoAtividade(atividade));
                        }
                    } else if (atividade.getRestricoes() != null) {
                        atividade.getRestricoes().forEach(r -> r.setSolicitacaoAtividade(atividade));
                    }
                });
            } else {
                // A situação without an id is cleared, so salvar's risk analysis then decides
                // viability activities afresh.
                atividade.setSituacao(null);
            }
        });
    }

    /**
     * Common last step of every finalization: default user, CONCLUIDA status with a
     * JUNTA_COMERCIAL history entry, fixed observações, then saveAndFlush.
     */
    private void concluirFinalizacao(Solicitacao solicitacao) {
        solicitacao.setLoginAlteracao(Constants.USUARIO_DEFAULT);
        solicitacao.setDataAlteracao(LocalDateTime.now());
        solicitacao.setStatus(StatusSolicitacao.CONCLUIDA);
        solicitacao.setDataStatus(LocalDateTime.now());
        solicitacao.setObservacoes("Solicitação Recebida automaticamente!");
        solicitacao.incluirStatus(SolicitacaoStatus.builder()
                .status(StatusSolicitacao.CONCLUIDA)
                .dtStatus(LocalDateTime.now())
                .descricao("Solicitação Recebida automaticamente!")
                .origem(OrigemInformacao.JUNTA_COMERCIAL)
                .solicitacao(solicitacao)
                .usuario(solicitacao.getLoginAlteracao()).build());
        solicitacao.setDataAlteracao(LocalDateTime.now());
        solicitacaoRepository.saveAndFlush(solicitacao);
    }

    private Integer verificarEscritorio(Set<SolicitacaoPessoa> pessoas){
        // Only the first CONTADOR is looked at. No contador, or no office for that contador's
        // document, gives null.
        return pessoas.stream()
                .filter(p -> p.getTipoRelacionamento() == TipoRelacionamento.CONTADOR)
                .findFirst()
                .map(SolicitacaoPessoa::getPessoa)
                .map(Pessoa::getDocumento)
                .flatMap(this::buscarEscritorio)
                .orElse(null);
    }

    public Optional<Integer> buscarEscritorio(String doc) {
        // The lookup uses the normalised document.
        String documento = DocumentoUtils.normalizar(doc);
        try {
            if (APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA8) {
                final PageResult<Escritorio> result = mobiliarioService.buscarEscritoriosByDoc(documento);
                // The first office returned gives the code, and a null data list gives empty.
                if (result.getData() != null) {
                    return result.getData().stream().findFirst().map(Escritorio::getCodEsc);
                }
            } else {
                // On SIA7 the normalised document is placed into a query string on the
                // contribuinte CNPJ, and the first office found is used.
                final PageResponseSia7DTO<LiEscritorioDTO> responseSia7DTO = mobiliarioSia7Service.findAllEscritorios(
                        PageRequestDTO.builder()
                                .query(String.format("grContribuintes.cnpjCnt==*%s", documento))
                                .build()
                );
                if (Objects.nonNull(responseSia7DTO.getData())) {
                    return responseSia7DTO.getData().stream().findFirst().map(LiEscritorioDTO::getCodEsc);
                }
            }
        } catch (Exception e) {
            // Any failure is logged at debug and treated as no office found.
            log.debug("", e);
        }
        return Optional.empty();
    }

    public Optional<Cnae> findCnaeById(Integer id) {
        return cnaeService.findById(id);
    }

    public Optional<Cnae> findCnaeByCod(String cod){
        return this.cnaeService.findByCodigo(cod);
    }

    public Optional<Enquadramento> findEnquadramentoByCod(Integer codigo) {
        return this.enquadramentoService.findByCodigo(codigo);
    }

    public NaturezaJuridicaDTO findNaturezaJuridicaById(Integer id) {
        return this.naturezaJuridicaService.buscarNaturezaDTO(id);
    }

    public TipoInscricaoDTO findTipoInscricaoByTipoImovel(TipoImovel tipoImovel) {
        final var tipoInscricao = this.tipoInscricaoService.findByTipoImovel(tipoImovel);
        // Includes sistemaIntegrador, which findTipoInscrcaoByDesc does not copy. A missing type
        // gives null.
        return tipoInscricao.map(inscricao -> TipoInscricaoDTO.builder()
                .id(inscricao.getId())
                .sistemaIntegrador(inscricao.getSistemaIntegrador())
                .descricao(inscricao.getDescricao())
                .tipoImovel(inscricao.getTipoImovel())
                .codigo(inscricao.getCodigo()).build()).orElse(null);
    }

    public Optional<TipoInscricao> findTipoInscricaoByCod(Integer codigo){
        return this.tipoInscricaoService.findByCodigo(codigo);
    }

    public MunicipioDTO makeMunicipioByIbge(Long codMunicipio) {
        // A null code, or one not found, falls back to the configured municipality. A match
        // includes ibge and tom, which the other two builders below leave out.
        return Optional.ofNullable(codMunicipio).flatMap(municipioService::findByIbge)
                .map(municipio -> MunicipioDTO.builder()
                        .id(municipio.getId())
                        .nome(municipio.getNome())
                        .ibge(municipio.getIbge())
                        .uf(municipio.getUf())
                        .tom(municipio.getTom())
                        .build())
                .orElse(APP_CONFIG.getMunicipio());
    }

    public MunicipioDTO makeMunicipioByNomeAndUf(String nome, String uf) {
        // A blank name, or the configured municipality's own name compared without case, returns
        // the configured municipality without a lookup.
        if(StringUtils.isNotBlank(nome) && !nome.equalsIgnoreCase(APP_CONFIG.getMunicipio().getNome())){
            final var municipioOptional = municipioService.findByNomeAndUf(nome, uf);
            if(municipioOptional.isPresent()){
                return MunicipioDTO.builder()
                        .id(municipioOptional.get().getId())
                        .nome(municipioOptional.get().getNome())
                        .uf(municipioOptional.get().getUf())
                        .build();
            }
        }
        return APP_CONFIG.getMunicipio();
    }

    public MunicipioDTO makeMunicipioByTom(String tom) {
        // A null or blank tom, or one not found, returns the configured municipality.
        return Optional.ofNullable(tom)
                .filter(StringUtils::isNotBlank)
                .flatMap(municipioService::findByTom)
                .map(municipio -> MunicipioDTO.builder()
                        .id(municipio.getId())
                        .nome(municipio.getNome())
                        .uf(municipio.getUf())
                        .build())
                .orElse(APP_CONFIG.getMunicipio());
    }

    public TipoUnidadeDTO findTipoUnidadeById(Integer id) {
        // An unknown id gives null.
        return this.tipoUnidadeService.findById(id).map(tipoUnidade -> TipoUnidadeDTO.builder()
                .id(tipoUnidade.getId())
                .descricao(tipoUnidade.getDescricao())
                .build()).orElse(null);
    }

    public SolicitacaoEventoDTO findSolicitacaoEventoByCod(Integer cod) {
        final var eventoRedesim = this.eventoRedesimService.findById(cod);
        // Wraps the event in a new SolicitacaoEventoDTO that carries only the event reference; an
        // unknown code gives null.
        return eventoRedesim.map(redesim -> SolicitacaoEventoDTO.builder()
                .eventoRedesim(EventoRedesimDTO.builder()
                        .id(redesim.getId())
                        .descricao(redesim.getDescricao())
                        .tipoSolicitacao(redesim.getTipoSolicitacao()).build())
                .build()).orElse(null);
    }

    public TipoInscricaoDTO findTipoInscrcaoByDesc(String desc) {
        final var tipoInscricao = this.tipoInscricaoService.findByDescricao(desc);
        return tipoInscricao.map(inscricao -> TipoInscricaoDTO.builder()
                .id(inscricao.getId())
                .descricao(inscricao.getDescricao())
                .tipoImovel(inscricao.getTipoImovel())
                .codigo(inscricao.getCodigo()).build()).orElse(null);
    }

    public EnquadramentoDTO findEnquadramentoByDesc(String desc) {
        final var enquadramento = this.enquadramentoService.findByDescricao(desc);
        // An unknown description gives null.
        return enquadramento.map(value -> EnquadramentoDTO.builder()
                .id(value.getId())
                .descricao(value.getDescricao())
                .classificacao(value.getClassificacao())
                .codigo(value.getCodigo()).build()).orElse(null);
    }

    /**
     * Makes sure there is exactly one CADASTRO address. With none, one is derived from the type of
     * the principal VIABILIDADE address, URBANO by default. More than one is an error.
     */
    private void gerarEnderecoEmpresa(Solicitacao solicitacao) {
        final var enderecosCadastro = solicitacao.getEnderecos().stream().filter(solicitacaoEndereco ->
                Objects.equals(solicitacaoEndereco.getTipoEndereco(), TipoEndereco.CADASTRO)
        ).collect(Collectors.toList());
        if(enderecosCadastro.isEmpty()){
            final TipoImovel tipoImovel = solicitacao.getEnderecos().stream()
                .filter(e -> Objects.equals(e.getPrincipal(), SimNao.SIM))
                .filter(e -> Objects.equals(e.getTipoEndereco(), TipoEndereco.VIABILIDADE))
                .findFirst().map(SolicitacaoEndereco::getTipoImovel).orElse(TipoImovel.URBANO);
            switch (tipoImovel) {
                // A property without regularisation copies the IRREGULAR address, and fails when
                // that address is missing.
                case SEM_REGULARIZACAO -> solicitacao.incluirEndereco(getEnderecoIrregular(solicitacao));
                default -> {
                    // Without codIpt no address is added, and the request may stay without a
                    // CADASTRO address.
                    if(Objects.nonNull(solicitacao.getCodIpt())){
                        if(APP_CONFIG.getVersaoSIA().equals(VersaoSIA.SIA8)) {
                            // Math.toIntExact throws ArithmeticException when codIpt does not fit
                            // in an int.
                            final var ipCadastro = this.imobiliarioService.buscarImobiliarioPeloCadastro(Math.toIntExact(solicitacao.getCodIpt()));
                            // On SIA8 an unknown property is an error, whereas the SIA7 branch
                            // below silently adds nothing.
                            if (!Objects.isNull(ipCadastro) && !ipCadastro.isEmpty()) {
                                solicitacao.incluirEndereco(getEnderecoImovel(ipCadastro.get().getEnderecos()));
                            } else {
                                throw new ZalletoException("Não foi possível recuperar as informações do imóvel informado");
                            }
                        } else {
                            // SIA7 builds the address from the property's street, district and CEP
                            // typology, and uses a null street type when there is no typology.
                            final var ipCadIptuDTO = this.imobiliarioSia7Service.buscarImobiliarioByCod(String.valueOf(solicitacao.getCodIpt()));
                            ipCadIptuDTO.ifPresent(cadIptuDTO -> solicitacao.incluirEndereco(SolicitacaoEndereco.builder()
                                    .principal(SimNao.SIM)
                                    .tipoEndereco(TipoEndereco.CADASTRO)
                                    .endereco(Endereco.builder()
                                            .noMunicipio(SimNao.SIM)
                                            .codBai(cadIptuDTO.getGrBairroImovel().getCodBai())
                                            .bairro(cadIptuDTO.getGrBairroImovel().getNomeBai())
                                            .codLog(cadIptuDTO.getGrLograImovel().getCodLog())
                                            .logradouro(cadIptuDTO.getGrLograImovel().getNomeLog())
                                            .complemento(cadIptuDTO.getCompleIpt())
                                            .cep(cadIptuDTO.getCepIpt())
                                            .municipio(Municipio.builder().id(APP_CONFIG.getMunicipio().getId()).build())
                                            .idMunicipio(APP_CONFIG.getMunicipio().getId())
                                            .numero(cadIptuDTO.getNumeroIpt())
                                            .tipoLogra(Objects.nonNull(cadIptuDTO.getCepTipologiaImovel())
                                                             ? cadIptuDTO.getCepTipologiaImovel().getNomTipCep()
                                                             : null)
                                            .build())
                                    .build()));
                        }
                    }
                }
            }
        } else if(enderecosCadastro.size() > 1) {
            throw new ZalletoException("A solicitação possui mais de um endereço de cadastro! Verifique.");
        }
    }

    private SolicitacaoEndereco getEnderecoIrregular(Solicitacao solicitacao) {
        // Copies the first IRREGULAR address into a principal CADASTRO address. It keeps the
        // street-type ids but clears the tipoLogradouro object. Unlike getEnderecoImovel, it sets
        // only idMunicipio and not the municipio object.
        final Optional<SolicitacaoEndereco> enderecoIrregular = solicitacao.getEnderecos().stream().filter( solicitacaoEndereco ->
                Objects.equals(solicitacaoEndereco.getTipoEndereco(), TipoEndereco.IRREGULAR)
        ).findFirst();
        if (enderecoIrregular.isPresent() && Objects.nonNull(enderecoIrregular.get().getEndereco())) {
            return SolicitacaoEndereco.builder()
                    .tipoEndereco(TipoEndereco.CADASTRO)
                    .principal(SimNao.SIM)
                    .endereco(Endereco.builder()
                            .noMunicipio(SimNao.SIM)
                            .codBai(enderecoIrregular.get().getEndereco().getCodBai())
                            .bairro(enderecoIrregular.get().getEndereco().getBairro())
                            .codLog(enderecoIrregular.get().getEndereco().getCodLog())
                            .logradouro(enderecoIrregular.get().getEndereco().getLogradouro())
                            .complemento(enderecoIrregular.get().getEndereco().getComplemento())
                            .cep(enderecoIrregular.get().getEndereco().getCep())
                            .idMunicipio(APP_CONFIG.getMunicipio().getId())
                            .numero(enderecoIrregular.get().getEndereco().getNumero())
                            .tipoLogra(enderecoIrregular.get().getEndereco().getTipoLogra())
                            .codTip(enderecoIrregular.get().getEndereco().getCodTip())
                            .idTipoLogradouro(enderecoIrregular.get().getEndereco().getIdTipoLogradouro())
                            .tipoLogradouro(null)
                            .build())
                    .build();
        } else {
            throw new ZalletoException("Não foi possível recuperar as informações do endereço irregular");
        }
    }

    @Transactional
    public Optional<Solicitacao> mapearSolicitacao(final Optional<Solicitacao> solicitacao){
        // The Optional itself is returned, with the contained request's collections replaced in
        // place.
        solicitacao.ifPresent(this::recarregarColecoes);
        return solicitacao;
    }

    @Transactional
    public List<Solicitacao> mapearSolicitacaoList(List<Solicitacao> solicitacaoList) {
        // Each request costs eight repository queries, so a list of 5 requests issues 40 queries.
        solicitacaoList.forEach(this::recarregarColecoes);
        return solicitacaoList;
    }

    /**
     * Replaces each child collection with the rows stored under the request id; collections of a
     * request not yet saved are replaced using a null id.
     */
    private void recarregarColecoes(Solicitacao solic){
        solic.setEnderecos(solicitacaoEnderecoRepository.findBySolicitacao(solic.getId()));
        solic.setAtividades(solicitacaoAtividadeRepository.findBySolicitacao(solic.getId()));
        solic.setEventos(solicitacaoEventoRepository.findBySolicitacao(solic.getId()));
        solic.setPessoas(solicitacaoPessoaRepository.findBySolicitacao(solic.getId()));
        solic.setLicencas(solicitacaoLicencaRepository.findBySolicitacao(solic.getId()));
        solic.setFormasAtuacao(solicitacaoFormaAtuacaoRepository.findBySolicitacao(solic.getId()));
        solic.setUnidades(solicitacaoUnidadeRepository.findBySolicitacao(solic.getId()));
        solic.setExigencias(solicitacaoExigenciaRepository.findBySolicitacao(solic.getId()));
    }
}
