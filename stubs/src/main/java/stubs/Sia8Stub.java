// Stand-in for SIA8, the municipal tax system's REST API, written from the service's SIA8 Feign clients
// (application/client/sia8). Not the real server: reference records are read at start from sia8-*.json in
// the data dir; contribuintes, mobiliários and Fluxo processes live in memory and change through the endpoints.
package stubs;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.JWTVerifier;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sia8")
public class Sia8Stub {

    private static final Logger log = LoggerFactory.getLogger(Sia8Stub.class);
    /** Filter columns compared as documents: upper-case letters and digits only. */
    private static final Set<String> DOCUMENTOS = Set.of("cnpj_cnt", "login_usr", "cep_gre");
    private static final Set<String> ESTADOS = Set.of("INSERTED", "MODIFIED", "UNMODIFIED", "DELETED");
    /** Filter columns of each read-only list: column -> the record's values it is compared with. */
    private static final Map<String, Map<String, Function<ObjectNode, List<String>>>> COLUNAS = Map.of(
            "usuarios", Map.of("login_usr", campo("login"), "id_usr", campo("id")),
            "cidades", Map.of("cid.cd_municipio_cid", campo("cdMunicipioCid"), "nome_cid", campo("nomeCid")),
            "atividades", Map.of("codigo_ati", campo("codigoAti"), "cod_ati", campo("codAti")),
            "tipos-contato", Map.of("tipo_tco", campo("tipoTco"), "cod_tco", campo("codTco")),
            "logradouros", Map.of("nome_log", campo("nomeLog"), "cod_log", campo("codLog"),
                    "cep_gre", l -> l.path("segmentos").findValuesAsText("cepGre")),
            "bairros", Map.of("nome_bai", campo("nomeBai"), "cod_bai", campo("codBai")),
            "tipologias", Map.of("abre_tip_cep", campo("abreTipCep"), "nom_tip_cep", campo("nomTipCep"),
                    "cod_tip_cep", campo("codTipCep")));
    private static final String[] LISTAS_CNT = {"juridica", "fisica", "enderecos", "contatos", "relacionamentos", "atividades"};

    private final ObjectMapper mapper;
    private final String dataDir;
    private final JWTVerifier verificador;

    /** Read-only lists by name: usuarios, cidades, atividades, logradouros, bairros, tipologias, tipos-contato, escritorios. */
    private final Map<String, List<ObjectNode>> catalogos = new HashMap<>();
    private final Map<Integer, ObjectNode> imoveis = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> carnes = new LinkedHashMap<>();
    private final Map<String, ObjectNode> contribuintes = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> mobiliarios = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> processos = new LinkedHashMap<>();
    private int ultimoCnt;
    private int ultimaChave;
    private int ultimoMbl;
    private int ultimaInscricao = 100000;

    public Sia8Stub(ObjectMapper mapper,
                    @Value("${stubs.data-dir:data}") String dataDir,
                    @Value("${stubs.auth.secret:segredo-stub}") String segredo) {
        this.mapper = mapper;
        this.dataDir = dataDir;
        this.verificador = JWT.require(Algorithm.HMAC256(segredo)).build();
    }

    @PostConstruct
    synchronized void carregar() throws IOException {
        for (String nome : List.of("usuarios", "cidades", "atividades", "logradouros", "bairros", "tipologias", "tipos-contato",
                "escritorios")) {
            catalogos.put(nome, ler("sia8-" + nome + ".json"));
        }
        catalogos.get("logradouros").forEach(l -> listas(l, "segmentos"));
        ler("sia8-imoveis.json").forEach(i -> imoveis.put(i.path("codIpt").asInt(), listas(i, "enderecos")));
        ler("sia8-carnes.json").forEach(c -> carnes.put(c.path("codOdv").asInt(), c));
        for (ObjectNode cnt : ler("sia8-contribuintes.json")) {
            contribuintes.put(cnt.path("codCnt").asText(), listas(cnt, LISTAS_CNT));
            ultimoCnt = Math.max(ultimoCnt, cnt.path("codCnt").asInt());
        }
        for (ObjectNode mbl : ler("sia8-mobiliarios.json")) {
            mobiliarios.put(mbl.path("codMbl").asInt(), listas(mbl, "atividades", "socios"));
            ultimoMbl = Math.max(ultimoMbl, mbl.path("codMbl").asInt());
            ultimaInscricao = Math.max(ultimaInscricao, mbl.path("inscrmunMbl").asInt());
        }
        ultimaChave = Math.max(maior(contribuintes.values(), "codEnd"), maior(contribuintes.values(), "codCco"));
    }

    private List<ObjectNode> ler(String arquivo) throws IOException {
        Path path = Path.of(dataDir, arquivo);
        List<ObjectNode> itens = new ArrayList<>();
        if (!Files.exists(path)) {
            log.warn("SIA8: {} not found, starting with an empty list", path.toAbsolutePath());
            return itens;
        }
        JsonNode lista = mapper.readTree(path.toFile());
        if (!lista.isArray()) {
            throw new IllegalStateException(path + " must hold a JSON array");
        }
        lista.forEach(item -> itens.add(objeto(item)));
        log.info("SIA8: {} items read from {}", itens.size(), path);
        return itens;
    }

    // ---- auth ----

    @GetMapping("/auth/authorize")
    public Map<String, Object> autorizar(@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = false) String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            throw new Falha(HttpStatus.UNAUTHORIZED, "Cabeçalho Authorization: Bearer <token> ausente");
        }
        try {
            verificador.verify(header.substring(7).trim());
            return Map.of("autorizado", true);
        } catch (JWTVerificationException e) {
            throw new Falha(HttpStatus.UNAUTHORIZED, "Token inválido: " + e.getMessage());
        }
    }

    // ---- reference records (read-only, from the data files) ----

    @GetMapping({"/principal/usuarios", "/principal/cidades", "/mobiliario/atividades", "/principal/tipos-contato",
            "/principal/logradouros", "/principal/bairros", "/principal/tipologias"})
    public Map<String, Object> catalogo(HttpServletRequest request, @RequestParam(required = false) String filter) {
        String nome = request.getRequestURI().substring(request.getRequestURI().lastIndexOf('/') + 1);
        return pagina(catalogos.get(nome), filter, COLUNAS.get(nome));
    }

    @GetMapping("/iptu/cadastros")
    public Map<String, Object> imoveis(@RequestParam(required = false) String filter) {
        return pagina(imoveis.values(), filter, Map.of("inscr_ipt", campo("inscrIpt"), "cod_ipt", campo("codIpt")));
    }

    @GetMapping("/iptu/cadastros/{codIpt}")
    public ObjectNode imovel(@PathVariable int codIpt) {
        return existente(imoveis.get(codIpt), "Imóvel " + codIpt).deepCopy();
    }

    @GetMapping("/mobiliario/escritorios")
    public synchronized Map<String, Object> escritorios(@RequestParam(required = false) String filter) {
        return pagina(catalogos.get("escritorios"), filter, Map.of("cnpj_cnt", e -> cnpjDe(e.path("codCntEsc").asText()),
                "cod_esc", campo("codEsc")));
    }

    // ---- contribuintes ----

    @GetMapping("/principal/contribuintes")
    public synchronized Map<String, Object> contribuintes(@RequestParam(required = false) String filter) {
        return pagina(contribuintes.values(), filter, Map.of("cnpj_cnt", campo("cnpjCnt"), "nome_cnt", campo("nomeCnt"),
                "cod_cnt", campo("codCnt")));
    }

    @GetMapping("/principal/contribuintes/{codCnt}")
    public synchronized ObjectNode contribuinte(@PathVariable String codCnt) {
        return existente(contribuintes.get(codCnt), "Contribuinte " + codCnt).deepCopy();
    }

    /** Body in the insert shape: its relations (…Crl fields) are stored in the read shape (…Prop fields). */
    @PostMapping("/principal/contribuintes")
    public synchronized ResponseEntity<ObjectNode> cadastrarContribuinte(@RequestBody JsonNode body) {
        objeto(body);
        exigir(body.path("tipoCnt").isInt(), "tipoCnt obrigatório (0 física, 1 jurídica)");
        String doc = documento(body.path("cnpjCnt").asText());
        exigir(!doc.isEmpty(), "cnpjCnt obrigatório");
        if (contribuintes.values().stream().anyMatch(c -> doc.equals(documento(c.path("cnpjCnt").asText())))) {
            throw new Falha(HttpStatus.CONFLICT, "Já existe contribuinte com o documento " + doc);
        }
        ObjectNode novo = mapper.createObjectNode();
        escalares(novo, body, "codCnt");
        novo.put("codCnt", String.valueOf(ultimoCnt + 1));
        listas(novo, LISTAS_CNT);
        ArrayNode relacoes = mapper.createArrayNode();
        for (JsonNode crl : body.path("relacionamentos")) {
            String rel = crl.hasNonNull("codCntrelCrl") ? crl.get("codCntrelCrl").asText() : crl.path("codCnt").asText(null);
            ObjectNode relacao = relacoes.addObject().put("codCntrelProp", rel).put("codCntrel", rel);
            relacao.set("dtaIniProp", crl.get("dtaIniCrl"));
            relacao.set("tipoProp", crl.get("tipoCrl"));
            relacao.set("principalProp", crl.get("principalCrl"));
        }
        filhosContribuinte(novo, body, relacoes, true);
        ultimoCnt++;
        contribuintes.put(novo.get("codCnt").asText(), novo);
        return ResponseEntity.status(HttpStatus.CREATED).body(novo.deepCopy());
    }

    /** Scalars sent are overwritten; children follow their objectState (see aplicar). */
    @PutMapping("/principal/contribuintes/{codCnt}")
    public synchronized ObjectNode atualizarContribuinte(@PathVariable String codCnt, @RequestBody JsonNode body) {
        ObjectNode novo = existente(contribuintes.get(codCnt), "Contribuinte " + codCnt).deepCopy();
        escalares(novo, objeto(body), "codCnt");
        filhosContribuinte(novo, body, body.get("relacionamentos"), false);
        contribuintes.put(codCnt, novo);
        return novo.deepCopy();
    }

    private void filhosContribuinte(ObjectNode cnt, JsonNode body, JsonNode relacoes, boolean cadastro) {
        TextNode dono = TextNode.valueOf(cnt.get("codCnt").asText());
        aplicar(cnt, body.get("juridica"), "juridica", "codCntPju", f -> dono, cadastro);
        aplicar(cnt, body.get("fisica"), "fisica", "codCntPfi", f -> dono, cadastro);
        aplicar(cnt, body.get("enderecos"), "enderecos", "codEnd", f -> IntNode.valueOf(++ultimaChave), cadastro);
        aplicar(cnt, body.get("contatos"), "contatos", "codCco", f -> IntNode.valueOf(++ultimaChave), cadastro);
        aplicar(cnt, body.get("atividades"), "atividades", "codAti", this::atividadeConhecida, cadastro);
        aplicar(cnt, relacoes, "relacionamentos", "codCntrel", this::relacionado, cadastro);
    }

    /** A new relation names a stored contribuinte, whose document and name it carries. */
    private JsonNode relacionado(ObjectNode rel) {
        ObjectNode outro = contribuintes.get(rel.path("codCntrel").asText());
        exigir(outro != null, "Contribuinte relacionado não encontrado: " + rel.path("codCntrel").asText());
        if (!rel.hasNonNull("codCntrelProp")) {
            rel.set("codCntrelProp", rel.get("codCntrel"));
        }
        rel.set("cnpjCnt", outro.get("cnpjCnt"));
        rel.set("nomeCnt", outro.get("nomeCnt"));
        return rel.get("codCntrel");
    }

    // ---- mobiliários ----

    @GetMapping("/mobiliario/mobiliarios")
    public synchronized Map<String, Object> mobiliarios(@RequestParam(required = false) String filter) {
        return pagina(mobiliarios.values(), filter, Map.of("cnpj_cnt", m -> cnpjDe(m.path("codCntMbl").asText()),
                "inscrmun_mbl", campo("inscrmunMbl"), "cod_cnt_mbl", campo("codCntMbl")), this::saidaMobiliario);
    }

    @GetMapping("/mobiliario/mobiliarios/{codMbl}")
    public synchronized ObjectNode mobiliario(@PathVariable int codMbl) {
        return saidaMobiliario(existente(mobiliarios.get(codMbl), "Mobiliário " + codMbl));
    }

    /** Allocates codMbl, codCadMbl and, when none was sent, inscrmunMbl. */
    @PostMapping("/mobiliario/mobiliarios")
    public synchronized ResponseEntity<ObjectNode> cadastrarMobiliario(@RequestBody JsonNode body) {
        ObjectNode novo = mapper.createObjectNode();
        escalares(novo, objeto(body), "codMbl", "codCadMbl");
        validarMobiliario(novo);
        int codMbl = ultimoMbl + 1;
        novo.put("codMbl", codMbl).put("codCadMbl", String.format("%06d", codMbl));
        listas(novo, "atividades", "socios");
        filhosMobiliario(novo, body, true);
        if (novo.path("inscrmunMbl").asText().isBlank()) {
            novo.put("inscrmunMbl", String.valueOf(++ultimaInscricao));
        }
        ultimoMbl = codMbl;
        mobiliarios.put(codMbl, novo);
        return ResponseEntity.status(HttpStatus.CREATED).body(saidaMobiliario(novo));
    }

    @PutMapping("/mobiliario/mobiliarios/{codMbl}")
    public synchronized ObjectNode atualizarMobiliario(@PathVariable int codMbl, @RequestBody JsonNode body) {
        ObjectNode novo = existente(mobiliarios.get(codMbl), "Mobiliário " + codMbl).deepCopy();
        escalares(novo, objeto(body), "codMbl", "codCadMbl");
        validarMobiliario(novo);
        filhosMobiliario(novo, body, false);
        mobiliarios.put(codMbl, novo);
        return saidaMobiliario(novo);
    }

    private void validarMobiliario(ObjectNode mbl) {
        exigir(contribuintes.containsKey(mbl.path("codCntMbl").asText()),
                "codCntMbl não é um contribuinte: " + mbl.path("codCntMbl").asText());
        exigir(mbl.path("situacaoMbl").isInt(), "situacaoMbl obrigatório (código numérico)");
        exigir(!mbl.hasNonNull("codEscMbl") || catalogos.get("escritorios").stream()
                        .anyMatch(e -> e.path("codEsc").asInt() == mbl.get("codEscMbl").asInt()),
                "Escritório não encontrado: " + mbl.path("codEscMbl").asText());
    }

    private void filhosMobiliario(ObjectNode mbl, JsonNode body, boolean cadastro) {
        aplicar(mbl, body.get("atividades"), "atividades", "codAti", this::atividadeConhecida, cadastro);
        aplicar(mbl, body.get("socios"), "socios", "codCnt", s -> {
            exigir(contribuintes.containsKey(s.path("codCnt").asText()),
                    "Sócio não é um contribuinte: " + s.path("codCnt").asText());
            return s.get("codCnt");
        }, cadastro);
    }

    /** rgCnt is the linked contribuinte's (the stored value only when it has none). */
    private ObjectNode saidaMobiliario(ObjectNode mbl) {
        ObjectNode saida = mbl.deepCopy();
        ObjectNode cnt = contribuintes.get(mbl.path("codCntMbl").asText());
        if (cnt != null && !cnt.path("rgCnt").asText().isBlank()) {
            saida.set("rgCnt", cnt.get("rgCnt"));
        }
        return saida;
    }

    private JsonNode atividadeConhecida(ObjectNode item) {
        exigir(catalogos.get("atividades").stream().anyMatch(a -> a.path("codAti").asText().equals(item.path("codAti").asText())),
                "Atividade não encontrada: codAti " + item.path("codAti").asText());
        return item.get("codAti");
    }

    // ---- fluxo and receitas diversas ----

    @PostMapping("/fluxo/processos")
    public synchronized ResponseEntity<Map<String, Object>> gerarProcesso(@RequestBody JsonNode body) {
        ObjectNode processo = objeto(body).deepCopy();
        exigir(!documento(processo.path("documento").asText()).isEmpty(), "documento obrigatório");
        exigir(!processo.path("tipoSolicitacao").asText().isBlank(), "tipoSolicitacao obrigatório");
        int idFluxo = processos.size() + 1;
        String codigoAcesso = UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase(Locale.ROOT);
        processos.put(idFluxo, processo.put("idFluxo", idFluxo).put("codigoAcesso", codigoAcesso));
        return ResponseEntity.status(HttpStatus.CREATED).body(Map.of("idFluxo", idFluxo, "codigoAcesso", codigoAcesso));
    }

    /** A one-page PDF built from the stored carnê and its contribuinte. */
    @GetMapping("/receitas-diversas/carnes/{codOdv}")
    public synchronized ResponseEntity<byte[]> carne(@PathVariable int codOdv) {
        ObjectNode carne = carnes.get(codOdv);
        if (carne == null) {
            return ResponseEntity.notFound().build();
        }
        ObjectNode cnt = contribuintes.getOrDefault(carne.path("codCnt").asText(), mapper.createObjectNode());
        List<String> linhas = List.of("Carnê de Receitas Diversas",
                "Documento (codOdv): " + codOdv,
                "Contribuinte: " + carne.path("codCnt").asText() + " - " + cnt.path("nomeCnt").asText(),
                "CPF/CNPJ: " + cnt.path("cnpjCnt").asText(),
                "Receita: " + carne.path("descricao").asText(),
                String.format(new Locale("pt", "BR"), "Valor: R$ %,.2f", carne.path("valor").decimalValue()),
                "Vencimento: " + carne.path("vencimento").asText());
        return ResponseEntity.ok().contentType(MediaType.APPLICATION_PDF).body(pdf(linhas));
    }

    private static byte[] pdf(List<String> linhas) {
        StringBuilder texto = new StringBuilder("BT /F1 12 Tf 14 TL 50 790 Td");
        linhas.forEach(l -> texto.append(" (")
                .append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '"));
        texto.append(" ET");
        List<String> objetos = List.of("<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + texto.length() + " >>\nstream\n" + texto + "\nendstream");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objetos.get(i)).append("\nendobj\n");
        }
        int inicioXref = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objetos.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(inicioXref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- helpers: filters, pages, children ----

    private static Map<String, Object> pagina(Collection<ObjectNode> itens, String filter,
                                              Map<String, Function<ObjectNode, List<String>>> colunas) {
        return pagina(itens, filter, colunas, ObjectNode::deepCopy);
    }

    /** {records, data}: the items matching filter "col,op,value" (op eq or c; case and accents ignored), all without one. */
    private static Map<String, Object> pagina(Collection<ObjectNode> itens, String filter,
                                              Map<String, Function<ObjectNode, List<String>>> colunas,
                                              Function<ObjectNode, ObjectNode> saida) {
        Predicate<ObjectNode> criterio = item -> true;
        if (filter != null && !filter.isBlank()) {
            String[] partes = filter.split(",", 3);
            exigir(partes.length == 3, "filter deve ter a forma coluna,operador,valor: " + filter);
            String coluna = partes[0].trim().toLowerCase(Locale.ROOT);
            Function<ObjectNode, List<String>> valores = colunas.get(coluna);
            exigir(valores != null, "Coluna não filtrável aqui: " + coluna + " (use " + colunas.keySet() + ")");
            boolean doc = DOCUMENTOS.contains(coluna);
            String procurado = doc ? documento(partes[2]) : texto(partes[2]);
            BiPredicate<String, String> teste = switch (partes[1].trim()) {
                case "eq" -> String::equals;
                case "c" -> String::contains;
                default -> throw new Falha(HttpStatus.BAD_REQUEST, "Operador desconhecido: " + partes[1] + " (use eq ou c)");
            };
            criterio = item -> valores.apply(item).stream()
                    .map(v -> doc ? documento(v) : texto(v))
                    .anyMatch(v -> teste.test(v, procurado));
        }
        List<ObjectNode> data = itens.stream().filter(criterio).map(saida).collect(Collectors.toList());
        return Map.of("records", (long) data.size(), "data", data);
    }

    private static Function<ObjectNode, List<String>> campo(String nome) {
        return item -> item.hasNonNull(nome) ? List.of(item.get(nome).asText()) : List.of();
    }

    private List<String> cnpjDe(String codCnt) {
        ObjectNode cnt = contribuintes.get(codCnt);
        return cnt != null && cnt.hasNonNull("cnpjCnt") ? List.of(cnt.get("cnpjCnt").asText()) : List.of();
    }

    /**
     * Applies each sent child to the stored list by its objectState: INSERTED stores it under the key novaChave
     * gives (replacing a child with that key), MODIFIED replaces by key, DELETED removes by key, UNMODIFIED or none
     * keeps. Stored children the payload leaves out are kept. On a cadastro every child counts as INSERTED.
     */
    private static void aplicar(ObjectNode registro, JsonNode enviados, String lista, String chave,
                                Function<ObjectNode, JsonNode> novaChave, boolean cadastro) {
        if (enviados == null || !enviados.isArray()) {
            return;
        }
        ArrayNode atuais = registro.withArray(lista);
        for (JsonNode enviado : enviados) {
            ObjectNode filho = objeto(enviado).deepCopy();
            String estado = cadastro ? "INSERTED" : filho.path("objectState").asText("UNMODIFIED");
            filho.remove("objectState");
            exigir(ESTADOS.contains(estado), "objectState desconhecido em " + lista + ": " + estado);
            if (estado.equals("INSERTED")) {
                filho.set(chave, novaChave.apply(filho));
            }
            int posicao = posicao(atuais, chave, filho.get(chave));
            exigir(posicao >= 0 || estado.equals("INSERTED") || estado.equals("UNMODIFIED"),
                    lista + ": " + chave + " " + filho.path(chave).asText() + " não encontrado para " + estado);
            if (estado.equals("DELETED")) {
                atuais.remove(posicao);
            } else if (!estado.equals("UNMODIFIED")) {
                if (posicao >= 0) {
                    atuais.set(posicao, filho);
                } else {
                    atuais.add(filho);
                }
            }
        }
    }

    private static int posicao(ArrayNode lista, String chave, JsonNode valor) {
        for (int i = 0; valor != null && !valor.isNull() && i < lista.size(); i++) {
            if (lista.get(i).path(chave).asText().equals(valor.asText())) {
                return i;
            }
        }
        return -1;
    }

    private static void escalares(ObjectNode destino, JsonNode origem, String... fixos) {
        origem.fields().forEachRemaining(e -> {
            if (!e.getValue().isContainerNode() && !List.of(fixos).contains(e.getKey())) {
                destino.set(e.getKey(), e.getValue());
            }
        });
    }

    /** Makes sure the list fields exist, so readers never get null lists. */
    private static ObjectNode listas(ObjectNode item, String... nomes) {
        for (String nome : nomes) {
            if (!item.path(nome).isArray()) {
                item.putArray(nome);
            }
        }
        return item;
    }

    private static int maior(Collection<ObjectNode> itens, String campo) {
        return itens.stream().flatMap(i -> i.findValues(campo).stream()).mapToInt(JsonNode::asInt).max().orElse(0);
    }

    /** Text compared without case or accents. */
    private static String texto(String valor) {
        return Normalizer.normalize(valor.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static String documento(String valor) {
        return valor == null ? "" : valor.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
    }

    private static ObjectNode existente(ObjectNode item, String descricao) {
        if (item == null) {
            throw new Falha(HttpStatus.NOT_FOUND, descricao + " não encontrado");
        }
        return item;
    }

    private static ObjectNode objeto(JsonNode node) {
        exigir(node instanceof ObjectNode, "Esperado um objeto JSON");
        return (ObjectNode) node;
    }

    private static void exigir(boolean condicao, String mensagem) {
        if (!condicao) {
            throw new Falha(HttpStatus.BAD_REQUEST, mensagem);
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
