// Stand-in for JUCESP's municipal inscription service, written from the service's InscricaoMunicipalJucespClient.
// Not the real server: it logs in one configured user, issues tokens and keeps each analysis in memory.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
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

@RestController
@RequestMapping("/jucesp/InscricaoMunicipal.svc/basic")
public class JucespStub {

    private static final long VALIDADE_HORAS = 1;

    private final String usuario;
    private final String senha;
    private final Set<String> protocolosRecusados;
    private final Map<String, LocalDateTime> tokens = new HashMap<>();
    private final Map<String, Map<String, Object>> analises = new HashMap<>();

    public JucespStub(@Value("${stubs.jucesp.usuario:prefeitura}") String usuario,
                      @Value("${stubs.jucesp.senha:senha-jucesp}") String senha,
                      @Value("${stubs.jucesp.protocolos-recusados:}") String protocolosRecusados) {
        this.usuario = usuario;
        this.senha = senha;
        this.protocolosRecusados = Arrays.stream(protocolosRecusados.split(",")).map(String::trim)
                .filter(p -> !p.isEmpty()).collect(Collectors.toSet());
    }

    @PostMapping("/Autenticacao")
    public Map<String, Object> autenticar(@RequestBody JsonNode body) {
        if (!usuario.equals(body.path("usuario").asText(null)) || !senha.equals(body.path("senha").asText(null))) {
            throw new Falha(HttpStatus.UNAUTHORIZED, "Usuário ou senha inválidos");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        LocalDateTime expiracao = LocalDateTime.now().plusHours(VALIDADE_HORAS).truncatedTo(ChronoUnit.SECONDS);
        synchronized (tokens) {
            tokens.values().removeIf(LocalDateTime.now()::isAfter);
            tokens.put(token, expiracao);
        }
        return Map.of("token", token, "dataExpiracao", expiracao.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
    }

    @PostMapping("/InformarAnaliseInscricaoMunicipal")
    public Map<String, Object> informarAnalise(@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = false) String authorization,
                                               @RequestBody JsonNode body) {
        autorizar(authorization);
        String protocolo = body.path("protocolo").asText("").trim();
        String inscricao = body.path("inscricaoMunicipal").asText("").trim();
        if (protocolo.isEmpty() || inscricao.isEmpty()) {
            throw new Falha(HttpStatus.UNPROCESSABLE_ENTITY, "Protocolo e inscrição municipal são obrigatórios");
        }
        if (protocolosRecusados.contains(protocolo)) {
            throw new Falha(HttpStatus.UNPROCESSABLE_ENTITY, "Protocolo " + protocolo + " não aceita análise de inscrição municipal");
        }
        Map<String, Object> analise = new LinkedHashMap<>();
        analise.put("protocolo", protocolo);
        analise.put("cnpj", body.path("cnpj").asText(null));
        analise.put("inscricaoMunicipal", inscricao);
        analise.put("situacao", body.path("situacao").asText(null));
        analise.put("observacao", body.path("observacao").asText(null));
        analise.put("dataRecebimento", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        boolean atualizada;
        synchronized (analises) {
            atualizada = analises.put(protocolo, analise) != null;
        }
        return Map.of("protocolo", protocolo, "mensagem", atualizada ? "Análise atualizada" : "Análise registrada");
    }

    // ---- test hook ----

    @GetMapping("/test/analises/{protocolo}")
    public Map<String, Object> analise(@PathVariable String protocolo) {
        synchronized (analises) {
            Map<String, Object> analise = analises.get(protocolo);
            if (analise == null) {
                throw new Falha(HttpStatus.NOT_FOUND, "Nenhuma análise para o protocolo " + protocolo);
            }
            return analise;
        }
    }

    // ---- helpers ----

    private void autorizar(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            throw new Falha(HttpStatus.UNAUTHORIZED, "Token Bearer não informado");
        }
        String token = authorization.substring("Bearer ".length()).trim();
        synchronized (tokens) {
            LocalDateTime expiracao = tokens.get(token);
            if (expiracao == null || LocalDateTime.now().isAfter(expiracao)) {
                tokens.remove(token);
                throw new Falha(HttpStatus.UNAUTHORIZED, "Token inválido ou expirado");
            }
        }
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
