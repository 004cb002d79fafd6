/*
 * Integration tests for the automated municipal inscription of saved requests. Each request is
 * stored in ANALISE with inscription wanted. One service run must create or reuse the municipal
 * registry (SIA8 codMbl and codCadMbl, or the SIA7 mobiliário), conclude the request, and send
 * JUCESP the inscription with the deferred situation. The JUCESP service configured by URL is then
 * queried back to check what it received. atualizarInscricao runs on an explicit list and is gated
 * by the shared APP_CONFIG inscricaoAutomatizada flag. Setup guarantees the municipality and a
 * deferred LICENCIAMENTO situation, and creates a fresh CNAE for each test.
 */
package br.com.zalleto.sia.abertura.integrador.jucesp.service;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.abertura.SincronizacaoLogSolicitacaoDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiMobilDTO;
import br.com.zalleto.sia.abertura.application.enums.OrigemInformacao;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoPessoa;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.model.Empresa;
import br.com.zalleto.sia.abertura.application.model.Endereco;
import br.com.zalleto.sia.abertura.application.model.Municipio;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.PessoaJuridica;
import br.com.zalleto.sia.abertura.application.model.Situacao;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;
import br.com.zalleto.sia.abertura.application.repository.CnaeRepository;
import br.com.zalleto.sia.abertura.application.repository.MunicipioRepository;
import br.com.zalleto.sia.abertura.application.repository.SituacaoRepository;
import br.com.zalleto.sia.abertura.application.service.SituacaoService;
import br.com.zalleto.sia.abertura.application.service.sia7.MobiliarioSia7Service;
import br.com.zalleto.sia.abertura.integrador.IntegradorSolicitacaoService;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Runs as the program does, without an outer transaction. The deferred LICENCIAMENTO situation is
 * sent to the JUCESP stand-in, which refuses PROTOCOLO_RECUSADO (stubs.jucesp.protocolos-recusados).
 */
class AutomatizacaoInscricaoMunicipalServiceTest extends IntegrationTest {

    /**
     * A fixed value rather than a generated one, so that it matches JUCESP's refusal list; the
     * request saved with it must stay in ANALISE.
     */
    private static final String PROTOCOLO_RECUSADO = "SPP9999999999";

    @Autowired
    private AutomatizacaoInscricaoMunicipalService service;
    @Autowired
    private IntegradorSolicitacaoService solicitacoes;
    @Autowired
    private SituacaoService situacaoService;
    @Autowired
    private SituacaoRepository situacaoRepository;
    @Autowired
    private CnaeRepository cnaeRepository;
    @Autowired
    private MunicipioRepository municipioRepository;
    @Autowired
    private MobiliarioSia7Service mobiliarioSia7Service;
    /**
     * JUCESP base URL, also used by analise to read back what was received for a protocol.
     */
    @Value("${jucesp.inscricao-municipal.url}")
    private String jucesp;

    private Municipio municipio;
    private Cnae cnae;
    /**
     * Code of the situation the service treats as deferred, compared with what JUCESP receives.
     */
    private String situacaoDeferida;

    @BeforeEach
    void referencias() {
        // Finds the municipality by IBGE code or creates it, and copies its id into the shared
        // APP_CONFIG municipality.
        municipio = municipioRepository.findFirstByIbgeOrderById(3543402L).orElseGet(() -> municipioRepository.save(
                Municipio.builder().nome("Ribeirão Preto").uf("SP").ibge(3543402L).tom("6969").build()));
        Constants.APP_CONFIG.getMunicipio().setId(municipio.getId());
        // The situation with code "10" is created only when no concluded LICENCIAMENTO situation
        // exists. The code is then read back through findSituacaoDeferida, so the expected value
        // is whatever the service picks, not necessarily "10".
        if (situacaoRepository.findByStatusAndTipoInOrderById(StatusSolicitacao.CONCLUIDA,
                List.of(TipoSolicitacaoSituacao.LICENCIAMENTO)).isEmpty()) {
            situacaoRepository.save(Situacao.builder().codigo("10").descricao("Deferida")
                    .status(StatusSolicitacao.CONCLUIDA).tipo(TipoSolicitacaoSituacao.LICENCIAMENTO).build());
        }
        situacaoDeferida = situacaoService.findSituacaoDeferida(TipoSolicitacaoSituacao.LICENCIAMENTO).orElseThrow().getCodigo();
        // codAti and codSia known to the SIA8 and SIA7 stand-ins
        cnae = cnaeRepository.save(Cnae.builder().codigo("T" + System.nanoTime()).descricao("Supermercado")
                .codAti(101).codSia("4711302").build());
    }

    /**
     * Builds a string of tamanho digits from the last tamanho - 2 digits of System.nanoTime plus
     * "01". For example, nanoTime 123456789012345 with tamanho 14 gives "45678901234501".
     * StringUtils.right returns the whole string when it is shorter, and then the result is
     * shorter too.
     */
    private static String digitos(int tamanho) {
        return StringUtils.right(String.valueOf(System.nanoTime()), tamanho - 2) + "01";
    }

    /**
     * Saves a request in ANALISE with one principal CNAE and one principal address of the given
     * type. The sets are wrapped in HashSet because Set.of collections are immutable.
     */
    private Solicitacao salvar(TipoSolicitacao tipo, String protocolo, String cnpj, TipoEndereco tipoEndereco) {
        final Pessoa pessoa = Pessoa.builder().documento(cnpj).nome("Mercado " + protocolo).tipo(TipoPessoa.JURIDICA)
                .pessoaJuridica(PessoaJuridica.builder().nomeFantasia("Mercado").build()).build();
        return solicitacoes.salvar(Solicitacao.builder().tipoSolicitacao(tipo).status(StatusSolicitacao.ANALISE)
                .codigoSolicitacao(Long.valueOf(digitos(15))).protocoloRedesim(protocolo).cnpj(cnpj)
                .isInscricaoMunicipal(SimNao.SIM).dataSolicitacao(LocalDateTime.now())
                .empresa(Empresa.builder().pessoa(pessoa).build())
                .atividades(new HashSet<>(Set.of(SolicitacaoAtividade.builder().principal(SimNao.SIM).auxiliar(SimNao.NAO)
                        .cnae(cnae).build())))
                .enderecos(new HashSet<>(Set.of(SolicitacaoEndereco.builder().tipoEndereco(tipoEndereco).principal(SimNao.SIM)
                        .endereco(Endereco.builder().cep("14010000").tipoLogra("Rua").logradouro("General Osório")
                                .numero("100").bairro("Centro").noMunicipio(SimNao.SIM).municipio(municipio).build())
                        .build())))
                .build());
    }

    /**
     * Each opening gets a fresh protocol of "SPP" plus 12 digits.
     */
    private Solicitacao abertura(String cnpj, TipoEndereco tipoEndereco) {
        return salvar(TipoSolicitacao.ABERTURA, "SPP" + digitos(12), cnpj, tipoEndereco);
    }

    /**
     * Reloads by id so the assertions see what the service stored, not the instance passed in.
     */
    private Solicitacao lida(Solicitacao solicitacao) {
        return solicitacoes.findById(solicitacao.getId()).orElseThrow();
    }

    /** Concluded after JUCESP received the analysis of its inscription with the deferred situation. */
    private Empresa concluida(Solicitacao solicitacao) {
        final Solicitacao lida = lida(solicitacao);
        assertThat(lida.getStatus()).isEqualTo(StatusSolicitacao.CONCLUIDA);
        assertThat(lida.getInscricaoEnviada()).isEqualTo(SimNao.SIM);
        // The history must hold a CONCLUIDA entry from JUNTA_COMERCIAL with the success text.
        assertThat(lida.getStatusList()).anySatisfy(st -> {
            assertThat(st.getStatus()).isEqualTo(StatusSolicitacao.CONCLUIDA);
            assertThat(st.getOrigem()).isEqualTo(OrigemInformacao.JUNTA_COMERCIAL);
            assertThat(st.getDescricao()).isEqualTo("Análise de Inscrição Municipal informada com sucesso.");
        });
        assertThat(lida.getEmpresa().getInscricaoMunicipal()).isNotBlank();
        // What JUCESP received must carry the same inscription that was saved locally and the
        // deferred situation code.
        assertThat(analise(lida.getProtocoloRedesim()))
                .containsEntry("inscricaoMunicipal", lida.getEmpresa().getInscricaoMunicipal())
                .containsEntry("situacao", situacaoDeferida)
                .containsEntry("observacao", "Inscrição automatizada");
        return lida.getEmpresa();
    }

    /**
     * isNotEqualTo lets a null flag pass, since an unsent request may never have had it set.
     */
    private void naoConcluida(Solicitacao solicitacao) {
        final Solicitacao lida = lida(solicitacao);
        assertThat(lida.getStatus()).isEqualTo(StatusSolicitacao.ANALISE);
        assertThat(lida.getInscricaoEnviada()).isNotEqualTo(SimNao.SIM);
    }

    /** What the JUCESP stand-in holds for the protocol; empty when it received nothing. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> analise(String protocolo) {
        // A 404 from the read-back means nothing was received and becomes an empty map; any other
        // HTTP error fails the test.
        try {
            return new RestTemplate().getForObject(jucesp + "/test/analises/" + protocolo, Map.class);
        } catch (HttpClientErrorException.NotFound e) {
            return Map.of();
        }
    }

    @Test
    void automatizarInscricoesDisponivesGeraOuReaproveitaOCadastroSia8EFalhaNaJucespNaoConclui() {
        // The CNPJ is kept so that a second opening for the same company can check reuse.
        final String cnpj = digitos(14);
        final Solicitacao primeira = abertura(cnpj, TipoEndereco.CADASTRO);
        // The refused request has its own CNPJ, so its failure cannot affect the first company's
        // registry.
        final Solicitacao recusada = salvar(TipoSolicitacao.ABERTURA, PROTOCOLO_RECUSADO, digitos(14), TipoEndereco.CADASTRO);

        // One run handles both pending requests; the refusal of one does not stop the other from
        // concluding.
        service.automatizarInscricoesDisponives();

        final Empresa gerada = concluida(primeira);
        assertThat(gerada.getCodMbl()).isNotNull();
        assertThat(gerada.getCodCadMbl()).isNotBlank();
        naoConcluida(recusada);

        // A second opening for the same CNPJ must reuse the codMbl and inscription created before.
        final Solicitacao segunda = abertura(cnpj, TipoEndereco.CADASTRO);
        service.automatizarInscricoesDisponives();

        final Empresa reaproveitada = concluida(segunda);
        assertThat(reaproveitada.getCodMbl()).isEqualTo(gerada.getCodMbl());
        assertThat(reaproveitada.getInscricaoMunicipal()).isEqualTo(gerada.getInscricaoMunicipal());
    }

    @Test
    void noSia7OCadastroGanhaOEnderecoDaViabilidadeEAEmpresaFicaLigadaAoMobiliario() {
        // In SIA7 the request has only a VIABILIDADE address, and the registry is the mobiliário
        // found by CNPJ.
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        final String cnpj = digitos(14);
        final Solicitacao primeira = abertura(cnpj, TipoEndereco.VIABILIDADE);

        service.automatizarInscricoesDisponives();

        final LiMobilDTO mobiliario = mobiliarioSia7Service.buscarMobiliarioByCnpj(cnpj).getData().get(0);
        final Empresa gerada = concluida(primeira);
        // The company's codCadMbl holds the mobiliário codMbl, and its inscription holds the
        // mobiliário inscrmMbl.
        assertThat(gerada.getCodCadMbl()).isEqualTo(mobiliario.getCodMbl());
        assertThat(gerada.getInscricaoMunicipal()).isEqualTo(mobiliario.getInscrmMbl());
        // The run adds a CADASTRO address that copies the street of the viability address.
        assertThat(lida(primeira).getEnderecos()).anySatisfy(e -> {
            assertThat(e.getTipoEndereco()).isEqualTo(TipoEndereco.CADASTRO);
            assertThat(e.getEndereco().getLogradouro()).isEqualTo("General Osório");
        });

        final Solicitacao segunda = abertura(cnpj, TipoEndereco.VIABILIDADE);
        service.automatizarInscricoesDisponives();

        assertThat(concluida(segunda).getCodCadMbl()).isEqualTo(mobiliario.getCodMbl());
        // The second run links the existing mobiliário, so the CNPJ still has exactly one.
        assertThat(mobiliarioSia7Service.buscarMobiliarioByCnpj(cnpj).getData()).hasSize(1);
    }

    @Test
    void atualizarInscricaoSoAgeLigadaEConcluiBaixaSemCadastroSemInformarAJucesp() {
        final Solicitacao abertura = abertura(digitos(14), TipoEndereco.CADASTRO);
        final Solicitacao baixa = salvar(TipoSolicitacao.ENCERRAMENTO, "SPP" + digitos(12), digitos(14), TipoEndereco.CADASTRO);
        // The third entry carries only the id of the same opening, so the list mixes loaded
        // requests with a bare id.
        final List<SincronizacaoLogSolicitacaoDTO> lista = new ArrayList<>(List.of(
                SincronizacaoLogSolicitacaoDTO.builder().solicitacao(abertura).build(),
                SincronizacaoLogSolicitacaoDTO.builder().solicitacao(baixa).build(),
                SincronizacaoLogSolicitacaoDTO.builder().idSolicitacao(abertura.getId()).build()));

        // With automation off, neither request changes and JUCESP receives nothing.
        Constants.APP_CONFIG.setInscricaoAutomatizada(false);
        service.atualizarInscricao(lista);
        naoConcluida(abertura);
        naoConcluida(baixa);
        assertThat(analise(abertura.getProtocoloRedesim())).isEmpty();

        // The same list is run again with automation on: the opening concludes normally, and the
        // closure (ENCERRAMENTO) concludes with the no-registry note, no codMbl, and nothing sent
        // to JUCESP.
        Constants.APP_CONFIG.setInscricaoAutomatizada(true);
        service.atualizarInscricao(lista);
        assertThat(concluida(abertura).getCodMbl()).isNotNull();
        final Solicitacao baixaLida = lida(baixa);
        assertThat(baixaLida.getStatus()).isEqualTo(StatusSolicitacao.CONCLUIDA);
        assertThat(baixaLida.getObservacoes()).isEqualTo(IntegradorSolicitacaoService.OBSERVACAO_BAIXA_SEM_CADASTRO);
        assertThat(baixaLida.getEmpresa().getCodMbl()).isNull();
        assertThat(baixaLida.getInscricaoEnviada()).isNotEqualTo(SimNao.SIM);
        assertThat(analise(baixa.getProtocoloRedesim())).isEmpty();
    }
}
