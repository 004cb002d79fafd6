/*
 * Automates municipal registration for each request it is given. Requests accepted by
 * deveConcluirBaixaSemCadastro are handed off and go no further. For the rest, it finds or
 * generates the cadastro mobiliario in the SIA version chosen by configuration, copies its codes
 * and inscription onto the request's company, then reports the analysis with the deferred
 * licensing situation and marks the request concluded. There are two public entry points, one
 * driven by synchronization log entries and gated by the automation flag, the other by requests
 * not yet sent. Both run automatizar once per request and log its failures.
 */
package br.com.zalleto.sia.abertura.integrador.jucesp.service;

import static br.com.zalleto.sia.abertura.application.config.Constants.APP_CONFIG;
import static java.time.LocalDateTime.now;

import br.com.zalleto.sia.abertura.application.controller.mapper.SituacaoDTOMapper;
import br.com.zalleto.sia.abertura.application.dto.abertura.EnviarInscricaoMunicipalDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SincronizacaoLogSolicitacaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SituacaoDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiMobilDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.PageResponseSia7DTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiMobil;
import br.com.zalleto.sia.abertura.application.enums.OrigemInformacao;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.SituacaoMobilSia7;
import br.com.zalleto.sia.abertura.application.enums.SituacaoMobiliario;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.model.Endereco;
import br.com.zalleto.sia.abertura.application.model.Situacao;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoStatus;
import br.com.zalleto.sia.abertura.application.service.SituacaoService;
import br.com.zalleto.sia.abertura.application.service.SolicitacaoService;
import br.com.zalleto.sia.abertura.application.service.sia7.MobiliarioSia7Service;
import br.com.zalleto.sia.abertura.application.service.sia8.MobiliarioService;
import br.com.zalleto.sia.abertura.integrador.IntegradorSolicitacaoService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * Automatiza a inscricao municipal das solicitacoes: localiza ou gera o cadastro mobiliario no SIA
 * (SIA7 ou SIA8) e informa a analise de inscricao municipal com a situacao deferida de licenciamento,
 * concluindo a solicitacao.
 */
@Service
@AllArgsConstructor
@Slf4j
public class AutomatizacaoInscricaoMunicipalService {

    /**
     * Collaborators are injected through the Lombok-generated constructor; the class keeps no
     * other state, so each call works only on the Solicitacao it receives.
     */
    private final MobiliarioService mobiliarioService;
    private final MobiliarioSia7Service mobiliarioSia7Service;
    private final SituacaoService situacaoService;
    private final SolicitacaoService solicitacaoService;
    private final IntegradorSolicitacaoService integradorSolicitacaoService;
    private final SituacaoDTOMapper situacaoDTOMapper;

    /**
     * Runs automatizar for each log entry that carries a Solicitacao, but only while the
     * inscricaoAutomatizada setting is on; otherwise the whole list is ignored, and an empty list
     * does nothing.
     */
    public void atualizarInscricao(final List<SincronizacaoLogSolicitacaoDTO> inscriMunicipais) {
        if (APP_CONFIG.getInscricaoAutomatizada()) {
            inscriMunicipais.stream()
                            .filter(dto -> dto.getSolicitacao() != null)
                            .forEach(dto -> {
                                // Each entry has its own try, so an exception from one protocol,
                                // for example from the SIA lookup or generation, is logged and the
                                // remaining entries are still processed.
                                try {
                                    automatizar(dto.getSolicitacao());
                                }
                                catch (final Exception e) {
                                    log.error("Erro ao automatizar inscrição municipal do protocolo "
                                                    + dto.getSolicitacao().getProtocoloRedesim(), e);
                                }
                            });
        }
    }

    private void automatizar(final Solicitacao solicitacao) {
        log.info("Automatização da Inscrição Municipal do protocolo " + solicitacao.getProtocoloRedesim());
        // Requests accepted here return right after concluirBaixaSemCadastro, so they get no SIA
        // lookup, no generation and no analysis report.
        if (integradorSolicitacaoService.deveConcluirBaixaSemCadastro(solicitacao)) {
            integradorSolicitacaoService.concluirBaixaSemCadastro(solicitacao, OrigemInformacao.JUNTA_COMERCIAL);
            return;
        }

        // Any version other than SIA8 takes the SIA7 path. Exceptions from either path are not
        // caught in this method and reach the caller's per-request catch.
        if (APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA8) {
            atualizarSIA8(solicitacao);
        } else {
            atualizarSIA7(solicitacao);
        }

        // When no deferred licensing situation is found, the company codes set above stay only on
        // the in-memory Solicitacao, because neither update nor salvar is called on that path.
        final Optional<Situacao> deferido = situacaoService.findSituacaoDeferida(TipoSolicitacaoSituacao.LICENCIAMENTO);
        deferido.ifPresent(situacao -> {
            final SituacaoDTO situacaoDTO = situacaoDTOMapper.toDto(situacao);
            try {
                final EnviarInscricaoMunicipalDTO enviar = EnviarInscricaoMunicipalDTO.builder()
                                .observacao("Inscrição automatizada")
                                .situacao(situacaoDTO)
                                .build();
                // The report is sent before any status field changes, so if it throws, the catch
                // below leaves the request with its previous status and nothing is persisted.
                solicitacaoService.informarAnaliseInscricaoMunicipalViaRapida(solicitacao, enviar);

                solicitacao.setInscricaoEnviada(SimNao.SIM);
                solicitacao.setStatus(StatusSolicitacao.CONCLUIDA);
                solicitacao.setDataStatus(now());
                solicitacao.setDataAlteracao(now());
                // Besides the current status fields, a history entry with the same CONCLUIDA
                // status and origin JUNTA_COMERCIAL is appended through incluirStatus.
                solicitacao.incluirStatus(SolicitacaoStatus.builder()
                                .status(StatusSolicitacao.CONCLUIDA)
                                .dtStatus(now())
                                .descricao("Análise de Inscrição Municipal informada com sucesso.")
                                .origem(OrigemInformacao.JUNTA_COMERCIAL)
                                .solicitacao(solicitacao).build());

                // A null id selects salvar; any existing id selects update.
                if (solicitacao.getId() != null) {
                    integradorSolicitacaoService.update(solicitacao);
                } else {
                    integradorSolicitacaoService.salvar(solicitacao);
                }
            }
            catch (final Exception e) {
                // The exception is logged and not rethrown, so callers of automatizar see no
                // failure from the report or persistence step.
                log.error("Erro ao enviar inscrição municipal do protocolo " + solicitacao.getProtocoloRedesim(), e);
            }
        });
    }

    /**
     * Takes the first record for the CNPJ whose situation is active or equals the configured
     * opening situation. If none matches and reativaCadastroInativo is on, it falls back to the
     * first record with a non-null codMbl. Example: records [inactive codMbl 10, active codMbl 20]
     * give 20. Records [inactive codMbl null, inactive codMbl 10] give 10 with reactivation on and
     * null with it off.
     */
    private void atualizarSIA8(final Solicitacao solicitacao) {
        LiMobil liMobil = null;

        final PageResult<LiMobil> response = mobiliarioService.buscarMobiliarioByCnpj(solicitacao.getCnpj());
        // A null or empty data list leaves liMobil null, which leads to generation below.
        if (response.getData() != null && !response.getData().isEmpty()) {
            liMobil = response.getData()
                            .stream()
                            .filter(mbl -> SituacaoMobiliario.isAtivo(mbl.getSituacaoMbl())
                                            || mbl.getSituacaoMbl() == APP_CONFIG.situacaoAberturaSia8OuPadrao())
                            .findFirst()
                            .orElseGet(() -> APP_CONFIG.reativaCadastroInativo()
                                            ? response.getData().stream()
                                                            .filter(mbl -> mbl.getCodMbl() != null)
                                                            .findFirst()
                                                            .orElse(null)
                                            : null);
        }

        // Clearing first means that if generation also returns null, the company keeps no codes or
        // inscription from a record that was not chosen.
        if (liMobil == null) {
            limparDadosCadastroDescartado(solicitacao);
            liMobil = mobiliarioService.gerarEmpresaSolicitacao(solicitacao, false, APP_CONFIG.situacaoAberturaSia8OuPadrao());
        }

        // For SIA8 all three company fields come from the chosen or generated record, with the
        // inscription taken from inscrmunMbl.
        if (liMobil != null) {
            solicitacao.getEmpresa().setCodCadMbl(liMobil.getCodCadMbl());
            solicitacao.getEmpresa().setCodMbl(liMobil.getCodMbl());
            solicitacao.getEmpresa().setInscricaoMunicipal(liMobil.getInscrmunMbl());
        }
    }

    /**
     * Quando a solicitacao nao possui endereco de cadastro nem inscricao, inclui um endereco de cadastro
     * copiado do endereco de viabilidade (o principal ou, na falta dele, o primeiro).
     */
    private void garantirEnderecoCadastroSia7(final Solicitacao solicitacao) {
        // Without any addresses there is nothing to copy from, so no cadastro address is added.
        if (solicitacao.getEnderecos() == null || solicitacao.getEnderecos().isEmpty()) {
            return;
        }
        // An entry of any type with a non-null inscricao also counts, so a request whose only
        // address is a viabilidade entry carrying an inscricao gets no copy.
        final boolean possuiCadastroOuInscricao = solicitacao.getEnderecos().stream()
                        .anyMatch(se -> (se.getTipoEndereco() == TipoEndereco.CADASTRO && se.getEndereco() != null)
                                        || se.getInscricao() != null);
        if (possuiCadastroOuInscricao) {
            return;
        }

        // Only viabilidade entries with a non-null Endereco qualify; if none do, the Optional
        // below is empty and nothing is added. Example: [viabilidade principal NAO, viabilidade
        // principal SIM] copies the second, while two entries with principal NAO copy the first.
        final List<SolicitacaoEndereco> viabilidade = solicitacao.getEnderecos().stream()
                        .filter(se -> se.getTipoEndereco() == TipoEndereco.VIABILIDADE && se.getEndereco() != null)
                        .collect(Collectors.toList());
        viabilidade.stream()
                        .filter(se -> se.getPrincipal() == SimNao.SIM)
                        .findFirst()
                        .or(() -> viabilidade.stream().findFirst())
                        .ifPresent(se -> {
                            final Endereco origem = se.getEndereco();
                            // The copy is a new Endereco built field by field, marked principal
                            // and noMunicipio SIM, with idMunicipio falling back to the configured
                            // municipality's id when the source has none.
                            solicitacao.incluirEndereco(SolicitacaoEndereco.builder()
                                            .tipoEndereco(TipoEndereco.CADASTRO)
                                            .principal(SimNao.SIM)
                                            .endereco(Endereco.builder()
                                                            .noMunicipio(SimNao.SIM)
                                                            .cep(origem.getCep())
                                                            .tipoLogra(origem.getTipoLogra())
                                                            .logradouro(origem.getLogradouro())
                                                            .bairro(origem.getBairro())
                                                            .numero(origem.getNumero())
                                                            .tipoComplemento(origem.getTipoComplemento())
                                                            .complemento(origem.getComplemento())
                                                            .nomeMunicipio(origem.getNomeMunicipio())
                                                            .uf(origem.getUf())
                                                            .codTip(origem.getCodTip())
                                                            .codLog(origem.getCodLog())
                                                            .codBai(origem.getCodBai())
                                                            .pontoReferencia(origem.getPontoReferencia())
                                                            .idTipoLogradouro(origem.getIdTipoLogradouro())
                                                            .idMunicipio(origem.getIdMunicipio() != null
                                                                            ? origem.getIdMunicipio()
                                                                            : APP_CONFIG.getMunicipio().getId())
                                                            .build())
                                            .build());
                        });
    }

    private void atualizarSIA7(final Solicitacao solicitacao) {
        // Runs before the lookup so the Solicitacao passed to gerarEmpresaSolicitacaoSia7 already
        // holds any copied cadastro address.
        garantirEnderecoCadastroSia7(solicitacao);
        LiMobilDTO liDTO = null;

        final PageResponseSia7DTO<LiMobilDTO> response = mobiliarioSia7Service.buscarMobiliarioByCnpj(solicitacao.getCnpj());
        if (response.getData() != null && !response.getData().isEmpty()) {
            // Unlike SIA8 there is no reactivation fallback. Only an active record, or one whose
            // situacaoMbl equals the id of the configured opening situation, is reused; otherwise
            // a new one is generated.
            liDTO = response.getData()
                            .stream()
                            .filter(liMobilDTO -> SituacaoMobilSia7.isAtivo(liMobilDTO.getSituacaoMbl())
                                            || APP_CONFIG.situacaoAberturaSia7OuPadrao().getId().equals(liMobilDTO.getSituacaoMbl()))
                            .findFirst()
                            .orElse(null);
        }

        if (liDTO == null) {
            // As in SIA8, stale codes are cleared first, so a null result from generation leaves
            // the company with no codes or inscription, codMbl included.
            limparDadosCadastroDescartado(solicitacao);
            liDTO = mobiliarioSia7Service.gerarEmpresaSolicitacaoSia7(solicitacao, APP_CONFIG.situacaoAberturaSia7OuPadrao());
        }

        // SIA7 keeps the mobiliário code in codCadMbl and never sets codMbl. When an existing
        // cadastro is reused, codMbl keeps whatever value it already had.
        if (liDTO != null) {
            solicitacao.getEmpresa().setCodCadMbl(liDTO.getCodMbl());
            solicitacao.getEmpresa().setInscricaoMunicipal(liDTO.getInscrmMbl());
        }
    }

    /**
     * Both SIA paths call this only when no existing record is reused, and it relies on getEmpresa
     * being non-null, as the code that copies codes back does.
     */
    private void limparDadosCadastroDescartado(final Solicitacao solicitacao) {
        solicitacao.getEmpresa().setInscricaoMunicipal(null);
        solicitacao.getEmpresa().setCodCadMbl(null);
        solicitacao.getEmpresa().setCodMbl(null);
    }

    /**
     * Unlike atualizarInscricao, this does not check the inscricaoAutomatizada setting. Each
     * request returned by recuperarInscricoesNaoEnviadas goes through automatizar in its own try,
     * so one failure does not stop the rest.
     */
    public void automatizarInscricoesDisponives() {
        solicitacaoService.recuperarInscricoesNaoEnviadas().forEach(solicitacao -> {
            try {
                automatizar(solicitacao);
            }
            catch (final Exception e) {
                log.error("Erro ao automatizar inscrição municipal do protocolo " + solicitacao.getProtocoloRedesim(), e);
            }
        });
    }
}
