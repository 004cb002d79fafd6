// Stand-in for the SINQ API (company, activity and CBO feeds), written from the service's SinqClient.
// Not the real server: it keeps its lists in memory, loaded at start from the data dir.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Serves three feeds (companies, activities and CBOs), each loaded once after construction from a
 * JSON array file in the data dir and each guarded by its own lock; a missing file leaves the feed
 * empty and a repeated id is skipped. Every call must carry idCliente, idFornecedor and
 * chaveDeAcesso equal to the configured values. A fetch returns only items not yet confirmed as
 * read, and companies are further filtered by their inclusão date against the optional, inclusive
 * dataInicio and dataTermino range. A confirmation marks the listed known ids as read, so later
 * fetches skip them. An item without an id gets one above the highest seen, e.g. 8 after ids 3 and
 * 7, and test hooks add or look up a company.
 */
@RestController
@RequestMapping("/sinq")
public class SinqStub {

    private static final Logger log = LoggerFactory.getLogger(SinqStub.class);
    private static final DateTimeFormatter INCLUSAO = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    private final ObjectMapper mapper;
    private final String dataDir;
    private final String idCliente;
    private final String idFornecedor;
    private final String chaveDeAcesso;

    private final Feed empresas = new Feed();
    private final Feed atividades = new Feed();
    private final Feed cbos = new Feed();

    public SinqStub(ObjectMapper mapper,
                    @Value("${stubs.data-dir:data}") String dataDir,
                    @Value("${stubs.sinq.id-cliente:1}") String idCliente,
                    @Value("${stubs.sinq.id-fornecedor:1}") String idFornecedor,
                    @Value("${stubs.sinq.chave-de-acesso:chave-sinq}") String chaveDeAcesso) {
        this.mapper = mapper;
        this.dataDir = dataDir;
        this.idCliente = idCliente;
        this.idFornecedor = idFornecedor;
        this.chaveDeAcesso = chaveDeAcesso;
    }

    @PostConstruct
    void carregar() throws IOException {
        carregar("sinq-empresas.json", empresas);
        carregar("sinq-atividades.json", atividades);
        carregar("sinq-cbos.json", cbos);
    }

    private void carregar(String arquivo, Feed feed) throws IOException {
        Path path = Path.of(dataDir, arquivo);
        if (!Files.exists(path)) {
            log.warn("SINQ: {} not found, starting with an empty list", path.toAbsolutePath());
            return;
        }
        JsonNode lista = mapper.readTree(path.toFile());
        if (!lista.isArray()) {
            throw new IllegalStateException(path + " must hold a JSON array");
        }
        for (JsonNode item : lista) {
            ObjectNode objeto = feed == empresas ? empresa(item) : objeto(item);
            if (!feed.incluir(objeto)) {
                log.warn("SINQ: repeated id {} in {} ignored", objeto.get("id"), path);
            }
        }
        log.info("SINQ: {} items read from {}", feed.itens.size(), path);
    }

    // ---- companies ----

    @PostMapping("/alvara/obterEmpresas")
    public Map<String, Object> obterEmpresas(@RequestBody JsonNode body) {
        autenticar(body);
        LocalDate inicio = data(body.get("dataInicio"), "dataInicio");
        LocalDate termino = data(body.get("dataTermino"), "dataTermino");
        List<Map<String, Object>> lista = new ArrayList<>();
        empresas.naoLidos(dados -> {
            LocalDate inclusao = LocalDateTime.parse(dados.path("inclusao").asText(), INCLUSAO).toLocalDate();
            return (inicio == null || !inclusao.isBefore(inicio)) && (termino == null || !inclusao.isAfter(termino));
        }).forEach(dados -> lista.add(Map.of("dados", dados)));
        return Map.of("listaObj", lista);
    }

    @PostMapping("/confirmacaoLeitura/alvara/empresas")
    public Map<String, Object> confirmarEmpresas(@RequestBody JsonNode body) {
        return confirmar(body, empresas);
    }

    // ---- activities and CBOs (no date range in the request: every unread item is returned) ----

    @PostMapping("/alvara/obterAtividades")
    public Map<String, Object> obterAtividades(@RequestBody JsonNode body) {
        autenticar(body);
        return Map.of("listaObj", atividades.naoLidos(item -> true));
    }

    @PostMapping("/confirmacaoLeitura/alvara/atividades")
    public Map<String, Object> confirmarAtividades(@RequestBody JsonNode body) {
        return confirmar(body, atividades);
    }

    @PostMapping("/alvara/obterCbos")
    public Map<String, Object> obterCbos(@RequestBody JsonNode body) {
        autenticar(body);
        return Map.of("listaObj", cbos.naoLidos(item -> true));
    }

    @PostMapping("/confirmacaoLeitura/alvara/cbos")
    public Map<String, Object> confirmarCbos(@RequestBody JsonNode body) {
        return confirmar(body, cbos);
    }

    // ---- test hooks ----

    @PostMapping("/test/empresas")
    public ResponseEntity<Map<String, Object>> incluirEmpresa(@RequestBody JsonNode body) {
        ObjectNode dados = empresa(body);
        if (!empresas.incluir(dados)) {
            throw new Falha(HttpStatus.CONFLICT, "Empresa " + dados.get("id").asLong() + " já existe");
        }
        return ResponseEntity.status(HttpStatus.CREATED).body(Map.of("dados", dados, "lida", false));
    }

    @GetMapping("/test/empresas/{id}")
    public Map<String, Object> consultarEmpresa(@PathVariable long id) {
        synchronized (empresas) {
            ObjectNode dados = empresas.itens.get(id);
            if (dados == null) {
                throw new Falha(HttpStatus.NOT_FOUND, "Empresa " + id + " não encontrada");
            }
            return Map.of("dados", dados, "lida", empresas.lidos.contains(id));
        }
    }

    // ---- helpers ----

    private Map<String, Object> confirmar(JsonNode body, Feed feed) {
        autenticar(body);
        JsonNode ids = body.get("idsConfirmarLeitura");
        if (ids == null || !ids.isArray()) {
            throw new Falha(HttpStatus.BAD_REQUEST, "idsConfirmarLeitura deve ser uma lista");
        }
        List<Long> confirmados = feed.confirmar(ids);
        return Map.of("mensagem", "Leitura confirmada", "confirmados", confirmados);
    }

    private void autenticar(JsonNode body) {
        if (!idCliente.equals(body.path("idCliente").asText())
                || !idFornecedor.equals(body.path("idFornecedor").asText())
                || !chaveDeAcesso.equals(body.path("chaveDeAcesso").asText())) {
            throw new Falha(HttpStatus.UNAUTHORIZED, "Credenciais inválidas (idCliente, idFornecedor, chaveDeAcesso)");
        }
    }

    /** ISO "yyyy-MM-dd" (or [y, m, d] if the client writes dates as arrays); inclusao is "dd/MM/yyyy HH:mm". */
    private static LocalDate data(JsonNode node, String campo) {
        if (node == null || node.isNull()) {
            return null;
        }
        try {
            if (node.isArray()) {
                return LocalDate.of(node.get(0).asInt(), node.get(1).asInt(), node.get(2).asInt());
            }
            String texto = node.asText();
            return campo.equals("inclusao") ? LocalDateTime.parse(texto, INCLUSAO).toLocalDate() : LocalDate.parse(texto);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new Falha(HttpStatus.BAD_REQUEST, "Data inválida em " + campo + ": " + node);
        }
    }

    /** A company needs a valid inclusao; a missing one is taken as now. */
    private static ObjectNode empresa(JsonNode node) {
        ObjectNode dados = objeto(node);
        if (!dados.hasNonNull("inclusao")) {
            dados.put("inclusao", LocalDateTime.now().format(INCLUSAO));
        }
        data(dados.get("inclusao"), "inclusao");
        return dados;
    }

    private static ObjectNode objeto(JsonNode node) {
        if (!(node instanceof ObjectNode)) {
            throw new Falha(HttpStatus.BAD_REQUEST, "Esperado um objeto JSON");
        }
        return (ObjectNode) node;
    }

    @ExceptionHandler(Falha.class)
    public ResponseEntity<Map<String, Object>> falha(Falha falha) {
        return ResponseEntity.status(falha.status).body(Map.of("status", falha.status.value(), "erro", falha.getMessage()));
    }

    private static final class Falha extends RuntimeException {
        private final HttpStatus status;

        Falha(HttpStatus status, String mensagem) {
            super(mensagem);
            this.status = status;
        }
    }

    /** Items keyed by their id (given or assigned), plus the ids already confirmed as read. */
    private static final class Feed {
        private final Map<Long, ObjectNode> itens = new LinkedHashMap<>();
        private final Set<Long> lidos = new HashSet<>();
        private long ultimoId;

        /** False when the id is already taken. */
        synchronized boolean incluir(ObjectNode item) {
            long id = item.hasNonNull("id") ? item.get("id").asLong() : ultimoId + 1;
            if (itens.containsKey(id)) {
                return false;
            }
            item.put("id", id);
            ultimoId = Math.max(ultimoId, id);
            itens.put(id, item);
            return true;
        }

        synchronized List<ObjectNode> naoLidos(Predicate<ObjectNode> filtro) {
            List<ObjectNode> lista = new ArrayList<>();
            itens.forEach((id, item) -> {
                if (!lidos.contains(id) && filtro.test(item)) {
                    lista.add(item);
                }
            });
            return lista;
        }

        synchronized List<Long> confirmar(JsonNode ids) {
            List<Long> confirmados = new ArrayList<>();
            for (JsonNode id : ids) {
                if (itens.containsKey(id.asLong()) && lidos.add(id.asLong())) {
                    confirmados.add(id.asLong());
                }
            }
            return confirmados;
        }
    }
}
