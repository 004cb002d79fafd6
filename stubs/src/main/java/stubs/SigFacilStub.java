// Stand-in for the Junta Comercial's receiving side of SIGFácil, written from the service's SigFacilClient.
// Not the real server: it checks the órgão's send token and keeps every answer it receives in memory.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Accepts two kinds of answer posts. Each request's Authorization header must match one of a
 * comma-separated token set from configuration. The payload object must carry a protocolo_redesim
 * and its situação field. Each accepted answer is added, with its receipt time and controle block,
 * to an in-memory list for its protocolo, and the reply's sequencia is that list's new size, e.g.
 * 2 for the second answer on the same protocolo. A GET test hook returns a copy of that list, and
 * any Falha becomes a JSON body with its status and message.
 */
@RestController
@RequestMapping("/sigfacil")
public class SigFacilStub {

    /** Situação "em exigência" of a document answer: it must carry at least one exigência. */
    private static final int EM_EXIGENCIA = 2;

    private final Set<String> tokens;
    private final Map<String, List<Map<String, Object>>> respostas = new HashMap<>();

    public SigFacilStub(@Value("${stubs.sigfacil.tokens:token-envio-sigfacil}") String tokens) {
        this.tokens = Arrays.stream(tokens.split(",")).map(String::trim).filter(t -> !t.isEmpty())
                .collect(Collectors.toSet());
    }

    @PostMapping("/resposta-consultas-previas")
    public Map<String, Object> respostaConsultaPrevia(@RequestHeader(value = "Authorization", required = false) String token,
                                                      @RequestBody JsonNode body) {
        autenticar(token);
        JsonNode dados = dados(body, "dados_resposta_consulta_previa");
        if (!dados.hasNonNull("situacao_consulta")) {
            throw new Falha(HttpStatus.BAD_REQUEST, "situacao_consulta não informada");
        }
        return guardar("CONSULTA_PREVIA", body, dados);
    }

    @PostMapping("/resposta-documentos-baixa")
    public Map<String, Object> respostaDocumento(@RequestHeader(value = "Authorization", required = false) String token,
                                                 @RequestBody JsonNode body) {
        autenticar(token);
        JsonNode dados = dados(body, "dados_resposta");
        if (!dados.hasNonNull("situacao")) {
            throw new Falha(HttpStatus.BAD_REQUEST, "situacao não informada");
        }
        if (dados.get("situacao").asInt() == EM_EXIGENCIA && dados.path("exigencias").size() == 0) {
            throw new Falha(HttpStatus.BAD_REQUEST, "Documento em exigência sem exigências informadas");
        }
        return guardar("DOCUMENTO", body, dados);
    }

    // ---- test hook ----

    @GetMapping("/test/respostas/{protocolo}")
    public List<Map<String, Object>> respostas(@PathVariable String protocolo) {
        synchronized (respostas) {
            return new ArrayList<>(respostas.getOrDefault(protocolo, List.of()));
        }
    }

    // ---- helpers ----

    private Map<String, Object> guardar(String tipo, JsonNode body, JsonNode dados) {
        String protocolo = dados.get("protocolo_redesim").asText();
        Map<String, Object> resposta = new LinkedHashMap<>();
        resposta.put("tipo", tipo);
        resposta.put("recebida_em", LocalDateTime.now().toString());
        resposta.put("controle", body.path("controle"));
        resposta.put("dados", dados);
        int sequencia;
        synchronized (respostas) {
            List<Map<String, Object>> lista = respostas.computeIfAbsent(protocolo, p -> new ArrayList<>());
            lista.add(resposta);
            sequencia = lista.size();
        }
        return Map.of("mensagem", "Resposta recebida", "protocolo_redesim", protocolo, "sequencia", sequencia);
    }

    private void autenticar(String token) {
        if (token == null || !tokens.contains(token.trim())) {
            throw new Falha(HttpStatus.UNAUTHORIZED, "Token de envio inválido");
        }
    }

    private static JsonNode dados(JsonNode body, String campo) {
        JsonNode dados = body.get(campo);
        if (dados == null || !dados.isObject()) {
            throw new Falha(HttpStatus.BAD_REQUEST, campo + " não informado");
        }
        if (dados.path("protocolo_redesim").asText("").isBlank()) {
            throw new Falha(HttpStatus.BAD_REQUEST, "protocolo_redesim não informado");
        }
        return dados;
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
}
