/*
 * Integration tests that run IntegradorSolicitacaoService against a real database and the
 * configured SIA backends, with no transaction around each test. Each test builds a full
 * Solicitacao graph with solicitacao(...), stores it through service.salvar, and reloads it by id
 * with recarregar, so assertions check what was stored rather than the object in memory.
 * referencias runs before every test and makes sure the shared rows exist: the configured
 * municipio, the viabilidade Situacao rows and two Cnae rows kept in static fields. Several tests
 * change Constants.APP_CONFIG flags such as versaoSIA, coleta or criarCadastroBaixa before calling
 * the service, so the same service code can be exercised against both SIA7 and SIA8.
 */
package br.com.zalleto.sia.abertura.integrador;

import static br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao.ANALISE;
import static br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao.ANDAMENTO;
import static br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao.CANCELADA;
import static br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao.CONCLUIDA;
import static br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao.INDEFERIDA;
import static br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao.ABERTURA;
import static br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao.ALTERACAO;
import static br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao.ENCERRAMENTO;
import static br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao.VIABILIDADE;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import br.com.zalleto.sia.abertura.application.client.sia7.MobiliarioSia7Client;
import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.abertura.AnaliseDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SituacaoDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.IpCadIptuDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiCadcnaeDTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.iptu.IpCadastro;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiMobilAtividade;
import br.com.zalleto.sia.abertura.application.enums.AnaliseGrauRisco;
import br.com.zalleto.sia.abertura.application.enums.OrigemInformacao;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.SistemaIntegrador;
import br.com.zalleto.sia.abertura.application.enums.SituacaoMobiliario;
import br.com.zalleto.sia.abertura.application.enums.StatusQuestionario;
import br.com.zalleto.sia.abertura.application.enums.StatusSincronizacao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoImovel;
import br.com.zalleto.sia.abertura.application.enums.TipoPessoa;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.enums.TipoRespostaQuestao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.model.Empresa;
import br.com.zalleto.sia.abertura.application.model.Endereco;
import br.com.zalleto.sia.abertura.application.model.Municipio;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.PessoaFisica;
import br.com.zalleto.sia.abertura.application.model.PessoaJuridica;
import br.com.zalleto.sia.abertura.application.model.Questao;
import br.com.zalleto.sia.abertura.application.model.Questionario;
import br.com.zalleto.sia.abertura.application.model.RiscoAssociado;
import br.com.zalleto.sia.abertura.application.model.Situacao;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoStatus;
import br.com.zalleto.sia.abertura.application.model.TipoInscricao;
import br.com.zalleto.sia.abertura.application.repository.CnaeRepository;
import br.com.zalleto.sia.abertura.application.repository.MunicipioRepository;
import br.com.zalleto.sia.abertura.application.repository.QuestaoRepository;
import br.com.zalleto.sia.abertura.application.repository.SituacaoRepository;
import br.com.zalleto.sia.abertura.application.repository.TipoInscricaoRepository;
import br.com.zalleto.sia.abertura.application.service.sia8.MobiliarioService;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

/** Without an outer transaction, as the integrations call it; protocols and CNPJs are unique per run. */
class IntegradorSolicitacaoServiceTest extends IntegrationTest {

    /**
     * The service under test; every request is created, changed, finalized and looked up only
     * through it.
     */
    @Autowired
    private IntegradorSolicitacaoService service;
    /**
     * Reads a SIA8 mobiliario back after finalization, to check which activities and situation the
     * service left on it.
     */
    @Autowired
    private MobiliarioService mobiliarioService;
    /**
     * Reads the CNAEs of a SIA7 company registration back, as the SIA7 counterpart of
     * mobiliarioService.
     */
    @Autowired
    private MobiliarioSia7Client mobiliarioSia7Client;
    @Autowired
    private CnaeRepository cnaeRepository;
    @Autowired
    private SituacaoRepository situacaoRepository;
    @Autowired
    private MunicipioRepository municipioRepository;
    @Autowired
    private QuestaoRepository questaoRepository;
    @Autowired
    private TipoInscricaoRepository tipoInscricaoRepository;
    /**
     * Used only together with the TransactionTemplate below, because merge must run inside a
     * transaction and these tests have none of their own.
     */
    @Autowired
    private EntityManager entityManager;
    @Autowired
    private TransactionTemplate transaction;
    /**
     * Used to move the id sequence of the solicitacao table so that one request id is a decimal
     * prefix of another.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Static so the two CNAEs are created once and then shared by every test instance, since JUnit
     * builds a new instance for each test method; only padaria carries a RiscoAssociado.
     */
    private static Cnae padaria;
    private static Cnae restaurante;
    /**
     * Reloaded before every test; the id of this row is also copied into the configured municipio.
     */
    private Municipio municipio;

    /**
     * Idempotent setup: each step reads first and inserts only when the row is missing, so
     * repeated runs on the same database do not create duplicates.
     */
    @BeforeEach
    void referencias() {
        // findFirst...OrderById picks the lowest id if several rows share the IBGE code, so every
        // test resolves to the same municipio.
        municipio = municipioRepository.findFirstByIbgeOrderById(3543402L).orElseGet(() -> municipioRepository.save(
                Municipio.builder().nome("Ribeirão Preto").uf("SP").ibge(3543402L).tom("6969").build()));
        // Points the configured municipio at the stored row; addresses built below and the
        // fallbacks checked in dadosDeReferencia... then resolve to this id.
        Constants.APP_CONFIG.getMunicipio().setId(municipio.getId());
        // The viabilidade tests expect activity situations with status CONCLUIDA or INDEFERIDA, so
        // one Situacao of type VIABILIDADE is ensured for each of these two statuses, with codes
        // "1" and "4".
        for (StatusSolicitacao status : List.of(CONCLUIDA, INDEFERIDA)) {
            if (situacaoRepository.findByStatusAndTipoInOrderById(status, List.of(TipoSolicitacaoSituacao.VIABILIDADE)).isEmpty()) {
                situacaoRepository.save(Situacao.builder().codigo(status == CONCLUIDA ? "1" : "4").status(status).tipo(TipoSolicitacaoSituacao.VIABILIDADE).build());
            }
        }
        // A null static means this is the first test in this class loader, so the risk and both
        // CNAEs are created only once per run.
        if (padaria == null) {
            // The risk is merged inside transaction.execute because merge outside an active
            // transaction fails, and the returned managed copy is what the CNAE refers to.
            final RiscoAssociado risco = transaction.execute(s -> entityManager.merge(RiscoAssociado.builder()
                    .classificacao(AnaliseGrauRisco.BAIXO_RISCO_A).sistemaIntegrador(SistemaIntegrador.SIGFACIL).build()));
            // The "T" prefix and the digitos suffix keep codigo unique per run; codAti 102 and 104
            // and codSia 4721102 and 5611201 are the values the finalization tests later read back
            // from SIA8 and SIA7.
            padaria = cnaeRepository.save(Cnae.builder().codigo("T" + digitos(12)).codAti(102).codSia("4721102").riscoAssociado(risco).build());
            restaurante = cnaeRepository.save(Cnae.builder().codigo("T" + digitos(12)).codAti(104).codSia("5611201").build());
        }
    }

    /**
     * Builds a digit string of the given length that changes from call to call: the rightmost
     * tamanho - 2 digits of System.nanoTime followed by "01". For example, with nanoTime
     * 987654321098765 and tamanho 8, right(…, 6) gives "098765" and the result is "09876501"; 8
     * digits always fit in an Integer and 12 in a Long.
     */
    private static String digitos(int tamanho) {
        // If nanoTime had fewer than tamanho - 2 digits, StringUtils.right would return the whole
        // string and the result would be shorter than requested.
        return StringUtils.right(String.valueOf(System.nanoTime()), tamanho - 2) + "01";
    }

    /** As the SIGFácil mapper builds it: company (PJ), a partner, a bakery activity, the cadastro address. */
    private Solicitacao solicitacao(TipoSolicitacao tipo, String cnpj) {
        // A single fresh protocol is used for both the REDESIM and the viabilidade protocol, so
        // lookups by either one find this request.
        final String protocolo = "SPP" + digitos(12);
        final Pessoa empresa = Pessoa.builder().documento(cnpj).nome("Padaria Pão Quente Ltda").tipo(TipoPessoa.JURIDICA)
                .pessoaJuridica(PessoaJuridica.builder().nomeFantasia("Pão Quente").build()).build();
        final Pessoa socio = Pessoa.builder().documento(digitos(11)).nome("Maria Souza").tipo(TipoPessoa.FISICA)
                .pessoaFisica(PessoaFisica.builder().build()).build();
        // Every collection is wrapped in a new HashSet because Set.of is immutable and tests later
        // add people and activities to these sets; the request always starts in ANALISE.
        return Solicitacao.builder().tipoSolicitacao(tipo).status(ANALISE).protocoloRedesim(protocolo).protocoloViabilidade(protocolo)
                .cnpj(cnpj).dataSolicitacao(LocalDateTime.now()).empresa(Empresa.builder().pessoa(empresa).capitalSocial(50000.0).build())
                .pessoas(new HashSet<>(Set.of(SolicitacaoPessoa.builder().tipoRelacionamento(TipoRelacionamento.SOCIO)
                        .principal(SimNao.SIM).pessoa(socio).build())))
                .atividades(new HashSet<>(Set.of(SolicitacaoAtividade.builder().principal(SimNao.SIM).auxiliar(SimNao.NAO)
                        .exerceNoLocal(SimNao.SIM).cnae(padaria).build())))
                .enderecos(new HashSet<>(Set.of(SolicitacaoEndereco.builder().tipoEndereco(TipoEndereco.CADASTRO)
                        .principal(SimNao.SIM).tipoImovel(TipoImovel.URBANO).endereco(Endereco.builder().cep("14010000")
                                .tipoLogra("Rua").logradouro("General Osório").numero("100").bairro("Centro")
                                .noMunicipio(SimNao.SIM).municipio(municipio).build()).build())))
                .build();
    }

    /**
     * Stores a new ABERTURA under a fresh CNPJ and returns what salvar returned, not a reloaded
     * copy.
     */
    private Solicitacao abertura() {
        return service.salvar(solicitacao(ABERTURA, digitos(14)));
    }

    /**
     * Builds an ALTERACAO for the same CNPJ with a new protocol and all activities moved to
     * restaurante, so a finalization can be checked for a change of activity; it is returned
     * unsaved so callers can first copy codMbl or codCadMbl.
     */
    private Solicitacao alteracao(Solicitacao abertura) {
        final Solicitacao alteracao = solicitacao(ALTERACAO, abertura.getCnpj());
        alteracao.getAtividades().forEach(a -> a.setCnae(restaurante));
        return alteracao;
    }

    /**
     * Always reads through service.findById, so every assertion sees the stored state; orElseThrow
     * fails the test if the id was not stored.
     */
    private Solicitacao recarregar(Solicitacao solicitacao) {
        return service.findById(solicitacao.getId()).orElseThrow();
    }

    /**
     * Lists history statuses in the iteration order of getStatusList, so callers compare them in
     * any order unless there is a single entry.
     */
    private static List<StatusSolicitacao> historico(Solicitacao solicitacao) {
        return solicitacao.getStatusList().stream().map(SolicitacaoStatus::getStatus).collect(Collectors.toList());
    }

    /**
     * Shared check after finalizarSinq or finalizarWsb013: the request is CONCLUIDA with the
     * automatic observation and exactly one CONCLUIDA history entry whose origin is
     * JUNTA_COMERCIAL. The reloaded Empresa is returned so callers can check the codes the
     * finalization wrote.
     */
    private Empresa concluida(Solicitacao solicitacao) {
        final Solicitacao lida = recarregar(solicitacao);
        assertThat(lida.getStatus()).isEqualTo(CONCLUIDA);
        assertThat(lida.getObservacoes()).isEqualTo("Solicitação Recebida automaticamente!");
        // singleElement makes the check fail if finalization recorded CONCLUIDA twice.
        assertThat(lida.getStatusList()).filteredOn(st -> st.getStatus() == CONCLUIDA).singleElement()
                .extracting(SolicitacaoStatus::getOrigem).isEqualTo(OrigemInformacao.JUNTA_COMERCIAL);
        return lida.getEmpresa();
    }

    /**
     * A request saved by salvar gets the default login, RECEBIDO sync status, idUsr 41 and one
     * ANALISE history entry from SIA, and keeps all its child rows linked, including a person
     * added after the builder.
     */
    @Test
    void salvarGravaAberturaComFilhosLigadosHistoricoEmAnaliseELoginDaIntegracao() {
        final Solicitacao pedido = solicitacao(ABERTURA, digitos(14));
        // This second person has no principal flag, so the check below proves that people without
        // it are stored as well.
        pedido.getPessoas().add(SolicitacaoPessoa.builder().tipoRelacionamento(TipoRelacionamento.SOLICITANTE).pessoa(Pessoa.builder()
                .documento("12345678909").nome("João da Silva").tipo(TipoPessoa.FISICA).pessoaFisica(PessoaFisica.builder().build()).build()).build());

        final Solicitacao lida = recarregar(service.salvar(pedido));

        assertThat(lida.getTipoSolicitacao()).isEqualTo(ABERTURA);
        assertThat(lida.getLoginInclusao()).isEqualTo(Constants.USUARIO_DEFAULT);
        assertThat(lida.getStatusSincronizacao()).isEqualTo(StatusSincronizacao.RECEBIDO);
        assertThat(lida.getIdUsr()).isEqualTo(41);
        assertThat(lida.getStatusList()).singleElement().extracting(SolicitacaoStatus::getStatus, SolicitacaoStatus::getOrigem)
                .containsExactly(ANALISE, OrigemInformacao.SIA);
        assertThat(lida.getAtividades()).singleElement().extracting(a -> a.getCnae().getId()).isEqualTo(padaria.getId());
        assertThat(lida.getPessoas()).extracting(p -> p.getPessoa().getNome()).containsExactlyInAnyOrder("Maria Souza", "João da Silva");
        assertThat(lida.getEnderecos()).singleElement().extracting(e -> e.getEndereco().getIdMunicipio()).isEqualTo(municipio.getId());
    }

    /**
     * salvar rejects a request whose protocol belongs to a request that is still in ANALISE, even
     * when the type differs, and separately rejects a repeated codigoSolicitacao.
     */
    @Test
    void salvarRecusaProtocoloAindaAbertoECodigoRepetido() {
        final Solicitacao primeira = abertura();
        // Same CNPJ and protocol as the first request, which is still in ANALISE, so only the
        // protocol check can reject it.
        final Solicitacao mesmoProtocolo = solicitacao(ALTERACAO, primeira.getCnpj());
        mesmoProtocolo.setProtocoloRedesim(primeira.getProtocoloRedesim());
        assertThatThrownBy(() -> service.salvar(mesmoProtocolo)).hasMessage("Já existe uma Solicitação com esse protocolo!");

        // Fresh CNPJ and protocol, so the second rejection below can come only from the repeated
        // code.
        final Solicitacao comCodigo = solicitacao(ABERTURA, digitos(14));
        comCodigo.setCodigoSolicitacao(Long.valueOf(digitos(12)));
        service.salvar(comCodigo);
        final Solicitacao mesmoCodigo = solicitacao(ABERTURA, digitos(14));
        mesmoCodigo.setCodigoSolicitacao(comCodigo.getCodigoSolicitacao());
        assertThatThrownBy(() -> service.salvar(mesmoCodigo)).hasMessage("Já existe uma Solicitação com esse código!");
    }

    /**
     * An ALTERACAO that reuses the protocol of a concluded ABERTURA is stored as an ABERTURA,
     * concluded at once, inherits the registration codes, and cancels the earlier request.
     */
    @Test
    void alteracaoDeAberturaConcluidaMantemAberturaHerdaOsCodigosEConclui() {
        final Solicitacao anterior = recarregar(abertura());
        // The earlier request is concluded and given codMbl, inscrição municipal and codCnt
        // through salvarMudanca, so the inherited values below can only have come from it.
        anterior.setStatus(CONCLUIDA);
        anterior.getEmpresa().setCodMbl(4321);
        anterior.getEmpresa().setInscricaoMunicipal("112233");
        anterior.getEmpresa().getPessoa().setCodCnt("C-77");
        service.salvarMudanca(anterior);

        // The new request has no codes of its own, and all it shares with the earlier one is the
        // CNPJ and the protocol.
        final Solicitacao pedido = solicitacao(ALTERACAO, anterior.getCnpj());
        pedido.setProtocoloRedesim(anterior.getProtocoloRedesim());
        final Solicitacao lida = recarregar(service.salvar(pedido));

        assertThat(lida.getTipoSolicitacao()).isEqualTo(ABERTURA);
        assertThat(lida.getStatus()).isEqualTo(CONCLUIDA);
        assertThat(lida.getEmpresa()).extracting(Empresa::getCodMbl, Empresa::getInscricaoMunicipal).containsExactly(4321, "112233");
        assertThat(lida.getEmpresa().getPessoa().getCodCnt()).isEqualTo("C-77");
        // The trailing space after the id in the expected prefix keeps, for example, #3 from also
        // matching #31.
        assertThat(lida.getStatusList()).singleElement().extracting(SolicitacaoStatus::getDescricao).asString()
                .startsWith("Concluída com base na solicitação anterior #" + anterior.getId() + " ");
        // The earlier request is cancelled with a motivo that points forward to the new request
        // id.
        assertThat(recarregar(anterior).getCancelamento().getMotivo()).startsWith("Cancelada pela solicitação #" + lida.getId() + ".");
    }

    /**
     * Two concluded requests share one protocol and have ids where one is a decimal prefix of the
     * other; the later ALTERACAO must cancel only the request it is concluded from.
     */
    @Test
    void conclusaoPelaAnteriorCancelaSoAAnteriorDeIdIgualNaoADeIdQueComecaIgual() {
        final Solicitacao curta = recarregar(abertura());
        curta.setStatus(CONCLUIDA);
        service.salvarMudanca(curta);
        // the next request gets the id curta.id * 10 + 1, e.g. #3 and #31
        jdbc.queryForObject("select setval(pg_get_serial_sequence('solicitacao', 'id'), ?)", Long.class, curta.getId() * 10);
        // Reuses the protocol of curta, which is already concluded, so salvar accepts it as a
        // second ABERTURA under that protocol.
        final Solicitacao pedido = solicitacao(ABERTURA, curta.getCnpj());
        pedido.setProtocoloRedesim(curta.getProtocoloRedesim());
        final Solicitacao longa = recarregar(service.salvar(pedido));
        // Confirms the sequence move worked; for example, curta id 3 and setval 30 give longa id
        // 31.
        assertThat(longa.getId()).isEqualTo(curta.getId() * 10 + 1);
        longa.setStatus(CONCLUIDA);
        service.salvarMudanca(longa);

        // Both earlier requests are concluded at this point, so this ALTERACAO concludes based on
        // one of them.
        final Solicitacao alteracao = solicitacao(ALTERACAO, curta.getCnpj());
        alteracao.setProtocoloRedesim(curta.getProtocoloRedesim());
        service.salvar(alteracao);

        // The request with the higher id is the one cancelled, while curta, whose id is a textual
        // prefix of it, stays CONCLUIDA.
        assertThat(recarregar(longa).getStatus()).isEqualTo(CANCELADA);
        assertThat(recarregar(curta).getStatus()).isEqualTo(CONCLUIDA);
    }

    /**
     * Sending a viabilidade again with the same protocols and another situacao updates the stored
     * row in place: the id stays the same and only situacao changes.
     */
    @Test
    void viabilidadeReenviadaComOutraSituacaoAtualizaAGuardada() {
        final Solicitacao primeira = solicitacao(VIABILIDADE, digitos(14));
        primeira.setSituacao("1");
        final Long id = service.salvar(primeira).getId();
        // Same CNPJ and both protocols copied from the first request, so the service can match
        // this send to the stored row.
        final Solicitacao reenvio = solicitacao(VIABILIDADE, primeira.getCnpj());
        reenvio.setProtocoloRedesim(primeira.getProtocoloRedesim());
        reenvio.setProtocoloViabilidade(primeira.getProtocoloViabilidade());
        reenvio.setSituacao("2");

        service.salvar(reenvio);

        assertThat(service.getViabilidadeByProtocoloRedesim(primeira.getProtocoloRedesim())).get()
                .extracting(Solicitacao::getId, Solicitacao::getSituacao).containsExactly(id, "2");
    }

    /**
     * Each viabilidade activity gets a Situacao whose status depends on whether it is principal,
     * auxiliar or exercised on site, and on the other activities in the same request.
     */
    @Test
    void viabilidadeRecebeASituacaoDoRiscoDoCnaePrincipaisAntesDasAuxiliares() {
        final Solicitacao mista = solicitacao(VIABILIDADE, digitos(14));
        // A non-principal, non-auxiliary activity with exerceNoLocal NAO; descricao labels each
        // activity so the results can be told apart.
        mista.getAtividades().add(SolicitacaoAtividade.builder().auxiliar(SimNao.NAO).exerceNoLocal(SimNao.NAO).descricao("fora").cnae(padaria).build());
        mista.getAtividades().add(SolicitacaoAtividade.builder().auxiliar(SimNao.SIM).descricao("auxiliar").cnae(padaria).build());
        final Solicitacao deferida = solicitacao(VIABILIDADE, digitos(14));
        deferida.getAtividades().add(SolicitacaoAtividade.builder().auxiliar(SimNao.SIM).cnae(padaria).build());

        // The principal activity has no descricao, so string concatenation yields
        // "null:CONCLUIDA". The same padaria CNAE ends up INDEFERIDA for both added activities
        // here.
        assertThat(service.salvar(mista).getAtividades()).extracting(a -> a.getDescricao() + ":" + a.getSituacao().getStatus())
                .containsExactlyInAnyOrder("null:CONCLUIDA", "fora:INDEFERIDA", "auxiliar:INDEFERIDA");
        // Without the off-site activity, an auxiliary activity of the same CNAE is CONCLUIDA, like
        // the principal one.
        assertThat(service.salvar(deferida).getAtividades()).extracting(a -> a.getSituacao().getStatus()).containsExactly(CONCLUIDA, CONCLUIDA);
    }

    /**
     * update records ANDAMENTO and adds a CADASTRO address taken from the imóvel codIpt, and it
     * refuses a request that is already in a final status.
     */
    @Test
    void updateGravaAndamentoComEnderecoDoImovelERecusaStatusFinal() {
        final Solicitacao pedido = solicitacao(ABERTURA, digitos(14));
        // Changing the only address to VIABILIDADE leaves the request with no CADASTRO address, so
        // any CADASTRO address found later was added by update.
        pedido.getEnderecos().forEach(e -> e.setTipoEndereco(TipoEndereco.VIABILIDADE));
        pedido.setCodIpt(501L);
        final Solicitacao salva = service.salvar(pedido);

        // update is given a freshly read copy, so it works on the stored children and not on the
        // builder instances.
        service.update(recarregar(salva));

        final Solicitacao lida = recarregar(salva);
        assertThat(historico(lida)).containsExactlyInAnyOrder(ANALISE, ANDAMENTO);
        // The expected logradouro is not the one in the request, so it came from the imóvel with
        // codIpt 501, and the address is tied to the configured municipio.
        assertThat(lida.getEnderecos()).filteredOn(e -> e.getTipoEndereco() == TipoEndereco.CADASTRO).singleElement()
                .extracting(e -> e.getEndereco().getLogradouro(), e -> e.getEndereco().getIdMunicipio())
                .containsExactly("São Sebastião", municipio.getId());

        // After cancelar the status is final, so the next update must throw.
        service.cancelar(lida, "Desistência");
        assertThatThrownBy(() -> service.update(recarregar(salva))).hasMessage("O status dessa solicitação não permite alteração!");
    }

    /**
     * doCancelar records the motivo both on the cancelamento and as the description of a CANCELADA
     * history entry, with PREFEITURA as origin and the given user.
     */
    @Test
    void doCancelarGravaCanceladaComMotivoEHistoricoDoUsuario() {
        final Solicitacao salva = abertura();
        service.doCancelar(recarregar(salva), "Endereço divergente", "fiscal.maria");

        final Solicitacao lida = recarregar(salva);
        assertThat(lida.getStatus()).isEqualTo(CANCELADA);
        assertThat(lida.getCancelamento().getMotivo()).isEqualTo("Endereço divergente");
        // singleElement also checks that only one CANCELADA entry was written.
        assertThat(lida.getStatusList()).filteredOn(st -> st.getStatus() == CANCELADA).singleElement()
                .extracting(SolicitacaoStatus::getDescricao, SolicitacaoStatus::getOrigem, SolicitacaoStatus::getUsuario)
                .containsExactly("Endereço divergente", OrigemInformacao.PREFEITURA, "fiscal.maria");
    }

    /**
     * Four requests share one protocol with codes c, c+1, c+5 and c+2, stored in that order.
     * Before the c+2 request is saved, cancelarAnterioresPorProtocolo cancels only the open
     * requests with lower codes, and saving the c+2 request then ties them to it.
     */
    @Test
    void cancelarAnterioresPorProtocoloCancelaAsAbertasAnterioresEAReenviadaApontaASucessora() {
        final String cnpj = digitos(14);
        final long codigo = Long.parseLong(digitos(12));
        // The stream is sequential and ordered, so map runs once per element in list order; the
        // checks inside the lambda run when c+2 comes up, after the other three have been saved.
        final List<Solicitacao> salvas = List.of(codigo, codigo + 1, codigo + 5, codigo + 2).stream().map(c -> {
            final Solicitacao s = solicitacao(c == codigo + 2 ? ALTERACAO : ABERTURA, cnpj);
            s.setProtocoloRedesim("SPP" + cnpj);
            s.setCodigoSolicitacao(c);
            // c is a boxed Long from List.of and codigo + 2 is a long, so == unboxes and compares
            // values, not references.
            if (c == codigo + 2) {
                // A blank protocol cancels nothing and returns zero.
                assertThat(service.cancelarAnterioresPorProtocolo(" ", c, LocalDateTime.now())).isZero();
                assertThat(service.cancelarAnterioresPorProtocolo(s.getProtocoloRedesim(), c, LocalDateTime.now())).isEqualTo(2);
            }
            return service.salvar(s);
        }).collect(Collectors.toList());

        // The fourth saved request, the c+2 ALTERACAO, is stored as an ABERTURA with only its
        // initial ANALISE history entry.
        final Solicitacao reenviada = recarregar(salvas.get(3));
        assertThat(reenviada.getTipoSolicitacao()).isEqualTo(ABERTURA);
        assertThat(historico(reenviada)).containsExactly(ANALISE);
        // The request with code c+5 is higher than c+2, so it stays open.
        assertThat(recarregar(salvas.get(2)).getStatus()).isEqualTo(ANALISE);
        // Codes c and c+1 are the two counted above; their motivo starts with the re-send constant
        // and ends with the id of the request saved afterwards, which did not exist when the count
        // was taken.
        assertThat(salvas.subList(0, 2)).extracting(s -> recarregar(s).getCancelamento().getMotivo()).containsOnly(
                Constants.MOTIVO_CANCELAMENTO_PROTOCOLO_REENVIADO + " Cancelada pela solicitação #" + reenviada.getId() + ".");
    }

    /**
     * Every lookup returns the stored request with its child collections populated, and each
     * lookup is checked against the single activity, person or address the builder created.
     */
    @Test
    void buscasPorProtocoloCodigoCnpjEInscricaoRecarregamOsFilhos() {
        final Solicitacao pedido = solicitacao(ABERTURA, digitos(14));
        pedido.setCodigoSolicitacao(Long.valueOf(digitos(12)));
        pedido.getEmpresa().setInscricaoMunicipal("IM" + digitos(10));
        final Solicitacao salva = service.salvar(pedido);
        final String protocolo = salva.getProtocoloRedesim();
        final String viabilidade = service.salvar(solicitacao(VIABILIDADE, digitos(14))).getProtocoloRedesim();

        // Reading the collection sizes after the call, with no outer transaction, checks that the
        // service returned the children already loaded.
        assertThat(service.getLicenciamentoByProtocoloRedesim(protocolo)).get().extracting(s -> s.getAtividades().size()).isEqualTo(1);
        assertThat(service.findByProtocoloAndLicenciamento(protocolo)).singleElement().extracting(s -> s.getPessoas().size()).isEqualTo(1);
        assertThat(service.recuperarSolicitacaoPorProtocolo(protocolo)).singleElement().extracting(s -> s.getEnderecos().size()).isEqualTo(1);
        assertThat(service.recuperarSolicitacaoAnaliseAndamentoPorProtocolo(protocolo, salva.getCnpj())).hasSize(1);
        assertThat(service.buscarSolicitacaoPeloCod(salva.getCodigoSolicitacao())).get().extracting(Solicitacao::getId).isEqualTo(salva.getId());
        assertThat(service.buscarSolicitacaoPeloCnpj(salva.getCnpj())).extracting(Solicitacao::getId).containsExactly(salva.getId());
        assertThat(service.existeInscricaoMunicpal(salva.getEmpresa().getInscricaoMunicipal())).isTrue();
        assertThat(service.existeCodigoSolicitacao(salva.getCodigoSolicitacao())).isTrue();
        assertThat(service.getViabilidadeByProtocoloRedesim(viabilidade)).get().extracting(s -> s.getAtividades().size()).isEqualTo(1);
        assertThat(service.verificarSeProtocoloExiste(viabilidade, VIABILIDADE)).isTrue();
    }

    /**
     * Lookups of reference data fall back to the configured instance when nothing matches, and a
     * viabilidade address without a TipoInscricao is given one.
     */
    @Test
    void dadosDeReferenciaCaemNoMunicipioENoTipoDeInscricaoConfigurados() {
        final TipoInscricao tipo = tipoInscricaoRepository.save(TipoInscricao.builder().codigo(Integer.valueOf(digitos(8)))
                .descricao("Inscrição " + digitos(8)).tipoImovel(TipoImovel.SEM_REGULARIZACAO).sistemaIntegrador(SistemaIntegrador.SIGFACIL).build());

        assertThat(service.makeMunicipioByIbge(3543402L).getId()).isEqualTo(municipio.getId());
        // isSameAs shows that an IBGE code with no match returns the configured Municipio object
        // itself, not a copy or a new row.
        assertThat(service.makeMunicipioByIbge(1L)).isSameAs(Constants.APP_CONFIG.getMunicipio());
        assertThat(service.makeMunicipioByNomeAndUf("Cidade Inexistente", "SP")).isSameAs(Constants.APP_CONFIG.getMunicipio());
        assertThat(service.findTipoInscricaoByCod(tipo.getCodigo())).get().extracting(TipoInscricao::getId).isEqualTo(tipo.getId());
        assertThat(service.findTipoInscricaoByTipoImovel(TipoImovel.SEM_REGULARIZACAO).getTipoImovel()).isEqualTo(TipoImovel.SEM_REGULARIZACAO);
        final SolicitacaoEndereco semInscricao = SolicitacaoEndereco.builder().tipoEndereco(TipoEndereco.VIABILIDADE).build();
        // The address has no TipoInscricao when built, so a non-null result means the service
        // assigned one.
        assertThat(service.verificarTipoInscricaoViabilidade(Set.of(semInscricao)).getTipoInscricao()).isNotNull();
        // An empty set of addresses throws instead of returning null.
        assertThatThrownBy(() -> service.verificarTipoInscricaoViabilidade(Set.of())).hasMessage("Endereços nulos");
    }

    /**
     * A name and UF equal to those of the configured municipio return the configured instance
     * itself.
     */
    @Test
    void nomeDoMunicipioConfiguradoDispensaABusca() {
        assertThat(service.makeMunicipioByNomeAndUf("Ribeirão Preto", "SP")).isSameAs(Constants.APP_CONFIG.getMunicipio());
    }

    /**
     * Lookups against the configured SIA backend, first SIA8 and then SIA7 after changing
     * versaoSIA; the expected codes are those the backend returns for these keys.
     */
    @Test
    void imovelEscritorioECarneVemDoSiaConfigurado() throws IOException {
        // buscarImovelSIA8 accepts both an inscription-style key and a plain codIpt and resolves
        // both to an IpCadastro.
        assertThat(service.buscarImovelSIA8("1020304001")).get().extracting(IpCadastro::getCodIpt).isEqualTo(501);
        assertThat(service.buscarImovelSIA8("502")).get().extracting(IpCadastro::getCodIpt).isEqualTo(502);
        assertThat(service.buscarEscritorio("45.987.654/0001-99")).contains(301);
        assertThat(service.buscarEscritorio(digitos(14))).isEmpty();
        // A downloaded charge slip must begin with the bytes "%PDF", the header of a PDF file.
        assertThat(service.baixarBoletoTaxas(7001).getInputStream().readAllBytes()).startsWith('%', 'P', 'D', 'F');

        // From here on the same service methods use the SIA7 side; in SIA7 the imóvel codIpt is a
        // String.
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        assertThat(service.buscarImovelSIA7("01.02.003.0004.001")).get().extracting(IpCadIptuDTO::getCodIpt).isEqualTo("2001");
        assertThat(service.buscarImovelSIA7("2002")).get().extracting(IpCadIptuDTO::getCodIpt).isEqualTo("2002");
        assertThat(service.buscarEscritorio("12.345.678/0001-95")).contains(10);
        assertThat(service.baixarBoletoTaxas(900001).getInputStream().readAllBytes()).startsWith('%', 'P', 'D', 'F');
    }

    /**
     * On SIA8, finalizing an ABERTURA creates the contributor and the mobiliario, and finalizing a
     * later ALTERACAO replaces its activities with those of the request.
     */
    @Test
    void finalizarSinqNoSia8CriaOMobiliarioDaAberturaEAplicaADiferencaDaAlteracao() {
        final Solicitacao abertura = abertura();
        service.finalizarSinq(abertura);
        final Empresa empresa = concluida(abertura);
        assertThat(empresa.getPessoa().getCodCnt()).isNotBlank();
        assertThat(empresa.getInscricaoMunicipal()).isNotBlank();

        // The ALTERACAO carries the codMbl just created, which tells finalization which mobiliario
        // to change.
        final Solicitacao alteracao = alteracao(abertura);
        alteracao.getEmpresa().setCodMbl(empresa.getCodMbl());
        service.finalizarSinq(service.salvar(alteracao));
        concluida(alteracao);
        // Only codAti 104 remains, so the 102 activity from the ABERTURA was replaced rather than
        // kept next to the new one.
        assertThat(mobiliarioService.buscarMobiliarioPeloCadastro(empresa.getCodMbl()).getAtividades())
                .extracting(LiMobilAtividade::getCodAti).containsExactly(104);
    }

    /**
     * The SIA7 version of the test above, where the company is identified by codCadMbl and
     * activities by their codSia strings.
     */
    @Test
    void finalizarSinqNoSia7CriaOMobiliarioDaAberturaEAplicaADiferencaDaAlteracao() {
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        final Solicitacao abertura = abertura();
        service.finalizarSinq(abertura);
        final String codCadMbl = concluida(abertura).getCodCadMbl();
        // The ABERTURA registers exactly the padaria codSia.
        assertThat(mobiliarioSia7Client.buscarCnaesEmpresas(codCadMbl)).extracting(LiCadcnaeDTO::getCodCnaCdc).containsExactly("4721102");

        final Solicitacao alteracao = alteracao(abertura);
        alteracao.getEmpresa().setCodCadMbl(codCadMbl);
        service.finalizarSinq(service.salvar(alteracao));
        concluida(alteracao);
        assertThat(mobiliarioSia7Client.buscarCnaesEmpresas(codCadMbl)).extracting(LiCadcnaeDTO::getCodCnaCdc).containsExactly("5611201");
    }

    /**
     * One unsaved request passes through the checks in turn; each step changes a single input or
     * config flag so that the next check is the one that fails.
     */
    @Test
    void finalizacaoRecusaConfiguracaoIncompletaTipoSemCadastroECnaeNaoSincronizado() {
        final Solicitacao pedido = solicitacao(ALTERACAO, digitos(14));
        // An ALTERACAO without codMbl has no company to change.
        assertThatThrownBy(() -> service.finalizarSinq(pedido)).hasMessageContaining("A solicitação não possui uma empresa vinculada!");
        pedido.getEmpresa().setCodMbl(999999);
        // codMbl 999999 is expected to match no stored mobiliario, so recuperarAlteracoes cannot
        // find the earlier state.
        assertThatThrownBy(() -> service.recuperarAlteracoes(pedido)).hasMessage("Não foi possível recuperar a solicitação!");
        pedido.setTipoSolicitacao(ABERTURA);
        // With automatic registration turned off, finalizing an ABERTURA requires the registration
        // to be entered manually.
        Constants.APP_CONFIG.setGerarCadastroAutomatico(SimNao.NAO);
        assertThatThrownBy(() -> service.finalizarSinq(pedido)).hasMessageContaining("É necessário informar o cadastro manualmente!");
        // hasMessageStartingWith allows further text after the fixed part of the message.
        Constants.APP_CONFIG.setCodigoCobrancaPadrao(null);
        assertThatThrownBy(() -> service.finalizarSia8(pedido, null)).hasMessageStartingWith("Código de cobrança padrão não encontrado!");

        Constants.APP_CONFIG.setCodigoCobrancaPadrao(1);
        // finalizarSia8 does not accept an ENCERRAMENTO.
        pedido.setTipoSolicitacao(ENCERRAMENTO);
        assertThatThrownBy(() -> service.finalizarSia8(pedido, null)).hasMessageContaining("Operação não permitida");
        pedido.setTipoSolicitacao(ABERTURA);
        // A new unsaved Cnae with only a codigo stands for an activity that does not exist on the
        // SIA side.
        pedido.getAtividades().forEach(a -> a.setCnae(Cnae.builder().codigo("0000-0/00").build()));
        assertThatThrownBy(() -> service.finalizarWsb013(pedido)).hasMessageContaining("atividades CNAE não sincronizadas");
    }

    /**
     * finalizarWsb013 concludes an ABERTURA and creates its mobiliario, while
     * emitirInscricaoProvisoria turns a fresh ABERTURA into an ALTERACAO with a provisional SIA8
     * registration or a SIA7 code.
     */
    @Test
    void finalizarWsb013CriaOCadastroEInscricaoProvisoriaPassaAAlteracao() {
        final Solicitacao pedido = solicitacao(ABERTURA, digitos(14));
        // Adds a second, non-principal activity with a specialised CNAE code, so finalization has
        // to register more than the principal activity.
        pedido.getAtividades().add(SolicitacaoAtividade.builder().principal(SimNao.NAO).auxiliar(SimNao.NAO)
                .exerceNoLocal(SimNao.SIM).cnae(restaurante).cnaeEspecializado("9001").build());
        final Solicitacao balcao = service.salvar(pedido);
        service.finalizarWsb013(balcao);
        assertThat(concluida(balcao).getCodMbl()).isNotNull();

        // The provisional inscription changes the stored type to ALTERACAO and leaves ANALISE,
        // EMITIDA and ANDAMENTO in the history.
        final Solicitacao lida = recarregar(service.emitirInscricaoProvisoria(abertura()).orElseThrow());
        assertThat(lida.getTipoSolicitacao()).isEqualTo(ALTERACAO);
        assertThat(historico(lida)).containsExactlyInAnyOrder(ANALISE, StatusSolicitacao.EMITIDA, ANDAMENTO);
        assertThat(mobiliarioService.buscarMobiliarioPeloCadastro(lida.getEmpresa().getCodMbl()).getSituacaoMbl())
                .isEqualTo(SituacaoMobiliario.ATIVO_PROVISORIO);

        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        // Under SIA7 the provisional registration comes back as a codCadMbl made only of digits.
        assertThat(service.emitirInscricaoProvisoria(abertura()).orElseThrow().getEmpresa().getCodCadMbl()).containsOnlyDigits();
    }

    /**
     * deveConcluirBaixaSemCadastro is true only when the CNPJ has no registration in the SIA
     * backend and criarCadastroBaixa is off; such an ENCERRAMENTO is then concluded without a
     * registration being created.
     */
    @Test
    void baixaDeCnpjSemCadastroNoSiaEConcluidaSemCriarCadastro() {
        final Solicitacao baixa = service.salvar(solicitacao(ENCERRAMENTO, digitos(14)));
        final Solicitacao cadastrada = solicitacao(ENCERRAMENTO, "11222333000181");
        // The first CNPJ is fresh, so no registration exists, whereas the second is expected to be
        // known to the backend.
        assertThat(service.deveConcluirBaixaSemCadastro(baixa)).isTrue();
        assertThat(service.deveConcluirBaixaSemCadastro(cadastrada)).isFalse();
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        assertThat(service.deveConcluirBaixaSemCadastro(cadastrada)).isFalse();
        // With creation of registrations on closure enabled, even an unknown CNPJ no longer counts
        // as a closure without registration.
        Constants.APP_CONFIG.setCriarCadastroBaixa(SimNao.SIM);
        assertThat(service.deveConcluirBaixaSemCadastro(baixa)).isFalse();

        Constants.APP_CONFIG.setCriarCadastroBaixa(SimNao.NAO);
        // versaoSIA is still SIA7 here; the request is concluded with the dedicated observation
        // and codCadMbl stays null.
        service.finalizarWsb013(baixa);
        final Solicitacao lida = recarregar(baixa);
        assertThat(lida.getStatus()).isEqualTo(CONCLUIDA);
        assertThat(lida.getObservacoes()).isEqualTo(IntegradorSolicitacaoService.OBSERVACAO_BAIXA_SEM_CADASTRO);
        assertThat(lida.getEmpresa().getCodCadMbl()).isNull();
        assertThat(lida.getStatusList()).filteredOn(st -> st.getStatus() == CONCLUIDA).singleElement()
                .extracting(SolicitacaoStatus::getOrigem).isEqualTo(OrigemInformacao.JUNTA_COMERCIAL);
    }

    /**
     * verificarQuestao reuses a stored question with the same text and returns an unsaved one
     * otherwise. With coleta enabled, a new ABERTURA gets a questionnaire that includes the stored
     * question, and its answers and final status are stored.
     */
    @Test
    void coletaComplementarGeraQuestionarioQueReaproveitaQuestoesEFicaRespondido() {
        // The digitos part keeps the text unique per run, and the padding makes it over a thousand
        // characters long.
        final String texto = "Possui alvará do corpo de bombeiros? " + digitos(10) + StringUtils.repeat("x", 1100);
        final Questao questao = questaoRepository.save(Questao.builder().tipoSolicitacao(ABERTURA)
                .texto(service.verificarQuestao(texto, TipoRespostaQuestao.TEXTO, ABERTURA).getTexto()).build());
        // The question is saved with whatever text verificarQuestao produced for this input, so
        // the same input now matches that row and returns its id.
        assertThat(service.verificarQuestao(texto, TipoRespostaQuestao.TEXTO, ABERTURA).getId()).isEqualTo(questao.getId());
        // New text finds no match, so an unsaved question with a null id comes back; a null answer
        // type is accepted.
        assertThat(service.verificarQuestao("Nova pergunta " + digitos(10), null, ABERTURA).getId()).isNull();

        // Enabling coleta makes salvar start a questionnaire and record "Coleta Complementar
        // iniciada." in the history.
        Constants.APP_CONFIG.setColeta(SimNao.SIM);
        final Solicitacao lida = recarregar(abertura());
        final Questionario questionario = lida.getQuestionario();
        assertThat(questionario.getStatus()).isEqualTo(StatusQuestionario.EM_PREENCHIMENTO);
        assertThat(questionario.getQuestoesRespostas()).extracting(r -> r.getQuestao().getId()).contains(questao.getId());
        assertThat(lida.getStatusList()).extracting(SolicitacaoStatus::getDescricao).contains("Coleta Complementar iniciada.");
        assertThat(service.buscarQuestionario(questionario.getId())).isPresent();

        // The answers are changed on the reloaded entities, and atualizarQuestionario stores them
        // without changing the questionnaire status.
        questionario.getQuestoesRespostas().forEach(r -> r.setTextoResposta("Sim"));
        service.atualizarQuestionario(questionario);
        final Solicitacao respondida = recarregar(lida);
        assertThat(respondida.getQuestionario().getQuestoesRespostas()).extracting(r -> r.getTextoResposta()).containsOnly("Sim");
        // The questionnaire becomes QUESTIONARIO_RESPONDIDO only after salvarMudanca runs on a
        // request whose questions are all answered.
        service.salvarMudanca(respondida);
        assertThat(recarregar(lida).getQuestionario().getStatus()).isEqualTo(StatusQuestionario.QUESTIONARIO_RESPONDIDO);
    }

    /**
     * informarAnalise copies the status and observation from the AnaliseDTO, marks the analysis as
     * sent and records the login, using the default user when login is null; salvarRecebimento
     * marks receipt and resets the login to the default.
     */
    @Test
    void informarAnaliseERecebimentoGravamStatusObservacaoELogin() {
        final Solicitacao salva = abertura();
        final AnaliseDTO analise = AnaliseDTO.builder().observacao("Atividade não permitida no zoneamento")
                .situacao(SituacaoDTO.builder().status(INDEFERIDA).build()).build();

        // A null login makes loginAlteracao fall back to Constants.USUARIO_DEFAULT.
        service.informarAnalise(recarregar(salva), analise, null);
        final Solicitacao lida = recarregar(salva);
        assertThat(lida).extracting(Solicitacao::getStatus, Solicitacao::getAnaliseEnviada, Solicitacao::getObservacoes, Solicitacao::getLoginAlteracao)
                .containsExactly(INDEFERIDA, SimNao.SIM, "Atividade não permitida no zoneamento", Constants.USUARIO_DEFAULT);
        assertThat(historico(lida)).containsExactlyInAnyOrder(ANALISE, INDEFERIDA);
        // Sending the same analysis again with a login overwrites loginAlteracao with that login.
        service.informarAnalise(lida, analise, "fiscal.joao");
        assertThat(recarregar(salva).getLoginAlteracao()).isEqualTo("fiscal.joao");

        // salvarRecebimento resets loginAlteracao to the default user even after a named user
        // changed the request.
        service.salvarRecebimento(recarregar(salva));
        assertThat(recarregar(salva)).extracting(Solicitacao::getNotificadoRecebimento, Solicitacao::getLoginAlteracao)
                .containsExactly(SimNao.SIM, Constants.USUARIO_DEFAULT);
    }
}
