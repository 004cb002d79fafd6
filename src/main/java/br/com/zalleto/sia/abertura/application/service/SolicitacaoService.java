/*
 * Automates municipal inscriptions for company openings. It selects pending opening requests,
 * reloading each one whole through IntegradorSolicitacaoService, and reports a request's analysis
 * result to JUCESP Via Rápida. Reporting needs a bearer token, which autenticarViaRapida keeps in
 * the static Constants.AUTENTICACAO_VIARAPIDA. That token is shared across calls and instances
 * until it nears expiry or a send fails. The credentials come from the jucesp.inscricao-municipal
 * properties injected at construction.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.abertura.EnviarInscricaoMunicipalDTO;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoRepository;
import br.com.zalleto.sia.abertura.integrador.IntegradorSolicitacaoService;
import br.com.zalleto.sia.abertura.integrador.jucesp.client.InscricaoMunicipalJucespClient;
import br.com.zalleto.sia.abertura.integrador.jucesp.client.InscricaoMunicipalJucespClient.AnaliseInscricaoMunicipalRequest;
import br.com.zalleto.sia.abertura.integrador.jucesp.client.InscricaoMunicipalJucespClient.AutenticacaoRequest;
import br.com.zalleto.sia.abertura.integrador.jucesp.dto.inscricaoMunicipal.AutenticacaoResponseDTO;
import br.com.zalleto.sia.abertura.util.DocumentoUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SolicitacaoService {

    private static final Logger log = LoggerFactory.getLogger(SolicitacaoService.class);

    /**
     * A cached token this close to its expiry is renewed before use.
     */
    private static final long MARGEM_EXPIRACAO_SEGUNDOS = 60;

    /**
     * Statuses a request may still have when it is picked for automation. They are passed to the
     * repository query together with ABERTURA and the two SimNao flags.
     */
    private static final List<StatusSolicitacao> STATUS_AUTOMATIZAVEIS =
            List.of(StatusSolicitacao.ANALISE, StatusSolicitacao.ANDAMENTO, StatusSolicitacao.EMITIDA);

    private final SolicitacaoRepository solicitacaoRepository;

    private final InscricaoMunicipalJucespClient inscricaoMunicipalJucespClient;

    private final IntegradorSolicitacaoService integradorSolicitacaoService;

    /**
     * The Via Rápida credentials are used only when the cached token has to be renewed.
     */
    private final String usuarioJucesp;

    private final String senhaJucesp;

    @Autowired
    public SolicitacaoService(SolicitacaoRepository solicitacaoRepository,
                              InscricaoMunicipalJucespClient inscricaoMunicipalJucespClient,
                              IntegradorSolicitacaoService integradorSolicitacaoService,
                              @Value("${jucesp.inscricao-municipal.usuario:}") String usuarioJucesp,
                              @Value("${jucesp.inscricao-municipal.senha:}") String senhaJucesp) {
        this.solicitacaoRepository = solicitacaoRepository;
        this.inscricaoMunicipalJucespClient = inscricaoMunicipalJucespClient;
        this.integradorSolicitacaoService = integradorSolicitacaoService;
        this.usuarioJucesp = usuarioJucesp;
        this.senhaJucesp = senhaJucesp;
    }

    /**
     * Openings flagged for a municipal inscription that was not sent yet, received today and still
     * open: concluded, cancelled and indeferida requests are left out. Each is loaded whole, children
     * included, as IntegradorSolicitacaoService loads a request, since the automation uses them
     * outside a transaction.
     */
    public List<Solicitacao> recuperarInscricoesNaoEnviadas() {
        // The repository query only yields candidates. Each one is reloaded by id, and a request
        // the integrator no longer finds is dropped by flatMap instead of failing the list.
        return solicitacaoRepository.findDisponiveisAutomatizacao(TipoSolicitacao.ABERTURA, SimNao.NAO, SimNao.SIM,
                        STATUS_AUTOMATIZAVEIS).stream()
                .map(solicitacao -> integradorSolicitacaoService.findById(solicitacao.getId()))
                .flatMap(Optional::stream)
                .collect(Collectors.toList());
    }

    /**
     * Sends the municipal-inscription analysis of the request to JUCESP Via Rápida. A refusal
     * (e.g. no protocol or inscription) or any other failure throws ZalletoException, so the
     * caller leaves the request unconcluded and retries later. A failed send also drops the cached
     * token, so the next try authenticates again.
     */
    public void informarAnaliseInscricaoMunicipalViaRapida(final Solicitacao solicitacao, final EnviarInscricaoMunicipalDTO enviar) {
        // The request is built before authenticating, from the normalized CNPJ, the Empresa's
        // inscription and the codigo of the chosen situation.
        final AnaliseInscricaoMunicipalRequest request = AnaliseInscricaoMunicipalRequest.builder()
                .protocolo(solicitacao.getProtocoloRedesim())
                .cnpj(DocumentoUtils.normalizar(solicitacao.getCnpj()))
                .inscricaoMunicipal(solicitacao.getEmpresa().getInscricaoMunicipal())
                .situacao(enviar.getSituacao().getCodigo())
                .observacao(enviar.getObservacao())
                .build();

        final String token = autenticarViaRapida();
        try {
            // Only a failure of this call clears the cache. Otherwise a token JUCESP no longer
            // accepts would be reused until its expiry, because the cache check cannot tell such a
            // token from a valid one.
            inscricaoMunicipalJucespClient.informarAnaliseInscricaoMunicipal("Bearer " + token, request);
        } catch (RuntimeException e) {
            Constants.AUTENTICACAO_VIARAPIDA = null;
            throw new ZalletoException("Erro ao informar a análise de inscrição municipal à JUCESP (protocolo "
                    + solicitacao.getProtocoloRedesim() + "): " + e.getMessage(), e);
        }
        // Logged only after the send has returned without an exception.
        log.info("Análise de inscrição municipal do protocolo {} informada à JUCESP.", solicitacao.getProtocoloRedesim());
    }

    /**
     * Returns the cached Via Rápida token, authenticating first when there is none or it is about
     * to expire. A token without an expiry is reused until a send fails.
     */
    private synchronized String autenticarViaRapida() {
        // Read once into a local, so the checks and the returned token refer to the same cached
        // object.
        final AutenticacaoResponseDTO atual = Constants.AUTENTICACAO_VIARAPIDA;
        // With the 60-second margin at 10:00:00, a token expiring at 10:01:30 is reused and one
        // expiring at 10:00:45 is renewed. A blank token is always renewed.
        if (atual != null && StringUtils.isNotBlank(atual.getToken())
                && (atual.getDataExpiracao() == null
                    || atual.getDataExpiracao().isAfter(LocalDateTime.now().plusSeconds(MARGEM_EXPIRACAO_SEGUNDOS)))) {
            return atual.getToken();
        }

        final AutenticacaoResponseDTO autenticacao;
        try {
            // The client failure is wrapped so callers only see ZalletoException, and the previous
            // cache value is left untouched.
            autenticacao = inscricaoMunicipalJucespClient.autenticar(AutenticacaoRequest.builder()
                    .usuario(usuarioJucesp)
                    .senha(senhaJucesp)
                    .build());
        } catch (RuntimeException e) {
            throw new ZalletoException("Erro ao autenticar na JUCESP Via Rápida: " + e.getMessage(), e);
        }
        // A reply without a token is rejected before caching, so this path never stores a blank
        // token.
        if (autenticacao == null || StringUtils.isBlank(autenticacao.getToken())) {
            throw new ZalletoException("A JUCESP Via Rápida não retornou o token de autenticação.");
        }
        // Stored whole, including the expiry that the check above reads on the next call.
        Constants.AUTENTICACAO_VIARAPIDA = autenticacao;
        return autenticacao.getToken();
    }
}
