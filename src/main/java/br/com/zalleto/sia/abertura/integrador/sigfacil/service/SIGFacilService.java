/*
 * Receives the data the commercial registry pushes into this system and sends this system's
 * answers back to it. Most inbound methods find a Solicitacao by REDESIM protocol or CNPJ, copy
 * the payload onto it through SIGFacilMapperService or the local builders, and save it through
 * IntegradorSolicitacaoService. They then write the internal id into the received payload, return
 * that payload and record a SincronizacaoLog through registrarLog. On failure they log, record an
 * error entry and rethrow as SIGFacilServiceException. The two outbound methods pick a registered
 * Orgao holding a send token, call SigFacilClient and check the HTTP status in processarResponse.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.service;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.abertura.AnaliseDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.ConfiguracaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.EnviarRespostaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.MotivoExigenciaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.RiscoAssociadoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SituacaoDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.IpCadIptuDTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.iptu.IpCadastro;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrEnderecos;
import br.com.zalleto.sia.abertura.application.enums.AnaliseGrauRisco;
import br.com.zalleto.sia.abertura.application.enums.OrigemInformacao;
import br.com.zalleto.sia.abertura.application.enums.RegimeApuracaoSimples;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.StatusLogSincronizacao;
import br.com.zalleto.sia.abertura.application.enums.StatusQuestionario;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoRespostaQuestao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.exception.NotFoundException;
import br.com.zalleto.sia.abertura.application.model.Cancelamento;
import br.com.zalleto.sia.abertura.application.model.Identifiable;
import br.com.zalleto.sia.abertura.application.model.Orgao;
import br.com.zalleto.sia.abertura.application.model.Questao;
import br.com.zalleto.sia.abertura.application.model.Questionario;
import br.com.zalleto.sia.abertura.application.model.QuestionarioQuestaoResposta;
import br.com.zalleto.sia.abertura.application.model.SincronizacaoLog;
import br.com.zalleto.sia.abertura.application.model.SincronizacaoLogSolicitacao;
import br.com.zalleto.sia.abertura.application.model.Situacao;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAnexo;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoExigencia;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoStatus;
import br.com.zalleto.sia.abertura.application.model.TipoDocumento;
import br.com.zalleto.sia.abertura.application.model.TipoLogradouro;
import br.com.zalleto.sia.abertura.application.repository.TipoLogradouroRepository;
import br.com.zalleto.sia.abertura.application.service.ArquivoService;
import br.com.zalleto.sia.abertura.application.service.OrgaoService;
import br.com.zalleto.sia.abertura.application.service.SincronizacaoLogService;
import br.com.zalleto.sia.abertura.application.service.SituacaoService;
import br.com.zalleto.sia.abertura.application.service.TipoDocumentoService;
import br.com.zalleto.sia.abertura.application.service.sia7.ImobiliarioSia7Service;
import br.com.zalleto.sia.abertura.application.service.sia8.ImobiliarioService;
import br.com.zalleto.sia.abertura.integrador.IntegradorSolicitacaoService;
import br.com.zalleto.sia.abertura.integrador.sigfacil.client.SigFacilClient;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Controle;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosArquivo;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Pergunta;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Periodo;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.ConsultaPreviaRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.ConsultaPreviaResponse;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.DadosConsultaPrevia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.DadosRespostaConsultaPrevia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws02Empresa.DadosSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws02Empresa.SolicitacaoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws03Documento.DadosDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws03Documento.DadosDocumentoExigencia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws03Documento.DadosDocumentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.DadosSolicitacaoDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.SolicitacaoDocumentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws05Cancelamento.CancelamentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws05Cancelamento.DadosCancelamentoSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws06Exigencia.DadosRetornoExigencia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws06Exigencia.RetornoExigenciaRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws07Simples.DadosSimplesNacional;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws07Simples.SimplesNacionalRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws21RespostaSolicitacao.DadosRespostaSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws21RespostaSolicitacao.ExigenciaResposta;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws21RespostaSolicitacao.RespostaSolicitacaoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco.Ceps;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco.Desbloqueio;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco.EnderecoConsulta;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco.ListEnderecoConsulta;
import br.com.zalleto.sia.abertura.integrador.sigfacil.enums.SituacaoDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.enums.TipoConsulta;

import feign.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.InputStreamResource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton whose collaborators all come in through the constructor; the only mutable field
 * is integradorUrl, filled by Spring from configuration after construction.
 */
@Service
public class SIGFacilService {

    private static final Logger log = LoggerFactory.getLogger(SIGFacilService.class);

    /**
     * Compared with TipoDocumento ids in tratarSituacaoDocumento: an EMITIDO document of this type
     * writes its number into the company's state registration.
     */
    public static final int TIPO_DOC_INSC_ESTADUAL = 6;
    /**
     * Same comparison as above, but an EMITIDO document of this type writes its number into the
     * company's municipal registration instead.
     */
    public static final int TIPO_DOC_INSC_MUNICIPAL = 4;

    /**
     * Finds, creates, updates and saves Solicitacao records; every persistence step of the inbound
     * endpoints goes through it.
     */
    private final IntegradorSolicitacaoService integradorSolicitacaoService;

    /**
     * Turns registry payloads into Solicitacao entities or copies them onto existing ones, and
     * turns registry file lists into attachments.
     */
    private final SIGFacilMapperService sigFacilMapperService;

    /**
     * HTTP client for the outbound calls; it returns the raw feign Response, so callers must check
     * the status and close it themselves.
     */
    private final SigFacilClient sigFacilClient;

    /**
     * Used both to check inbound tokens (findById) and to choose the sender for outbound calls
     * (findByTipo).
     */
    private final OrgaoService orgaoService;

    /**
     * Property lookups for the SIA8 backend, used by pesquisarInscricao only when the configured
     * SIA version is SIA8.
     */
    private final ImobiliarioService imobiliarioService;

    /**
     * Property lookup for the SIA7 backend, the other branch of pesquisarInscricao.
     */
    private final ImobiliarioSia7Service imobiliarioSia7Service;

    /**
     * Maps an address type description, upper-cased, to its TipoLogradouro row so its id can be
     * sent in the address reply.
     */
    private final TipoLogradouroRepository tipoLogradouroRepository;

    /**
     * Maps registry situation codes to local Situacao rows and decides whether a viability request
     * qualifies for automatic approval.
     */
    private final SituacaoService situacaoService;

    /**
     * Stores attachments right away through salvarAnexosVox, separately from the later save of the
     * Solicitacao itself.
     */
    private final ArquivoService arquivoService;

    private final TipoDocumentoService tipoDocumentoService;

    /**
     * Stores the SincronizacaoLog entries built by registrarLog, one per processed call.
     */
    private final SincronizacaoLogService sincronizacaoLogService;

    /**
     * Base address of this integrator as the registry reaches it; respostaSolicitacao puts it in
     * front of the tax and attachment download paths it sends.
     */
    @Value("${zalleto.integrador-url}")
    private String integradorUrl;

    public SIGFacilService(final IntegradorSolicitacaoService integradorSolicitacaoService,
                           final SIGFacilMapperService sigFacilMapperService,
                           final SigFacilClient sigFacilClient,
                           final OrgaoService orgaoService,
                           final ImobiliarioService imobiliarioService,
                           final ImobiliarioSia7Service imobiliarioSia7Service,
                           final TipoLogradouroRepository tipoLogradouroRepository,
                           final SituacaoService situacaoService,
                           final ArquivoService arquivoService,
                           final TipoDocumentoService tipoDocumentoService,
                           final SincronizacaoLogService sincronizacaoLogService) {

        this.integradorSolicitacaoService = integradorSolicitacaoService;
        this.sigFacilMapperService = sigFacilMapperService;
        this.sigFacilClient = sigFacilClient;
        this.orgaoService = orgaoService;
        this.imobiliarioService = imobiliarioService;
        this.imobiliarioSia7Service = imobiliarioSia7Service;
        this.tipoLogradouroRepository = tipoLogradouroRepository;
        this.situacaoService = situacaoService;
        this.arquivoService = arquivoService;
        this.tipoDocumentoService = tipoDocumentoService;
        this.sincronizacaoLogService = sincronizacaoLogService;
    }

    /**
     * Looks up the Orgao named by the request's control code and compares its query token with the
     * supplied one using case-sensitive equals. The result is false when the Orgao is unknown,
     * when its stored token is null or empty, or when the tokens differ, so an unset token rejects
     * every caller.
     */
    public boolean isValidToken(Controle controle, String authToken) {
        return orgaoService.findById(controle.getCodigo())
                .map(Orgao::getTokenConsulta)
                .filter(StringUtils::isNotEmpty)
                .map(tokenConsulta -> tokenConsulta.equals(authToken))
                .orElse(false);
    }

    /**
     * Idempotent on the REDESIM protocol: a viability request that already exists only gets its id
     * echoed back. A new one is created only when the control code names a known Orgao; otherwise
     * the id stays null and requireNonNull raises the error that becomes the failure log entry.
     */
    public DadosConsultaPrevia processarConsultaPrevia(ConsultaPreviaRequest consultaPrevia) {

        // Taken before any lookup so the log entry's start-to-end span covers the whole call,
        // including a possible automatic answer to the registry.
        final LocalDateTime inicio = LocalDateTime.now();
        // The trailing space separates the path from the error message that is appended to it for
        // the log description; trim() removes it for the logger.
        final String endpoint = "/consultas-previas ";
        try {

            // Lookup first, creation only as the fallback: the or() supplier runs only when no
            // viability request with this protocol exists.
            final Long idSolicitacao = integradorSolicitacaoService
                    .getViabilidadeByProtocoloRedesim(consultaPrevia.getConsultaPrevia().getProtocoloRedesim())
                    .map(Identifiable::getId)
                    .or(() -> orgaoService.findById(consultaPrevia.getControle().getCodigo())
                            .map(orgao -> {
                                // The Orgao that sent the request is passed in, so the new
                                // viability request is tied to it.
                                Solicitacao solicitacao = sigFacilMapperService.processarSolicitacaoViabilidade(consultaPrevia.getConsultaPrevia(), orgao);
                                // Saved before the automatic analysis so that the request already
                                // has an id when the answer is sent and the analysis is recorded.
                                solicitacao = integradorSolicitacaoService.salvar(solicitacao);
                                final Long id = solicitacao.getId();

                                // The automatic answer is tried only on this creation path; a
                                // repeated message with a known protocol never triggers it again.
                                if (Constants.APP_CONFIG.getViabilidadeAutomatica() == SimNao.SIM) {
                                    enviarViabilidadeAutomatica(solicitacao);
                                }
                                return id;
                            })
                    )
                    .orElse(null);

            // The echoed payload carries the local id narrowed to int, so the caller learns which
            // internal record its message maps to.
            consultaPrevia.getConsultaPrevia().setId(Objects.requireNonNull(idSolicitacao, "ID da solicitação nulo!").intValue());

            registrarLog(inicio, idSolicitacao, endpoint);

            return consultaPrevia.getConsultaPrevia();

        } catch (Exception ex) {
            log.error("Erro no endpoint {}", endpoint.trim(), ex);
            // A null id makes registrarLog store an error entry; String.valueOf turns a null
            // exception message into the text null instead of failing.
            registrarLog(inicio, null, endpoint.concat(String.valueOf(ex.getMessage())));
            // This endpoint wraps the exception's toString, which includes the exception class
            // name, while the endpoints below prefer getMessage.
            throw new SIGFacilServiceException(ex.toString(), ex);
        }

    }

    /**
     * Creates or updates the licensing request for the REDESIM protocol and echoes the payload
     * back with the local id. Attachments listed with the registration files are stored only when
     * the request is created, never on the update path.
     */
    public DadosSolicitacao processarEmpresa(SolicitacaoRequest solicitacaoRequest) throws SIGFacilServiceException {

        final LocalDateTime inicio = LocalDateTime.now();
        final String endpoint = "/empresas ";
        try {

            final Long idSolicitacao = integradorSolicitacaoService
                    .getLicenciamentoByProtocoloRedesim(solicitacaoRequest.getSolicitacao().getCodigoProtocoloRedesim())
                    .map(solicitacaoExistente -> {

                        // Updates are applied only when the current status's podeAlterar flag is
                        // exactly TRUE; FALSE or null leaves the stored request untouched, but its
                        // id is still returned.
                        if (solicitacaoExistente.getStatus().getPodeAlterar() == Boolean.TRUE) {
                            integradorSolicitacaoService.update(sigFacilMapperService.atualizarLicenciamento(solicitacaoRequest.getSolicitacao(), solicitacaoExistente));
                        }

                        return  solicitacaoExistente.getId();

                    }).orElseGet(() -> {

                        // New requests are built from the payload and the control code, then saved
                        // at once so that the attachments below can refer to the new id.
                        final Solicitacao solicitacao = integradorSolicitacaoService
                                .salvar(sigFacilMapperService.processarLicenciamento(solicitacaoRequest.getSolicitacao(), solicitacaoRequest.getControle().getCodigo()));

                        // A null file list skips attachment storage; an empty list still passes
                        // through processarAnexos and salvarAnexosVox.
                        if (solicitacaoRequest.getSolicitacao().getArquivosEntidadeRegistro() != null) {
                            final List<SolicitacaoAnexo>  anexos = sigFacilMapperService.processarAnexos(solicitacaoRequest.getSolicitacao().getArquivosEntidadeRegistro());
                            arquivoService.salvarAnexosVox(anexos, solicitacao.getId());
                        }


                        return solicitacao.getId();
                    });

            solicitacaoRequest.getSolicitacao().setId(Objects.requireNonNull(idSolicitacao, "ID da solicitação nulo!").intValue());

            registrarLog(inicio, idSolicitacao, endpoint);

            return solicitacaoRequest.getSolicitacao();

        } catch (Exception ex) {
            log.error("Erro ao processar empresa", ex);
            registrarLog(inicio, null, endpoint.concat(String.valueOf(ex.getMessage())));
            throw new SIGFacilServiceException(ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
        }

    }

    public DadosSolicitacao processarProdutorRural(SolicitacaoRequest solicitacaoRequest) throws SIGFacilServiceException {
        throw new SIGFacilServiceException("não implementado");
    }

    /**
     * Applies one document status update from the registry to an existing licensing request. The
     * steps run in order: fill registrations or requirements, update status and history, overwrite
     * observations, store the document link, merge questions, and then save. When no licensing
     * request has the protocol, the method returns null without saving and without a log entry.
     */
    public DadosDocumento processarStatusDocumento(DadosDocumentoRequest documento) throws SIGFacilServiceException {

        final LocalDateTime inicio = LocalDateTime.now();
        final String endpoint = "/status-documentos  ";
        try {

            final DadosDocumento dados = documento.getDadosDocumento();

            final String protocolo = dados.getProtocoloRedesim();

            // StringUtils.isEmpty treats both null and an empty protocol as missing, and the
            // thrown error is then logged like any other failure.
            if (StringUtils.isEmpty(protocolo)) {
                throw new SIGFacilServiceException("Protocolo não encontrado.");
            }

            // Only licensing requests are searched, so a protocol that belongs only to a viability
            // request ends up in the null return below.
            final Solicitacao solicitacao = integradorSolicitacaoService.getLicenciamentoByProtocoloRedesim(protocolo).orElse(null);

            if (solicitacao == null) {
                return null;
            }

            // The document type must be known locally; its id picks the registration field and its
            // description names the history entry and the attachment.
            final TipoDocumento tipo = tipoDocumentoService.findById(dados.getTipo()).orElseThrow(() -> new SIGFacilServiceException("Tipo de arquivo não encontrado."));

            // Situação do processo de abertura de empresa na junta comercial.
            final SituacaoDocumento situacaoDoc = SituacaoDocumento.of(dados.getSituacao());

            // Runs before the status update so that registrations or requirements are already on
            // the entity when the history entry is added.
            tratarSituacaoDocumento(situacaoDoc, dados, tipo, solicitacao);

            atualizarStatusSolicitacao(situacaoDoc, tipo, solicitacao);

            // Overwritten on every update, even when the registry sends no observation text.
            solicitacao.setObservacoes(dados.getObservacao());

            // The attachment is stored immediately through ArquivoService, before salvarMudanca
            // persists the request.
            salvarAnexos(dados, tipo, solicitacao);

            // Questions are merged only when the payload contains at least one; a null or empty
            // list keeps the current questionnaire as it is.
            if (dados.getQuestionario() != null && !dados.getQuestionario().isEmpty()) {
                solicitacao.setQuestionario(makePerguntas(dados.getQuestionario(), solicitacao.getQuestionario(), solicitacao.getTipoSolicitacao()));
            }

            integradorSolicitacaoService.salvarMudanca(solicitacao);

            final Long idSolicitacao = solicitacao.getId();
            dados.setId(Objects.requireNonNull(idSolicitacao, "ID da solicitação nulo!").intValue());

            registrarLog(inicio, idSolicitacao, endpoint);

            return dados;

        } catch (Exception ex) {
            log.error("Erro no endpoint {}", endpoint.trim(), ex);
            registrarLog(inicio, null, endpoint.concat(String.valueOf(ex.getMessage())));
            // Only the message is carried into the new exception, without the original as cause,
            // so the full stack trace is available only in the log line above.
            throw new SIGFacilServiceException(ex.getMessage() != null ? ex.getMessage() : ex.toString());
        }

    }

    /**
     * EMITIDO copies the document number into the municipal or state registration, depending on
     * the type id; other document types change nothing. EM_EXIGENCIA replaces the request's
     * requirement set with the listed codes, but only when the list is not empty, so it must not
     * be null. Every other situation is ignored here.
     */
    private void tratarSituacaoDocumento(SituacaoDocumento situacaoDoc, DadosDocumento dados, TipoDocumento tipo, Solicitacao solicitacao) {
        if (situacaoDoc == SituacaoDocumento.EMITIDO) {
            if (tipo.getId() == TIPO_DOC_INSC_MUNICIPAL) {
                solicitacao.getEmpresa().setInscricaoMunicipal(dados.getNumero());
            } else if (tipo.getId() == TIPO_DOC_INSC_ESTADUAL) {
                solicitacao.getEmpresa().setInscricaoEstadual(dados.getNumero());
            }
        } else if (situacaoDoc == SituacaoDocumento.EM_EXIGENCIA
                && !dados.getExigencias().isEmpty()) {
            solicitacao.setExigencias(makeExigenciaSolicitacaoWs3(dados.getExigencias(), solicitacao));
        }
    }

    /**
     * Situation rows are searched by the registry code and by the request's own kind or AMBAS. For
     * example, a viability request with code 5 looks for code 5 under VIABILIDADE or AMBAS. When
     * nothing matches, neither the status nor the history changes.
     */
    private void atualizarStatusSolicitacao(SituacaoDocumento situacaoDoc, TipoDocumento tipo, Solicitacao solicitacao) {
        final TipoSolicitacaoSituacao tipoSituacao = (solicitacao.getTipoSolicitacao() == TipoSolicitacao.VIABILIDADE)
                ? TipoSolicitacaoSituacao.VIABILIDADE : TipoSolicitacaoSituacao.LICENCIAMENTO;

        // The numeric situation code is compared as a string, the form in which SituacaoService
        // stores codes.
        final Optional<Situacao> situacao = situacaoService
                .findByCodigoAndTipoList(String.valueOf(situacaoDoc.getCodigo()), List.of(tipoSituacao, TipoSolicitacaoSituacao.AMBAS));

        situacao.ifPresent(sit -> {
            // Verifica se o status da solicitação deve ser alterado com base na situação do documento
            if (situacaoDoc.isAlteraSolicitacao()) {
                solicitacao.setStatus(sit.getStatus());
            }

            // Cria e inclui o status da solicitação
            solicitacao.incluirStatus(SolicitacaoStatus.builder()
                    .status(sit.getStatus())
                    .dtStatus(LocalDateTime.now())
                    .descricao(tipo.getDescricao() + " - Atualização recebida da Junta Comercial.")
                    .origem(OrigemInformacao.JUNTA_COMERCIAL)
                    .solicitacao(solicitacao)
                    .build());
        });
    }

    /**
     * Builds one attachment named after the document type and typed with the payload's type id,
     * and stores it against the request's id.
     */
    private void salvarAnexos(DadosDocumento dadosDocumento, TipoDocumento tipo, Solicitacao solicitacao) {
        // Verifica se o objeto dadosDocumento e o seu URL não são nulos
        if (Objects.nonNull(dadosDocumento) && Objects.nonNull(dadosDocumento.getUrl())) {
            // Cria um novo objeto SolicitacaoAnexo
            SolicitacaoAnexo anexo = SolicitacaoAnexo.builder()
                    .url(dadosDocumento.getUrl())
                    .nome(tipo.getDescricao())
                    .idTipoDocumento(dadosDocumento.getTipo())
                    .build();

            // Salva o anexo da solicitação
            arquivoService.salvarAnexosVox(Collections.singletonList(anexo), solicitacao.getId());
        }
    }

    /**
     * Pure delegation; the codOdv reaching here is the one placed in the tax URL that
     * respostaSolicitacao sends to the registry.
     */
    public InputStreamResource baixarBoleto(Integer codOdv) {
        return integradorSolicitacaoService.baixarBoletoTaxas(codOdv);
    }

    /**
     * Attaches the documents and questions the registry sends to a request still under analysis or
     * in progress that matches both the protocol and the company CNPJ. The payload must carry a
     * protocol and a company; the control code must name a known Orgao. The entry recorded in the
     * history has status ANDAMENTO.
     */
    public DadosSolicitacaoDocumento processarSolicitacoesDocumentos(SolicitacaoDocumentoRequest solicitacaoDocumento, Controle controle) throws SIGFacilServiceException {

        final LocalDateTime inicio = LocalDateTime.now();

        final String endpoint = "/solicitacoes-documentos  ";
        try {

            final DadosSolicitacaoDocumento documento = solicitacaoDocumento.getSolicitacaoDocumento();

            if (documento.getProtocoloRedesim() == null) {
                throw new SIGFacilServiceException("Protocolo não informado!");
            }

            // When several requests match, the order returned here decides which one is updated,
            // because only the first element is used below.
            final List<Solicitacao> solicitacaoList = integradorSolicitacaoService
                    .recuperarSolicitacaoAnaliseAndamentoPorProtocolo(documento.getProtocoloRedesim(), documento.getEmpresa().getCnpj());

            if (solicitacaoList.isEmpty()) {
                throw new SIGFacilServiceException("Protocolo não encontrado!");
            }

            // The sender's Orgao is resolved even when the request already has one; an unknown
            // control code aborts the call before anything is stored.
            final Orgao orgao = orgaoService.findById(controle.getCodigo())
                    .orElseThrow(() -> new SIGFacilServiceException("Protocolo não informado!"));

            final Solicitacao solicitacao = solicitacaoList.stream()
                    .findFirst()
                    .orElseThrow(() -> new SIGFacilServiceException("Protocolo não encontrado!"));

            // The request's existing Orgao is never replaced; the sender is only assigned to
            // requests that have none.
            if (solicitacao.getOrgao() == null) {
                solicitacao.setOrgao(orgao);
            }

            // Every attachment gets the payload's document type; entries without a URL are dropped
            // by makeAnexos, and an absent list yields none.
            final List<SolicitacaoAnexo> anexos = makeAnexos(documento.getAnexos(), documento.getTipo());
            arquivoService.salvarAnexosVox(anexos, solicitacao.getId());


            final List<Pergunta> questionario = documento.getQuestionario();
            if (!CollectionUtils.isEmpty(questionario)) {
                solicitacao.setQuestionario(makePerguntas(questionario, solicitacao.getQuestionario(), solicitacao.getTipoSolicitacao()));
            }

            // Records the notification in the request's history; the user name is taken from the
            // payload when present and left null otherwise.
            solicitacao.incluirStatus(SolicitacaoStatus.builder().status(StatusSolicitacao.ANDAMENTO)
                    .dtStatus(LocalDateTime.now())
                    .origem(OrigemInformacao.JUNTA_COMERCIAL)
                    .solicitacao(solicitacao)
                    .descricao("Notificação de Documentos")
                    .usuario(documento.getUsuario() != null ? documento.getUsuario().getNome() : null)
                    .build());

            integradorSolicitacaoService.salvarMudanca(solicitacao);

            solicitacaoDocumento.getSolicitacaoDocumento().setId(Objects.requireNonNull(solicitacao.getId(), "ID de solicitação nulo!").intValue());

            registrarLog(inicio, solicitacao.getId(), endpoint);

            return solicitacaoDocumento.getSolicitacaoDocumento();

        } catch (Exception ex) {
            log.error("Erro no endpoint {}", endpoint.trim(), ex);
            registrarLog(inicio, null, endpoint.concat(String.valueOf(ex.getMessage())));
            throw new SIGFacilServiceException(ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
        }

    }

    /**
     * Cancels the first request that matches the REDESIM protocol, whatever its kind. It writes a
     * Cancelamento record, the CANCELADA status with the registry's date, a history entry, and the
     * reason as observations, and then saves the request.
     */
    public DadosCancelamentoSolicitacao processarCancelamentosSolicitacoes(CancelamentoRequest cancelamento) throws SIGFacilServiceException {

        final LocalDateTime inicio = LocalDateTime.now();
        final String endpoint = "/cancelamentos-solicitacao  ";
        try {

            final List<Solicitacao> solicitacaoList = integradorSolicitacaoService
                    .recuperarSolicitacaoPorProtocolo(cancelamento.getCancelamentoSolicitacao().getProtocoloRedesim());

            if (solicitacaoList.isEmpty()) {
                throw new SIGFacilServiceException("Registro não encontrado!");
            }



            // get() cannot fail here because the empty list was rejected above; when several
            // requests share the protocol, the first one returned is cancelled.
            final Solicitacao solicitacao =
                    solicitacaoList.stream()
                            .findFirst()
                            .get();

            // The cancellation record reuses the request's id as its own id, so one request has at
            // most one cancellation.
            solicitacao.setCancelamento(Cancelamento.builder()
                    .id(solicitacao.getId())
                    .dataCancelamento(LocalDateTime.now())
                    .motivo(cancelamento.getCancelamentoSolicitacao().getMotivo())
                    .build());

            solicitacao.setStatus(StatusSolicitacao.CANCELADA);
            // dataStatus takes the registry's own date, while dataAlteracao and the history entry
            // use the local clock at processing time.
            solicitacao.setDataStatus(cancelamento.getCancelamentoSolicitacao().getData());

            solicitacao.incluirStatus(SolicitacaoStatus.builder()
                    .status(StatusSolicitacao.CANCELADA)
                    .dtStatus(LocalDateTime.now())
                    .origem(OrigemInformacao.JUNTA_COMERCIAL)
                    .solicitacao(solicitacao)
                    .build());

            solicitacao.setObservacoes(cancelamento.getCancelamentoSolicitacao().getMotivo());
            solicitacao.setDataAlteracao(LocalDateTime.now());

            integradorSolicitacaoService.salvarMudanca(solicitacao);

            cancelamento.getCancelamentoSolicitacao().setId(Objects.requireNonNull(solicitacao.getId(), "ID de solicitação nulo!").intValue());

            registrarLog(inicio, solicitacao.getId(), endpoint);

            return cancelamento.getCancelamentoSolicitacao();

        } catch (Exception ex) {
            log.error("Erro no endpoint {}", endpoint.trim(), ex);
            registrarLog(inicio, null, endpoint.concat(String.valueOf(ex.getMessage())));
            throw new SIGFacilServiceException(ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
        }

    }

    /**
     * Replaces the requirements of the licensing request with the codes returned by the registry
     * and stores the files sent with each requirement. When the list is empty, nothing is saved,
     * yet the id is echoed and the call is logged as a success.
     */
    public DadosRetornoExigencia processarRetornoExigencias(RetornoExigenciaRequest retornoExigencia) throws SIGFacilServiceException {

        final LocalDateTime inicio = LocalDateTime.now();
        final String endpoint = "/retorno-exigencias  ";
        try {

            final Solicitacao solicitacao = integradorSolicitacaoService
                    .getLicenciamentoByProtocoloRedesim(retornoExigencia.getRetornoExigencia().getProtocoloRedesim())
                    .orElseThrow(() -> new SIGFacilServiceException("Protocolo não localizado."));

            // The requirement list must not be null; an empty one skips both the attachment
            // storage and the save.
            if (!retornoExigencia.getRetornoExigencia().getExigencias().isEmpty()) {

                // Files from all requirements are gathered into one list so they are stored with a
                // single salvarAnexosVox call.
                final List<SolicitacaoAnexo> anexos = new ArrayList<>();
                final Set<SolicitacaoExigencia> exigencias = new HashSet<>();
                retornoExigencia.getRetornoExigencia().getExigencias()
                        .forEach(exigencia -> {
                            exigencias.add(SolicitacaoExigencia.builder()
                                    .idMotivoExigencia(exigencia.getCodigo())
                                    .solicitacao(solicitacao)
                                    .build());

                            // All files get the document type of the whole reply rather than a
                            // type per requirement.
                            anexos.addAll(makeAnexos(exigencia.getAnexos(), retornoExigencia.getRetornoExigencia().getTipo()));
                        });

                arquivoService.salvarAnexosVox(anexos, solicitacao.getId());
                // The new set replaces the earlier requirements instead of being added to them.
                solicitacao.setExigencias(exigencias);
                integradorSolicitacaoService.salvarMudanca(solicitacao);
            }

            retornoExigencia.getRetornoExigencia().setId(Objects.requireNonNull(solicitacao.getId(), "ID da solicitação nulo!").intValue());

            registrarLog(inicio, solicitacao.getId(), endpoint);

            return retornoExigencia.getRetornoExigencia();

        } catch (Exception ex) {
            log.error("Erro no endpoint {}", endpoint.trim(), ex);
            registrarLog(inicio, null, endpoint.concat(String.valueOf(ex.getMessage())));
            throw new SIGFacilServiceException(ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
        }

    }

    /**
     * Applies the Simples Nacional and MEI data of a CNPJ to the first request found for it. Only
     * the first period of each list is used, so further periods are ignored. Both period lists
     * must be non-null.
     */
    public DadosSimplesNacional processarDadosSimplesNacional(SimplesNacionalRequest simplesNacional) throws SIGFacilServiceException {

        final LocalDateTime inicio = LocalDateTime.now();
        final String endpoint = "/dados-simples-nacional  ";
        try {

            final List<Solicitacao> solicitacaoList = integradorSolicitacaoService.buscarSolicitacaoPeloCnpj(simplesNacional.getSimplesNacional().getCnpj());

            if (solicitacaoList.isEmpty()) {
                throw new SIGFacilServiceException("Solicitação não encontrada");
            }

            final Solicitacao solicitacao = solicitacaoList.stream()
                    .findFirst()
                    .get();

            solicitacao.getEmpresa().setSimplesNacional(SimNao.of(simplesNacional.getSimplesNacional().isSimples()));

            // The current regime counts as regular only when one is set and isRegimeRegular says
            // so; a missing regime counts as not regular.
            final boolean regimeRegular = Optional.ofNullable(solicitacao.getEmpresa().getRegimeApuracaoSimples())
                    .map(RegimeApuracaoSimples::isRegimeRegular)
                    .orElse(false);

            // The new regime is derived from the incoming Simples flag together with the earlier
            // regular flag, e.g. derivar(true, false) for a Simples company with no regime stored
            // yet.
            solicitacao.getEmpresa().setRegimeApuracaoSimples(RegimeApuracaoSimples.derivar(simplesNacional.getSimplesNacional().isSimples(), regimeRegular));

            if (!simplesNacional.getSimplesNacional().getPeriodoSimples().isEmpty()) {

                // Both dates come from the first period; the end date is copied even when it is
                // null.
                final Periodo periodo = simplesNacional.getSimplesNacional().getPeriodoSimples().get(0);
                solicitacao.getEmpresa().setDtInicioSn(periodo.getInclusao());
                solicitacao.getEmpresa().setDtFimSn(periodo.getExclusao());

            }

            solicitacao.getEmpresa().setMei(SimNao.of(simplesNacional.getSimplesNacional().isMei()));
            if (!simplesNacional.getSimplesNacional().getPeriodoMei().isEmpty()) {

                final Periodo periodo = simplesNacional.getSimplesNacional().getPeriodoMei().get(0);
                solicitacao.getEmpresa().setDtInicioMei(periodo.getInclusao());
                solicitacao.getEmpresa().setDtFimMei(periodo.getExclusao());

            }

            integradorSolicitacaoService.salvarMudanca(solicitacao);
            // Unlike the other endpoints, the null check here carries no message, so a null id
            // produces a plain NullPointerException text in the log.
            simplesNacional.getSimplesNacional().setId(Objects.requireNonNull(solicitacao.getId()).intValue());

            registrarLog(inicio, solicitacao.getId(), endpoint);

            return simplesNacional.getSimplesNacional();

        } catch (Exception ex) {
            log.error("Erro no endpoint {}", endpoint.trim(), ex);
            registrarLog(inicio, null, endpoint.concat(String.valueOf(ex.getMessage())));
            throw new SIGFacilServiceException(ex.getMessage() != null ? ex.getMessage() : ex.toString());
        }

    }

    /**
     * Refreshes a licensing request from a new copy of the registry's data unless the request is
     * CONCLUIDA. A concluded request is left unchanged, but its id is still echoed and the call is
     * logged as a success.
     */
    public DadosSolicitacao processarSolicitacao(SolicitacaoRequest solicitacaoRequest) throws SIGFacilServiceException {

        final LocalDateTime inicio = LocalDateTime.now();
        final String endpoint = "/solicitacao  ";
        try {

            final Solicitacao solicitacao = integradorSolicitacaoService
                    .getLicenciamentoByProtocoloRedesim(solicitacaoRequest.getSolicitacao().getCodigoProtocoloRedesim())
                    .orElseThrow(() -> new SIGFacilServiceException("Solicitação não encontrada"));

            if (solicitacao.getStatus() != StatusSolicitacao.CONCLUIDA) {

                // The mapper's return value is discarded here; update below receives the same
                // solicitacao instance that was passed to it.
                sigFacilMapperService.atualizarLicenciamento(solicitacaoRequest.getSolicitacao(), solicitacao);

                final List<Pergunta> questionario = solicitacaoRequest.getSolicitacao().getQuestionario();
                if (!CollectionUtils.isEmpty(questionario)) {
                    solicitacao.setQuestionario(makePerguntas(questionario, solicitacao.getQuestionario(), solicitacao.getTipoSolicitacao()));
                }
                // Saved through update rather than salvarMudanca, which the status and document
                // endpoints use.
                integradorSolicitacaoService.update(solicitacao);
            }

            solicitacaoRequest.getSolicitacao().setId(Objects.requireNonNull(solicitacao.getId(), "ID da solicitação nulo!").intValue());

            registrarLog(inicio, solicitacao.getId(), endpoint);

            return solicitacaoRequest.getSolicitacao();

        } catch (Exception ex) {
            log.error("Erro no endpoint {}", endpoint.trim(), ex);
            registrarLog(inicio, null, endpoint.concat(String.valueOf(ex.getMessage())));
            throw new SIGFacilServiceException(ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
        }

    }

    /**
     * Builds the registry's address answer for a property registration number from whichever SIA
     * backend the application is configured for. The result always holds exactly one address, and
     * the call writes no synchronization log. With no configured version matching, or no address
     * found, the method fails with Não encontrado.
     */
    public ListEnderecoConsulta pesquisarInscricao(String inscricao) {
        try {

            EnderecoConsulta enderecoConsulta = null;

            if (Constants.APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA8) {

                // SIA8 needs two lookups: the search by registration returns summary rows, and the
                // full record with its addresses is loaded by the first row's code.
                final PageResult<IpCadastro> pageResult = imobiliarioService.buscarImobiliarioPelaInscricao(inscricao);
                // A zero record count leaves the address null, which leads to the Não encontrado
                // error below.
                if (pageResult.getRecords() > 0) {

                    final Optional<IpCadastro> ipCadastro = imobiliarioService.buscarImobiliarioPeloCadastro(pageResult.getData().get(0).getCodIpt());

                    if (ipCadastro.isPresent() && !ipCadastro.get().getEnderecos().isEmpty()) {

                        // Takes a CADASTRO address; if several exist, findAny may
                        // return any of them.
                        final Optional<GrEnderecos> enderecoCad = ipCadastro.get().getEnderecos().stream().filter(e -> e.getTipoEndereco() == TipoEndereco.CADASTRO.getId().intValue())
                                .findAny();

                        if (enderecoCad.isPresent()) {
                            final GrEnderecos endImovel = enderecoCad.get();
                            enderecoConsulta = makeEnderecoConsulta(
                                    endImovel.getTipologEnd(),
                                    endImovel.getCepEnd(),
                                    endImovel.getLograEnd(),
                                    endImovel.getNumeroEnd(),
                                    endImovel.getBairroEnd(),
                                    endImovel.getCompleEnd()
                            );
                        }
                    }
                }
            } else if (Constants.APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA7) {

                // SIA7 returns the property in one lookup; each related name (address type,
                // district, street) is taken only when its related object is present, otherwise
                // null.
                Optional<IpCadIptuDTO> ipCadIptuDTO = imobiliarioSia7Service.buscarImobiliarioPelaInscricao(inscricao);

                if (ipCadIptuDTO.isPresent()) {

                    IpCadIptuDTO imovel = ipCadIptuDTO.get();
                    String tipoLog = imovel.getCepTipologiaImovel() != null ? imovel.getCepTipologiaImovel().getNomTipCep() : null;
                    String bairro = imovel.getGrBairroImovel() != null ? imovel.getGrBairroImovel().getNomeBai() : null;
                    String logra = imovel.getGrLograImovel() != null ? imovel.getGrLograImovel().getNomeLog() : null;

                    enderecoConsulta = makeEnderecoConsulta(
                            tipoLog,
                            imovel.getCepIpt(),
                            logra,
                            imovel.getNumeroIpt(),
                            bairro,
                            imovel.getCompleIpt()
                    );
                }

            }

            // Reached when the property or its address is missing, or when the configured version
            // is neither SIA8 nor SIA7.
            if (enderecoConsulta == null) {
                throw new ZalletoException("Não encontrado");
            }

            return ListEnderecoConsulta.builder().endereco(Collections.singletonList(enderecoConsulta)).build();

        } catch (Exception ex) {
            // Every failure, including the not-found case above, reaches the caller as
            // SIGFacilServiceException with the original exception kept as cause.
            throw new SIGFacilServiceException(ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
        }
    }

    /**
     * Besides the address values, it tells the registry which fields the user may edit. A field is
     * unlocked when configuration does not lock it, or when it has no value to show. For example,
     * with CEP locking on, a non-blank CEP is sent locked and a blank one unlocked. The complement
     * is always unlocked.
     */
    private EnderecoConsulta makeEnderecoConsulta(String tipolog, final String cep, final String logradouro, final String numero,
                                                  final String bairro, final String complemento) {

        // The description is upper-cased before the lookup; a null or unknown type results in a
        // null type id and an unlocked type field.
        final Optional<TipoLogradouro> tipoLogradouro = Objects.nonNull(tipolog) ?
                tipoLogradouroRepository.findByDescricao(tipolog.toUpperCase()) : Optional.empty();

        final ConfiguracaoDTO config = Constants.APP_CONFIG;

        final Desbloqueio desbloqueio = Desbloqueio.builder()
                .cep(!config.bloqueiaEnderecoCep() || StringUtils.isBlank(cep))
                .tipoLogradouro(!config.bloqueiaEnderecoTipoLogradouro() || !tipoLogradouro.isPresent())
                .endereco(!config.bloqueiaEnderecoLogradouro() || StringUtils.isBlank(logradouro))
                .numero(!config.bloqueiaEnderecoNumero() || StringUtils.isBlank(numero))
                .bairro(!config.bloqueiaEnderecoBairro() || StringUtils.isBlank(bairro))
                .complemento(true)
                .build();

        // The CEP list always holds one entry, even when the CEP itself is null.
        return EnderecoConsulta.builder()
                .ceps(Collections.singletonList(Ceps.builder().cep(cep).build()))
                .tipoLogradouro(tipoLogradouro.map(TipoLogradouro::getId).orElse(null))
                .descricaoLogradouro(logradouro)
                .numero(numero)
                .bairro(bairro)
                .complemento(complemento)
                .desbloqueio(desbloqueio)
                .build();
    }

    /**
     * Sends the viability decision for a request to the registry, signed with the send token of
     * the first viability Orgao that has one. The situation code must be numeric text and the
     * analysis must carry a risk classification. A non-success reply or any other error is logged
     * as an error entry and rethrown.
     */
    public void enviarRespostaConsultaPrevia(Solicitacao solicitacao, AnaliseDTO analiseDTO) {

        final String endpoint = "/resposta-consultas-previas  ";
        try {

            // Only Orgaos registered for VIABILIDADE are considered; among them, the first with a
            // non-null send token is used.
            List<Orgao> orgaoList = orgaoService.findByTipo(TipoSolicitacaoSituacao.VIABILIDADE);
            if (orgaoList.isEmpty()) {
                throw new ZalletoException("Não foi possível localizar os tokens!");
            }

            Orgao orgao = orgaoList.stream()
                    .filter(o -> o.getTokenEnvio() != null)
                    .findFirst()
                    .orElseThrow(() -> new ZalletoException("Não foi encontrado o token do tipo necessário!"));

            // The control block names the chosen Orgao, so the registry sees which sender this
            // answer belongs to.
            final Controle controle = Controle.builder().codigo(orgao.getId()).orgao(orgao.getDescricao()).build();

            // Fixed parts of every answer: query type ENDERECO, no name reservation date, and the
            // current time as the event date.
            DadosRespostaConsultaPrevia dadosRespostaConsultaPrevia = DadosRespostaConsultaPrevia.builder()
                    .protocoloRedesim(solicitacao.getProtocoloRedesim())
                    .dataEvento(LocalDateTime.now())
                    .tipoConsulta(TipoConsulta.ENDERECO.getCodigo())
                    .situacaoConsulta(Integer.valueOf(analiseDTO.getSituacao().getCodigo()))
                    .nomeAprovado(analiseDTO.getNomeAprovado())
                    .dataReservaNome(null)
                    .motivoIndeferimento(analiseDTO.getCodigoMotivoIndeferimento())
                    .observacao(analiseDTO.getObservacao())
                    .classificacaoRisco(analiseDTO.getRiscoAssociado().getClassificacao().getDescricao())
                    .build();

            ConsultaPreviaResponse consultaPreviaResponse = ConsultaPreviaResponse.builder()
                    .controle(controle)
                    .dadosRespostaConsultaPrevia(dadosRespostaConsultaPrevia)
                    .build();

            // The try-with-resources block closes the feign Response when it ends, including when
            // processarResponse throws on an error status.
            try (Response response = sigFacilClient
                    .enviarRespostaConsultaPrevia(orgao.getTokenEnvio(), consultaPreviaResponse)) {

                processarResponse(response);

                // The success entry uses the current time as its start, so it marks when the
                // answer was sent rather than how long the call took.
                registrarLog(LocalDateTime.now(), solicitacao.getId(), endpoint.concat(consultaPreviaResponse.toString()).concat(response.reason()));
            }

        } catch (Exception ex) {
            log.error("Erro no endpoint {}", endpoint.trim(), ex);
            // The null id marks the entry as ERRO.
            registrarLog(LocalDateTime.now(), null, endpoint.concat(String.valueOf(ex.getMessage())));
            throw new SIGFacilServiceException(ex.getMessage() != null ? ex.getMessage() : ex.toString());
        }

    }

    /**
     * Missing ids become NotFoundException.
     */
    public SolicitacaoAnexo baixarAnexo(Long idAnexo) {
        return arquivoService.findById(idAnexo).orElseThrow(NotFoundException::new);
    }

    /**
     * Turns the received question and answer pairs into new free-text questions for the request's
     * type, with question and answer cut to 1024 characters and marked consistent. A saved
     * questionnaire, one that has an id, receives the new answers and is returned as the same
     * instance. Otherwise a new answered questionnaire is built, and an unsaved questionnaire
     * passed in is dropped.
     */
    private Questionario makePerguntas(final List<Pergunta> perguntasList, final Questionario questionario, final TipoSolicitacao tipoSolicitacao) {

        Set<QuestionarioQuestaoResposta> setRespostas = new HashSet<>();

        perguntasList.forEach(pergunta ->
                setRespostas
                        .add(QuestionarioQuestaoResposta.builder()
                                .questao(Questao.builder()
                                        .texto(StringUtils.truncate(pergunta.getDescricao(), 1024))
                                        .descricao("Questão recebida via WS")
                                        .tipoResposta(TipoRespostaQuestao.TEXTO)
                                        .tipoSolicitacao(tipoSolicitacao)
                                        .build())
                                .textoResposta(StringUtils.truncate(pergunta.getResposta(), 1024))
                                .inconsistente(SimNao.NAO)
                                .build())
        );

        if (questionario != null && questionario.getId() != null) {

            // A non-empty answer set is extended in place, and an empty one is replaced by the new
            // set, so earlier answers are never removed.
            if (!questionario.getQuestoesRespostas().isEmpty()) {
                questionario.getQuestoesRespostas().addAll(setRespostas);
            } else {
                questionario.setQuestoesRespostas(setRespostas);
            }
            return questionario;
        }

        return Questionario.builder()
                .descricao("Questionário recebido da Junta Comercial.")
                .status(StatusQuestionario.QUESTIONARIO_RESPONDIDO)
                .questoesRespostas(setRespostas)
                .build();
    }

    /**
     * Runs only for newly created viabilidade requests. If no situation matches the activities,
     * nothing is sent. Only ZalletoException is swallowed, and it is logged at debug level; any
     * other exception propagates out of processarConsultaPrevia.
     */
    private void enviarViabilidadeAutomatica(final Solicitacao solicitacao) {
        try {
            // Whether the request qualifies depends only on its activities; the matched Situacao
            // supplies the code, description and status of the automatic decision.
            Optional<Situacao> situacao = situacaoService.verificarViabilidadeAutomatica(solicitacao.getAtividades());

            if (situacao.isPresent()) {

                // The automatic decision approves the company person's name and fixes the risk
                // class as BAIXO_RISCO_A, whatever the activities are.
                AnaliseDTO analiseDTO = AnaliseDTO.builder()
                        .situacao(SituacaoDTO.builder()
                                .codigo(situacao.get().getCodigo())
                                .descricao(situacao.get().getDescricao())
                                .status(situacao.get().getStatus())
                                .build())
                        .nomeAprovado(solicitacao.getEmpresa().getPessoa().getNome())
                        .observacao("Análise de Viabilidade automática.")
                        .riscoAssociado(RiscoAssociadoDTO.builder()
                                .classificacao(AnaliseGrauRisco.BAIXO_RISCO_A)
                                .build())
                        .build();

                // The registry is answered first; the analysis is recorded locally only if that
                // call returns normally, so a rejected answer leaves no local decision.
                enviarRespostaConsultaPrevia(solicitacao, analiseDTO);
                integradorSolicitacaoService.informarAnalise(solicitacao, analiseDTO, Constants.USUARIO_DEFAULT);
            }
        } catch (ZalletoException e) {
            log.debug("", e);
        }
    }

    /**
     * Only HTTP 200 and 201 count as success. Any other status throws ZalletoException carrying
     * the response body, or the reason phrase when there is no body. A failure while reading the
     * body is also rethrown as ZalletoException.
     */
    private void processarResponse(final Response response) {
        if (response.status() != 200 && response.status() != 201) {
            try {
                if (response.body() != null) {
                    // The error body is read with the platform's default charset and its lines are
                    // joined with newlines into the exception message.
                    final String bodyJson = new BufferedReader(new InputStreamReader(response.body().asInputStream()))
                            .lines()
                            .parallel()
                            .collect(Collectors.joining("\n"));
                    throw new ZalletoException("Erro Junta Comercial - " + bodyJson);
                } else {
                    throw new ZalletoException("Erro Junta Comercial - " + response.reason());
                }
            } catch (IOException e) {
                throw new ZalletoException("Erro Junta Comercial - " + e, e);
            }
        }
    }

    /**
     * Sends the result of a licensing request to the registry, signed with the send token of the
     * first licensing Orgao that has one, and returns the same solicitacao. When the situation is
     * EM_EXIGENCIA, the requirements are set on the entity before sending, but the entity is not
     * saved here. Any failure is logged as an error entry and rethrown as
     * SIGFacilServiceException.
     */
    public Solicitacao respostaSolicitacao(Solicitacao solicitacao, EnviarRespostaDTO enviarRespostaDTO) {

        final String endpoint = "/resposta-documentos-baixa  ";
        try {

            final List<Orgao> orgaoList = orgaoService.findByTipo(TipoSolicitacaoSituacao.LICENCIAMENTO);

            if (orgaoList.isEmpty()) {
                throw new ZalletoException("Não foi possível localizar os tokens!");
            }

            final Orgao orgao = orgaoList.stream()
                    .filter(o -> o.getTokenEnvio() != null)
                    .findFirst()
                    .orElseThrow(() -> new ZalletoException("Não foi encontrado o token do tipo necessário!"));


            final Controle controle = Controle.builder()
                    .codigo(orgao.getId())
                    .orgao(orgao.getDescricao())
                    .build();

            // The local id is sent as the registry's integrator process code; the situation code
            // is parsed to Integer and must be numeric text.
            final DadosRespostaSolicitacao dadosResposta = DadosRespostaSolicitacao.builder()
                    .protocoloRedesim(solicitacao.getProtocoloRedesim())
                    .codProcessoSistemaIntegrador(String.valueOf(solicitacao.getId()))
                    .dataResposta(LocalDateTime.now())
                    .retornoDocumento(enviarRespostaDTO.getRetornarDoc())
                    .situacao(Integer.valueOf(enviarRespostaDTO.getSituacao().getCodigo()))
                    .observacao(enviarRespostaDTO.getObservacao())
                    .tipoDocumento(enviarRespostaDTO.getTipoDocumento().getId())
                    .documento(enviarRespostaDTO.getNumDocumento())
                    .build();

            // Requirements are sent, and at least one is required, only when the situation code
            // equals EM_EXIGENCIA's code as text.
            if (enviarRespostaDTO.getSituacao().getCodigo().equals(SituacaoDocumento.EM_EXIGENCIA.getCodigo().toString())) {
                if (enviarRespostaDTO.getExigencias().isEmpty()) {
                    throw new ZalletoException("É necessário informar ao menos uma exigência!");
                }

                dadosResposta.setExigencias(makeExigencias(enviarRespostaDTO.getExigencias()));
                // The local requirement set is replaced with the same codes sent to the registry,
                // so both sides list the same requirements.
                solicitacao.setExigencias(makeExigenciaSolicitacao(enviarRespostaDTO.getExigencias(), solicitacao));
            }

            // A tax link is added only when sending is requested and the request has a codOdv;
            // e.g. Orgao 3 and codOdv 77 give integradorUrl followed by /v1/integracao/taxas/3/77.
            if (enviarRespostaDTO.getEnviarDam() == Boolean.TRUE && solicitacao.getCodOdv() != null) {
                final String URL_TAXAS = "%s/v1/integracao/taxas/%s/%s";
                dadosResposta.setUrlTaxa(String.format(URL_TAXAS, integradorUrl, orgao.getId(), solicitacao.getCodOdv()));
            }

            // An attachment link is added only for an attachment that already has an id, built the
            // same way: integradorUrl, /v1/integracao/arquivo/, the Orgao id and the attachment
            // id.
            if (enviarRespostaDTO.getSolicitacaoAnexo() != null && enviarRespostaDTO.getSolicitacaoAnexo().getId() != null) {
                final String URL_ARQUIVOS = "%s/v1/integracao/arquivo/%s/%s";
                dadosResposta.setUrl(String.format(URL_ARQUIVOS, integradorUrl, orgao.getId(), enviarRespostaDTO.getSolicitacaoAnexo().getId()));
            }

            RespostaSolicitacaoRequest respostaSolicitacaoRequest = RespostaSolicitacaoRequest.builder()
                    .controle(controle)
                    .dadosResposta(dadosResposta)
                    .build();

            try (Response response = sigFacilClient
                    .respostaSolicitacao(orgao.getTokenEnvio(), respostaSolicitacaoRequest)) {

                processarResponse(response);

                registrarLog(LocalDateTime.now(), solicitacao.getId(), endpoint.concat(respostaSolicitacaoRequest.toString()).concat(response.reason()));
            }

            // The requirement changes made above exist only on this instance; the caller must save
            // it for them to be stored.
            return solicitacao;

        } catch (Exception ex) {
            log.error("Erro no endpoint {}", endpoint.trim(), ex);
            registrarLog(LocalDateTime.now(), null, endpoint.concat(String.valueOf(ex.getMessage())));
            throw new SIGFacilServiceException(ex.getMessage() != null ? ex.getMessage() : ex.toString());
        }

    }

    /**
     * Maps the chosen requirement reasons to the registry's code and reason pairs; a null list
     * gives an empty list, and Math.toIntExact throws ArithmeticException for an id outside int
     * range.
     */
    private List<ExigenciaResposta> makeExigencias(final List<MotivoExigenciaDTO> exigencias) {
        if (exigencias != null) {
            return exigencias.stream()
                    .map(e -> ExigenciaResposta.builder()
                            .codigo(Math.toIntExact(e.getId()))
                            .motivo(e.getMotivo())
                            .build())
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Same codes as the registry reply, stored as local requirement rows linked to the request; a
     * null list gives an empty set.
     */
    private Set<SolicitacaoExigencia> makeExigenciaSolicitacao(final List<MotivoExigenciaDTO> exigencias, final Solicitacao solicitacao) {
        if (exigencias != null) {
            return exigencias.stream()
                    .map(e -> SolicitacaoExigencia.builder()
                            .idMotivoExigencia(Math.toIntExact(e.getId()))
                            .solicitacao(solicitacao)
                            .build())
                    .collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    /**
     * Variant for the requirement entries in a document status update, whose codes are converted
     * with intValue; a null list gives an empty set.
     */
    private Set<SolicitacaoExigencia> makeExigenciaSolicitacaoWs3(final List<DadosDocumentoExigencia> exigencias, final Solicitacao solicitacao) {
        if (exigencias != null) {
            return exigencias.stream()
                    .map(e -> SolicitacaoExigencia.builder()
                            .idMotivoExigencia(e.getCodigo().intValue())
                            .solicitacao(solicitacao)
                            .build())
                    .collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    /**
     * Builds attachments that all share the given document type; entries with a null URL are
     * skipped, and a null list gives an empty list.
     */
    private List<SolicitacaoAnexo> makeAnexos(final List<DadosArquivo> anexos, Integer tipo) {

        if (anexos != null) {
            return anexos.stream()
                    .filter(anexo -> Objects.nonNull(anexo.getUrl()))
                    .map(anexo -> SolicitacaoAnexo.builder()
                            .url(anexo.getUrl())
                            .nome(anexo.getNome())
                            .idTipoDocumento(tipo)
                            .build())
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Writes one SincronizacaoLog with a single entry, starting at the caller's time and ending
     * now. A request id links the entry to that request with status SINCRONIZADO; the description
     * is cut to 1024 characters so long payload dumps or error texts still fit.
     */
    private void registrarLog(final LocalDateTime dataInicio, final Long idSolicitacao, final String descricao) {

        final SincronizacaoLogSolicitacao logSolicitacao;
        if (idSolicitacao != null) {
            logSolicitacao = SincronizacaoLogSolicitacao.builder()
                    .idSolicitacao(idSolicitacao)
                    .status(StatusLogSincronizacao.SINCRONIZADO)
                    .descricao(StringUtils.truncate(descricao, 1024))
                    .build();
        } else {
            logSolicitacao = SincronizacaoLogSolicitacao.builder()
                    .status(StatusLogSincronizacao.ERRO)
                    .descricao(StringUtils.truncate(descricao, 1024))
                    .build();
        }

        final SincronizacaoLog sincronizacaoLog = SincronizacaoLog.builder()
                .dataInicio(dataInicio)
                .dataFim(LocalDateTime.now())
                .solicitacoes(new HashSet<>(Collections.singleton(logSolicitacao)))
                .build();

        sincronizacaoLogService.salvar(sincronizacaoLog);
    }

}
