/*
 * Base for the tests of SIGFacilService. Before each test it finds or creates the shared reference
 * rows the service looks up: an órgão, a low-risk CNAE, municipality 1, three Situacao rows and
 * two fixed-id document types. It keeps them in protected fields. Nothing is ever deleted, so
 * repeated runs reuse these rows, while protocolo() and cnpj() give each test its own keys. The
 * payload helpers (empresa, request, licenciamento) read orgao and cnae, so they depend on
 * referencias having run, which JUnit does after the superclass's @BeforeEach. carregar, anexos,
 * logs and respostasDaJunta read back what the service stored locally or sent out.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.service;

import br.com.zalleto.sia.abertura.application.enums.AnaliseGrauRisco;
import br.com.zalleto.sia.abertura.application.enums.SistemaIntegrador;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.model.Orgao;
import br.com.zalleto.sia.abertura.application.model.RiscoAssociado;
import br.com.zalleto.sia.abertura.application.model.Situacao;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAnexo;
import br.com.zalleto.sia.abertura.application.repository.CnaeRepository;
import br.com.zalleto.sia.abertura.application.repository.OrgaoRepository;
import br.com.zalleto.sia.abertura.application.repository.SituacaoRepository;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoAnexoRepository;
import br.com.zalleto.sia.abertura.application.repository.TipoDocumentoRepository;
import br.com.zalleto.sia.abertura.application.service.SituacaoService;
import br.com.zalleto.sia.abertura.integrador.IntegradorSolicitacaoService;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Controle;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosArquivo;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosAtividade;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosEndereco;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws02Empresa.DadosSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws02Empresa.SolicitacaoRequest;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.data.domain.Example;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * Reference rows of the SIGFácil jobs (found or created; they outlive the run) and payload helpers.
 */
public abstract class SIGFacilTestSupport extends IntegrationTest {

    /**
     * Key by which referencias recognises its own órgão among all AMBAS órgãos, so a rerun finds
     * that row instead of saving another one.
     */
    protected static final String TOKEN_CONSULTA = "token-consulta-sigfacil";
    /**
     * Mirrors the service's document-type ids, so tipoDocumento creates rows with exactly the ids
     * the service refers to.
     */
    static final int TIPO_DOC_IM = SIGFacilService.TIPO_DOC_INSC_MUNICIPAL;
    static final int TIPO_DOC_IE = SIGFacilService.TIPO_DOC_INSC_ESTADUAL;

    @Autowired
    protected SIGFacilService service;
    @Autowired
    protected IntegradorSolicitacaoService integrador;
    @Autowired
    protected SolicitacaoAnexoRepository anexoRepository;
    /**
     * Used for rows that must have fixed ids and for reading the sync log, which this class reads
     * without an entity.
     */
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    private OrgaoRepository orgaoRepository;
    @Autowired
    private SituacaoRepository situacaoRepository;
    @Autowired
    private SituacaoService situacaoService;
    @Autowired
    private CnaeRepository cnaeRepository;
    @Autowired
    private TipoDocumentoRepository tipoDocumentoRepository;
    @Autowired
    private EntityManager entityManager;
    @Autowired
    private TransactionTemplate transactionTemplate;

    /**
     * Reassigned by referencias before every test; subclasses read them but never set them.
     */
    protected Orgao orgao;
    protected Cnae cnae;
    protected Situacao deferidaViabilidade;
    protected Situacao emExigencia;
    protected Situacao emitido;

    /**
     * The órgão is the first AMBAS órgão (in id order) whose consultation token equals
     * TOKEN_CONSULTA; only when none matches is a new one saved with both tokens, so duplicates
     * left by other runs do no harm.
     */
    @BeforeEach
    void referencias() {
        // tokenEnvio is the one the SIGFácil stand-in accepts
        orgao = orgaoRepository.findByTipoInOrderById(List.of(TipoSolicitacaoSituacao.AMBAS)).stream()
                .filter(o -> TOKEN_CONSULTA.equals(o.getTokenConsulta())).findFirst()
                .orElseGet(() -> orgaoRepository.save(Orgao.builder().descricao("Junta Comercial (teste)")
                        .tipo(TipoSolicitacaoSituacao.AMBAS).tokenConsulta(TOKEN_CONSULTA).tokenEnvio("token-envio-sigfacil").build()));
        // Creation runs inside transactionTemplate because entityManager.persist needs an active
        // transaction, and the risk and the Cnae that points at it are stored together; when the
        // code already exists, neither is touched.
        cnae = cnaeRepository.findByCodigo("9609-2/97").orElseGet(() -> transactionTemplate.execute(s -> {
            RiscoAssociado risco = RiscoAssociado.builder().descricao("Baixo risco").classificacao(AnaliseGrauRisco.BAIXO_RISCO_A)
                    .sistemaIntegrador(SistemaIntegrador.SIGFACIL).build();
            // The risk is persisted first so that the Cnae saved next refers to a stored
            // RiscoAssociado.
            entityManager.persist(risco);
            return cnaeRepository.save(Cnae.builder().codigo("9609-2/97").descricao("Serviços de teste").riscoAssociado(risco).build());
        }));
        // the configured municipality (zalleto.config.municipio.id), which addresses in the municipality point at
        jdbc.update("insert into municipio (id, nome, uf, ibge, tom) values (1, 'Ribeirão Preto', 'SP', 3543402, '6969') on conflict do nothing");
        // This only makes sure a concluded viability situation with code "1" exists; the field
        // below takes whatever SituacaoService reports as the deferred one, and orElseThrow fails
        // setup if it reports none.
        situacao("1", TipoSolicitacaoSituacao.VIABILIDADE, StatusSolicitacao.CONCLUIDA);
        deferidaViabilidade = situacaoService.findSituacaoDeferida(TipoSolicitacaoSituacao.VIABILIDADE).orElseThrow();
        // Rows are matched by code and type only, so an existing row with code "2" or "3" is
        // reused even if its status or description differs from the ones given here.
        emExigencia = situacao("2", TipoSolicitacaoSituacao.LICENCIAMENTO, StatusSolicitacao.ANDAMENTO);
        emitido = situacao("3", TipoSolicitacaoSituacao.LICENCIAMENTO, StatusSolicitacao.EMITIDA);
        // the Junta's document type codes are fixed ids, so these rows are inserted with them
        tipoDocumento(TIPO_DOC_IM, "Inscrição Municipal");
        tipoDocumento(TIPO_DOC_IE, "Inscrição Estadual");
    }

    /**
     * Returns the lowest-id match for code and type; a new row takes its description from the
     * status, e.g. CONCLUIDA gives status.getDescricao() of that constant.
     */
    private Situacao situacao(String codigo, TipoSolicitacaoSituacao tipo, StatusSolicitacao status) {
        return situacaoRepository.findByCodigoAndTipoInOrderById(codigo, List.of(tipo)).stream().findFirst()
                .orElseGet(() -> situacaoRepository.save(Situacao.builder().codigo(codigo).descricao(status.getDescricao())
                        .status(status).tipo(tipo).build()));
    }

    /**
     * The row goes in through JDBC because its id is fixed. The serial sequence is then moved to
     * the table's maximum id, so later generated ids do not collide with it. For example, if the
     * table held ids up to 7 and id 12 is inserted, setval sets the sequence to 12 and the next
     * generated id is 13. setval returns a value, hence queryForObject.
     */
    private void tipoDocumento(int id, String descricao) {
        if (!tipoDocumentoRepository.existsById(id)) {
            jdbc.update("insert into tipo_documento (id, descricao) values (?, ?)", id, descricao);
            jdbc.queryForObject("select setval(pg_get_serial_sequence('tipo_documento', 'id'), (select max(id) from tipo_documento))", Long.class);
        }
    }

    /**
     * Built from System.nanoTime(), so successive calls in one run give different protocols;
     * nothing checks uniqueness against the database.
     */
    protected static String protocolo() {
        return "SP" + System.nanoTime();
    }

    protected static String cnpj() {
        // The remainder keeps at most 14 digits and %014d pads on the left, e.g. 123456789 becomes
        // "00000123456789".
        return String.format("%014d", System.nanoTime() % 100_000_000_000_000L);
    }

    /**
     * The control block names the órgão by its id and description, so it identifies the órgão
     * chosen in referencias.
     */
    protected Controle controle() {
        return Controle.builder().codigo(orgao.getId()).orgao(orgao.getDescricao()).build();
    }

    static DadosEndereco endereco() {
        return DadosEndereco.builder().cep("13560-100").tipoLogradouro("R").logradouro("Rua XV de Novembro").numero("120").bairro("Centro").build();
    }

    static DadosArquivo arquivo(String nome) {
        return DadosArquivo.builder().nome(nome).url("http://junta/arquivos/" + nome).build();
    }

    /**
     * A company named after its protocol, with one principal activity whose code is the CNAE found
     * or created in referencias.
     */
    DadosSolicitacao empresa(String protocolo, String cnpj) {
        return DadosSolicitacao.builder().codigoProtocoloRedesim(protocolo).cnpj(cnpj).nomeEmpresarial("Mercado " + protocolo)
                .endereco(endereco()).atividades(List.of(DadosAtividade.builder().cnae(cnae.getCodigo()).principal(true).build())).build();
    }

    SolicitacaoRequest request(DadosSolicitacao dados) {
        return SolicitacaoRequest.builder().controle(controle()).solicitacao(dados).build();
    }

    /** A licensing request opened through WS02, as the Junta does. */
    protected Integer licenciamento(String protocolo, String cnpj) {
        // Chains empresa, request and SIGFacilService.processarEmpresa, and answers the id of the
        // returned result.
        return service.processarEmpresa(request(empresa(protocolo, cnpj))).getId();
    }

    Solicitacao carregar(Integer id) {
        // The Integer id is widened to long for findById; orElseThrow fails the test when nothing
        // was stored.
        return integrador.findById(id.longValue()).orElseThrow();
    }

    List<SolicitacaoAnexo> anexos(Integer idSolicitacao) {
        // Query by example with a probe that sets only idSolicitacao, so it returns the
        // attachments of that request.
        return anexoRepository.findAll(Example.of(SolicitacaoAnexo.builder().idSolicitacao(idSolicitacao.longValue()).build()));
    }

    /** The request's sync log entries, as "STATUS descricao". */
    List<String> logs(Integer idSolicitacao) {
        // Ordered by id, so entries come back in insertion order; in PostgreSQL, || with a null
        // description gives a null element.
        return jdbc.queryForList("select status || ' ' || descricao from sincronizacao_log_solicitacao where id_solicitacao = ? order by id",
                String.class, idSolicitacao.longValue());
    }

    /** What the SIGFácil stand-in received for the protocol. */
    static List<Map<String, Object>> respostasDaJunta(String protocolo) {
        // A plain RestTemplate, not the application's client; the anonymous
        // ParameterizedTypeReference keeps the generic type, so the JSON array is read as a list
        // of maps. getBody() is null when the response has no body.
        return new RestTemplate().exchange("http://localhost:8099/sigfacil/test/respostas/" + protocolo, HttpMethod.GET, null,
                new ParameterizedTypeReference<List<Map<String, Object>>>() { }).getBody();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> dados(Map<String, Object> resposta) {
        // Unchecked cast: gives null when "dados" is absent, and a ClassCastException when it is
        // not a JSON object.
        return (Map<String, Object>) resposta.get("dados");
    }
}
