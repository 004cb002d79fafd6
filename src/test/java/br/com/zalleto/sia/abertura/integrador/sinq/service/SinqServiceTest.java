/*
 * Integration tests of SinqService against the local server that serves both the SINQ and the SIA8
 * endpoints. Each test seeds companies through the server's test endpoints, all included on one
 * random day (dia), and then calls the service with a one-day window, so only that test's
 * companies come back. referencias ensures the reference rows the mapping looks up exist, by fixed
 * id or by code and description. lida asks the server whether a company's reading was confirmed,
 * and local reads the stored Solicitacao by its SINQ code. Settings changed through
 * Constants.APP_CONFIG are restored by IntegrationTest before the next test.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.controller.mapper.SolicitacaoDTOMapper;
import br.com.zalleto.sia.abertura.application.dto.abertura.SincronizacaoLogSolicitacaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoDTO;
import br.com.zalleto.sia.abertura.application.enums.EnquadramentoClassificacao;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.StatusLogSincronizacao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoAutonomo;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoImovel;
import br.com.zalleto.sia.abertura.application.enums.TipoPessoa;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.Cbo;
import br.com.zalleto.sia.abertura.application.model.Enquadramento;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.TipoInscricao;
import br.com.zalleto.sia.abertura.application.model.TipoLogradouro;
import br.com.zalleto.sia.abertura.application.repository.CboRepository;
import br.com.zalleto.sia.abertura.application.repository.EnquadramentoRepository;
import br.com.zalleto.sia.abertura.application.repository.TipoInscricaoRepository;
import br.com.zalleto.sia.abertura.application.repository.TipoLogradouroRepository;
import br.com.zalleto.sia.abertura.integrador.IntegradorSolicitacaoService;
import br.com.zalleto.sia.abertura.integrador.sinq.dto.RequestObterEmpresas;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import feign.FeignException;

import java.net.URI;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

class SinqServiceTest extends IntegrationTest {

    /**
     * Base for both the SINQ and the SIA8 paths posted to by this class.
     */
    private static final String STUB = "http://localhost:8099";
    /** No stand-in company is ever included on this day. */
    private static final LocalDate DIA_VAZIO = LocalDate.of(1899, 1, 1);

    @Autowired private SinqService service;
    @Autowired private IntegradorSolicitacaoService solicitacoes;
    @Autowired private SolicitacaoDTOMapper mapper;
    @Autowired private JdbcTemplate jdbc;
    @Autowired private TipoLogradouroRepository tipoLogradouroRepository;
    @Autowired private CboRepository cboRepository;
    @Autowired private EnquadramentoRepository enquadramentoRepository;
    @Autowired private TipoInscricaoRepository tipoInscricaoRepository;

    /**
     * Used only to seed and inspect the server; the service reaches it through its own client,
     * whose errors surface as FeignException.
     */
    private final RestTemplate rest = new RestTemplate();

    /** Inclusion day of this test's companies, the window asked to SINQ. */
    private LocalDate dia;

    @BeforeEach
    void referencias() {
        // A random offset of 0 to 39,999 days spreads tests over about 109 years, so two tests
        // rarely share a day and the one-day window returns only this test's companies; DIA_VAZIO
        // lies before the earliest value dia can take.
        dia = LocalDate.of(1900, 1, 1).plusDays(ThreadLocalRandom.current().nextInt(40_000)); // before the seed companies (2025)
        // Rows looked up by a fixed id: configured municipality, natureza, event, CNAE (classe+subclasse).
        jdbc.update("insert into municipio (id, nome, uf, ibge, tom) values (1, 'Ribeirão Preto', 'SP', 3543402, '6969') on conflict do nothing");
        // on conflict do nothing keeps reruns working. Natureza id 2062 matches
        // codigoNaturezaJuridica in empresa, and the cnae id 4711302 is classe "47113" joined with
        // subclasse "02" of the principal activity. The cnae insert uses do update so that an
        // existing row still gets cod_ati.
        jdbc.update("insert into natureza_juridica (id, codigo, descricao) values (2062, '206-2', 'Sociedade Empresária Limitada') on conflict do nothing");
        // Of the events "101, x, 999" sent by empresa, only 101 exists locally, which is why the
        // mapping test expects just that one.
        jdbc.update("insert into evento_redesim (id, descricao, tipo_solicitacao) values (101, 'Inscrição', 'ABERTURA') on conflict do nothing");
        // codAti: the SIA8 stand-in's activity for this CNAE, needed to create or change a mobiliário.
        jdbc.update("insert into cnae (id, codigo, descricao, cod_ati) values (4711302, '4711-3/02', 'Supermercados', 101) "
                + "on conflict (id) do update set cod_ati = excluded.cod_ati");
        // Found by description, as the other tests that need them do, so that each abbreviation stays unique.
        for (String[] tipo : new String[][]{{"R", "RUA"}, {"AV", "AVENIDA"}}) {
            // "R" and "AV" are the tipoLogradouroCod values used by the company's and the sócio's
            // addresses; each is created only when its description is missing.
            if (tipoLogradouroRepository.findByDescricao(tipo[1]).isEmpty()) {
                tipoLogradouroRepository.save(TipoLogradouro.builder().abreviatura(tipo[0]).descricao(tipo[1]).build());
            }
        }
        // Matches the cbo code sent by empresa and asserted by the mapping test.
        if (cboRepository.findFirstByCodigoOrderById("251510").isEmpty()) {
            cboRepository.save(Cbo.builder().codigo("251510").descricao("Psicólogo clínico").build());
        }
        // Needed for the "ME" porte; the mapping test checks this enquadramento's code on the
        // mapped company.
        if (enquadramentoRepository.findFirstByCodigoOrderById(SinqService.COD_ENQUADRAMENTO_MICROEMPRESA).isEmpty()) {
            enquadramentoRepository.save(Enquadramento.builder().codigo(SinqService.COD_ENQUADRAMENTO_MICROEMPRESA)
                    .descricao("Microempresa").classificacao(EnquadramentoClassificacao.MICROEMPRESA).build());
        }
        // At least one URBANO inscription type must exist for the "U" address type to map to
        // TipoImovel.URBANO.
        if (tipoInscricaoRepository.findByTipoImovelOrderById(TipoImovel.URBANO).isEmpty()) {
            tipoInscricaoRepository.save(TipoInscricao.builder().codigo(1).descricao("IPTU").tipoImovel(TipoImovel.URBANO).build());
        }
    }

    /**
     * Always 14 digits with no leading zero; substring(0, 11) of it gives an 11-digit document for
     * a natural person, e.g. 12345678901234 gives 12345678901.
     */
    private static String cnpjNovo() {
        return String.valueOf(ThreadLocalRandom.current().nextLong(10_000_000_000_000L, 99_999_999_999_999L));
    }

    /**
     * Posts raw JSON and reads the reply as an untyped Map.
     */
    private Map<?, ?> post(String path, String json) {
        return rest.exchange(RequestEntity.post(URI.create(STUB + path)).contentType(MediaType.APPLICATION_JSON).body(json), Map.class).getBody();
    }

    /** A mobiliário of the CNPJ in the SIA8 stand-in; answers its codMbl. */
    private Integer mobiliarioSia8(String cnpj) {
        // First a contributor with the CNPJ, then a mobiliário tied to its codCnt; the sync test
        // expects a company with this CNPJ to become an ALTERACAO that keeps this codMbl.
        Object codCnt = post("/sia8/principal/contribuintes", "{\"tipoCnt\": 1, \"cnpjCnt\": \"" + cnpj + "\", \"nomeCnt\": \"Antiga\"}").get("codCnt");
        return (Integer) post("/sia8/mobiliario/mobiliarios", "{\"codCntMbl\": \"" + codCnt + "\", \"situacaoMbl\": 1}").get("codMbl");
    }

    /** Adds a company (with fresh sócio and contador documents) to the SINQ stand-in, included on this test's day. */
    private long empresa(String tipoPessoa, String cnpj, String situacao, String inscricaoMunicipal) {
        // Random SINQ code, which is also put into the protocol ("SPP" + id) and the company name,
        // so each company's values are unique.
        long id = ThreadLocalRandom.current().nextLong(100_000_000L, 2_000_000_000L);
        // The inclusion date is dia in dd/MM/yyyy, which puts the company in the one-day window.
        // inscricaoMunicipal is written as JSON null or as a quoted string. The sócio gets a fresh
        // 11-digit CPF and the contador a fresh 14-digit document. The second sócio without CPF,
        // the activity with an unknown code, the non-numeric and unknown events and the closed
        // Simples period are the inputs the mapping test checks.
        post("/sinq/test/empresas", """
                {"id": %d, "inclusao": "%s 10:00", "tipoPessoa": "%s", "cpfCnpj": "%s", "razaoSocial": "Mercado %d",
                 "inscricaoMunicipal": %s, "situacao": "%s", "situacaoRFB": "02", "dataDoAcontecimento": "05/03/2025 00:00",
                 "protocolo": "SPP%d", "eventosRFB": "101, x, 999", "codigoNaturezaJuridica": "2062", "porte": "ME", "cbo": {"codigo": "251510"},
                 "endereco": {"tipoCod": {"cod": "U"}, "inscricaoImobiliaria": "0104520031", "cidade": "Ribeirão Preto", "uf": "SP",
                   "tipoLogradouroCod": "R", "logradouro": "Duque de Caxias", "numero": "1250", "bairro": "Centro", "cep": "14015020"},
                 "socios": [{"nome": "Marcos", "cpf": "%s", "inicio": "05/03/2025 00:00", "representanteLegal": true,
                   "endereco": {"cidade": "Ribeirão Preto", "uf": "SP", "tipoLogradouroCod": "AV", "logradouro": "Vargas"}}, {"nome": "Sem CPF"}],
                 "atividades": [{"atividadePrincipal": true, "atividade": {"codigoClasse": "47113", "codigoSubClasse": "02"}},
                   {"atividadePrincipal": false, "atividade": {"codigoClasse": "99999", "codigoSubClasse": "99", "descricao": "Outra"}}],
                 "simples": true, "periodosSimples": [{"inicio": "01/01/2020 00:00", "termino": "31/12/2020 00:00"},
                   {"inicio": "05/03/2025 00:00", "termino": null}],
                 "contador": {"cpfCnpj": "%s", "nome": "Exata"}}
                """.formatted(id, dia.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), tipoPessoa, cnpj, id,
                inscricaoMunicipal == null ? "null" : "\"" + inscricaoMunicipal + "\"", situacao, id, cnpjNovo().substring(0, 11), cnpjNovo()));
        // The code by which local, lida and the assertions find this company.
        return id;
    }

    /**
     * Legal-entity company without a municipal inscription.
     */
    private long empresa(String cnpj, String situacao) {
        return empresa("J", cnpj, situacao, null);
    }

    /**
     * A missing or null "lida" flag counts as false.
     */
    private boolean lida(long id) {
        return Boolean.TRUE.equals(rest.getForObject(STUB + "/sinq/test/empresas/" + id, Map.class).get("lida"));
    }

    /**
     * Start and end are both the given day, so the window covers exactly that day.
     */
    private RequestObterEmpresas periodo(LocalDate dia) {
        return RequestObterEmpresas.builder().dataInicio(dia).dataTermino(dia).build();
    }

    private Solicitacao local(long codigo) {
        return solicitacoes.buscarSolicitacaoPeloCod(codigo).orElseThrow();
    }

    /** Saves the request of the day's only company as the synchronization does. */
    private void salvarLocal() {
        // Takes element 0, so it assumes this test's first company is listed first. It stores the
        // mapped request without confirming the reading, which the consultarEmpresas test relies
        // on when it expects lida to stay false.
        solicitacoes.salvar(mapper.toEntity(service.processarEmpresa(service.buscarEmpresas(periodo(dia)).get(0))));
    }

    /**
     * Three companies cover three outcomes: one with a mobiliário already in SIA8 becomes
     * ALTERACAO, one new becomes ABERTURA, and a BAIXADA one becomes ENCERRAMENTO, whose
     * finalization is refused.
     */
    @Test
    void sincronizarSalvaConfirmaEFinalizaCadaEmpresaERegistraAsFalhas() {
        String cnpjAlteracao = cnpjNovo();
        // The mobiliário must exist before the sync so the company is treated as a change rather
        // than an opening.
        Integer codMbl = mobiliarioSia8(cnpjAlteracao);
        long alteracao = empresa(cnpjAlteracao, "ATIVA");
        long abertura = empresa(cnpjNovo(), "ATIVA");
        long encerramento = empresa(cnpjNovo(), "BAIXADA");

        var log = service.sincronizarEmpresas(dia, dia);

        // containsExactly also checks order: log entries follow the order in which the companies
        // were added; the refused company's entry is ERRO with no request id.
        assertThat(log).extracting(SincronizacaoLogSolicitacaoDTO::getStatus, SincronizacaoLogSolicitacaoDTO::getIdSolicitacao)
                .containsExactly(tuple(StatusLogSincronizacao.SINCRONIZADO, local(alteracao).getId()),
                        tuple(StatusLogSincronizacao.SINCRONIZADO, local(abertura).getId()),
                        tuple(StatusLogSincronizacao.ERRO, null));
        assertThat(log.get(2).getDescricao()).contains("Operação não permitida");
        // The refused encerramento is still stored, but stays in ANDAMENTO while the other two are
        // CONCLUIDA.
        assertThat(List.of(local(alteracao), local(abertura), local(encerramento)))
                .extracting(Solicitacao::getTipoSolicitacao, Solicitacao::getStatus)
                .containsExactly(tuple(TipoSolicitacao.ALTERACAO, StatusSolicitacao.CONCLUIDA),
                        tuple(TipoSolicitacao.ABERTURA, StatusSolicitacao.CONCLUIDA),
                        tuple(TipoSolicitacao.ENCERRAMENTO, StatusSolicitacao.ANDAMENTO));
        // The change keeps the existing codMbl, while the opening gets a new one.
        assertThat(local(alteracao).getEmpresa().getCodMbl()).isEqualTo(codMbl);
        assertThat(local(abertura).getEmpresa().getCodMbl()).isNotNull().isNotEqualTo(codMbl);
        // After the sync the opening also has a CADASTRO address, whereas processarEmpresa alone
        // gives only VIABILIDADE, as the mapping test shows.
        assertThat(local(abertura).getEnderecos()).extracting(e -> e.getTipoEndereco())
                .containsExactlyInAnyOrder(TipoEndereco.VIABILIDADE, TipoEndereco.CADASTRO);
        // All three readings are confirmed, including the one whose finalization failed.
        assertThat(List.of(alteracao, abertura, encerramento)).allMatch(this::lida);
    }

    /**
     * The request is stored first without confirming the reading, so the sync meets a company it
     * already has.
     */
    @Test
    void empresaJaSincronizadaSoTemALeituraConfirmada() {
        String cnpj = cnpjNovo();
        long id = empresa("J", cnpj, "ATIVA", "IM" + cnpj);
        salvarLocal();

        var log = service.sincronizarEmpresas(dia, dia);

        assertThat(log).extracting(SincronizacaoLogSolicitacaoDTO::getStatus).containsExactly(StatusLogSincronizacao.SINCRONIZADO);
        // No second request is created for the CNPJ; the entry is SINCRONIZADO with an "already
        // synchronized" description and the reading is confirmed.
        assertThat(log.get(0).getDescricao()).contains("sincronizada anteriormente");
        assertThat(solicitacoes.buscarSolicitacaoPeloCnpj(cnpj)).hasSize(1);
        assertThat(lida(id)).isTrue();
        // Once the reading is confirmed, the same window gives only the no-companies message.
        assertThat(service.sincronizarEmpresas(dia, dia)).extracting(SincronizacaoLogSolicitacaoDTO::getDescricao)
                .containsExactly("A busca não retornou empresas!");
    }

    /**
     * Asserts a query that maps but neither saves nor confirms, using the installation's
     * credentials rather than the request's key.
     */
    @Test
    void consultarEmpresasMapeiaAsNovasComAsCredenciaisDaInstalacaoSemSalvarNemConfirmar() {
        String cnpj = cnpjNovo();
        long sincronizada = empresa("J", cnpj, "ATIVA", "IM" + cnpj);
        salvarLocal();
        long nova = empresa(cnpjNovo(), "ATIVA");
        RequestObterEmpresas request = periodo(dia);
        // A different key on the request; the query still succeeds, which shows the configured
        // credentials are the ones used.
        request.setChaveDeAcesso("outra");

        // The already-stored company is left out, so only the new code comes back.
        assertThat(service.consultarEmpresas(request)).extracting(SolicitacaoDTO::getCodigoSolicitacao).containsExactly(nova);
        assertThat(solicitacoes.existeCodigoSolicitacao(nova)).isFalse();
        assertThat(lida(nova) || lida(sincronizada)).isFalse();
        // An empty window gives an exception here, whereas sincronizarEmpresas answers an empty
        // window with a log message.
        assertThatThrownBy(() -> service.consultarEmpresas(periodo(DIA_VAZIO))).hasMessage("Nenhuma empresa foi retornada!");

        // IntegrationTest restores this setting before the next test; buscarEmpresas lets the
        // client's Unauthorized exception through.
        Constants.APP_CONFIG.setAccessKeyId("errada");
        assertThatThrownBy(() -> service.buscarEmpresas(periodo(dia))).isInstanceOf(FeignException.Unauthorized.class);
    }

    /**
     * Both notifications confirm the reading on the server; only informarRecebimento also marks a
     * stored request.
     */
    @Test
    void informarRecebimentoEConfirmarLeituraAvisamOSinqEMarcamASolicitacao() {
        long salva = empresa(cnpjNovo(), "ATIVA");
        salvarLocal();
        long semSolicitacao = empresa(cnpjNovo(), "ATIVA");

        // Codes go in as strings here and as longs in confirmarLeituraEmpresas.
        service.informarRecebimento(List.of(String.valueOf(salva)));
        // Works for a company that has no local request.
        service.confirmarLeituraEmpresas(List.of(semSolicitacao));

        assertThat(lida(salva) && lida(semSolicitacao)).isTrue();
        assertThat(local(salva).getNotificadoRecebimento()).isEqualTo(SimNao.SIM);

        // With a wrong key, confirmarLeituraEmpresas raises ZalletoException rather than the
        // client's exception.
        Constants.APP_CONFIG.setAccessKeyId("errada");
        assertThatThrownBy(() -> service.confirmarLeituraEmpresas(List.of(salva))).isInstanceOf(ZalletoException.class);
    }

    /**
     * Reads two companies and asserts, field by field, how processarEmpresa maps each one into a
     * SolicitacaoDTO.
     */
    @Test
    void processarEmpresaMapeiaEmpresaPessoasAtividadesEnderecosEEventos() {
        String cnpj = cnpjNovo();
        // The CNPJ is sent with a dot after two digits, e.g. "12.345678901234", and the mapped DTO
        // must carry the 14 digits without it.
        long id = empresa("J", cnpj.substring(0, 2) + "." + cnpj.substring(2), "ATIVA", null);
        // A natural person with an 11-digit document; get(0) and get(1) rely on the server listing
        // companies in the order they were added.
        long pf = empresa("F", cnpjNovo().substring(0, 11), "ATIVA", null);
        var empresas = service.buscarEmpresas(periodo(dia));

        SolicitacaoDTO dto = service.processarEmpresa(empresas.get(0));

        // situacao comes from situacaoRFB ("02"), not from the company status, and a legal entity
        // has no tipoAutonomo.
        assertThat(dto).extracting(SolicitacaoDTO::getCodigoSolicitacao, SolicitacaoDTO::getCnpj, SolicitacaoDTO::getTipoSolicitacao,
                SolicitacaoDTO::getProtocoloRedesim, SolicitacaoDTO::getSituacao, SolicitacaoDTO::getTipoAutonomo)
                .containsExactly(id, cnpj, TipoSolicitacao.ABERTURA, "SPP" + id, "02", null);
        var juridica = dto.getEmpresa().getPessoa().getPessoaJuridica();
        // Simples is SIM with its start taken from the open period, not the closed one;
        // enquadramento, natureza and CBO resolve to the rows seeded in referencias.
        assertThat(List.of(dto.getEmpresa().getSimplesNacional(), dto.getEmpresa().getDtInicioSn(), juridica.getEnquadramento().getCodigo(),
                juridica.getNaturezaJuridica().getId(), dto.getCbo().getCodigo()))
                .containsExactly(SimNao.SIM, LocalDate.of(2025, 3, 5), 1, 2062, "251510");
        // The principal activity resolves to the seeded CNAE and is not auxiliary; the unknown
        // code keeps only its description and is marked auxiliary.
        assertThat(dto.getAtividades()).extracting(a -> a.getCnae() == null ? a.getDescricao() : a.getCnae().getCodigo(), a -> a.getAuxiliar())
                .containsExactly(tuple("4711-3/02", SimNao.NAO), tuple("Outra", SimNao.SIM));
        // Only a VIABILIDADE address: tipoCod "U" gives URBANO, inscricaoImobiliaria becomes the
        // inscription, and the address counts as in the municipality.
        assertThat(dto.getEnderecos()).extracting(e -> e.getTipoEndereco(), e -> e.getTipoImovel(), e -> e.getInscricao(),
                        e -> e.getEndereco().getTipoLogradouro().getAbreviatura(), e -> e.getEndereco().getNoMunicipio())
                .containsExactly(tuple(TipoEndereco.VIABILIDADE, TipoImovel.URBANO, "0104520031", "R", SimNao.SIM));
        // The sócio without CPF is dropped; the legal representative is a natural person and the
        // contador, with a 14-digit document, a legal one.
        assertThat(dto.getPessoas()).extracting(p -> p.getTipoRelacionamento(), p -> p.getPessoa().getTipo())
                .containsExactly(tuple(TipoRelacionamento.REPRESENTANTE_LEGAL, TipoPessoa.FISICA),
                        tuple(TipoRelacionamento.CONTADOR, TipoPessoa.JURIDICA));
        // The non-numeric and unknown events are discarded.
        assertThat(dto.getEventos()).extracting(e -> e.getEventoRedesim().getId()).containsExactly(101);

        // An "F" company maps to TipoAutonomo.DECA_FISICO and has no pessoaJuridica.
        SolicitacaoDTO autonomo = service.processarEmpresa(empresas.get(1));
        assertThat(autonomo).extracting(SolicitacaoDTO::getCodigoSolicitacao, SolicitacaoDTO::getTipoAutonomo,
                a -> a.getEmpresa().getPessoa().getPessoaJuridica()).containsExactly(pf, TipoAutonomo.DECA_FISICO, null);
    }
}
