// Stand-in for the SIA7 web services (servicosweb-ws), written from the service's SIA7 Feign clients
// (AuthSia7Client, ImobiliarioSia7Client, PrincipalSia7Client, MobiliarioSia7Client, ServicosWebSia7Client).
// Not the real server: records live in memory; those only the tax system creates are read at start
// from the sia7-*.json files of the data dir.
package stubs;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.*;

@RestController
@RequestMapping(Sia7Stub.BASE)
public class Sia7Stub {

    static final String BASE = "/servicosweb-ws/rest";
    private static final Logger log = LoggerFactory.getLogger(Sia7Stub.class);

    private final ObjectMapper mapper;
    private final String dataDir;
    private final JWTVerifier verificador;

    private final Tabela cnaes = new Tabela("CNAE", "codCna", null);
    private final Tabela atividades = new Tabela("Atividade", "codAtd", null);
    private final Tabela logradouros = new Tabela("Logradouro", "codLog", null);
    private final Tabela bairros = new Tabela("Bairro", "codBai", null);
    private final Tabela tiposLogradouro = new Tabela("Tipo de logradouro", "codTipCep", null);
    private final Tabela imoveis = new Tabela("Imóvel", "codIpt", null);
    private final Tabela contribuintes = new Tabela("Contribuinte", "codCnt", null);
    private final Tabela escritorios = new Tabela("Escritório", "codEsc", "codCntEsc");
    private final Tabela empresas = new Tabela("Mobiliário", "codMbl", "codCntMbl");
    private final Tabela carnes = new Tabela("Carnê", "codOdv", "codCnt");
    private final Tabela tiposCadastro = new Tabela("Tipo de cadastro", "codTpc", null);
    private final Tabela tiposEmpresa = new Tabela("Tipo de empresa", "codTem", null);
    // links of a mobiliário: CNAEs (LiCadcnaeDTO), municipal activities (LiCadAtivDTO), sócios (LiSociosDTO)
    private final List<ObjectNode> cadCnaes = new ArrayList<>();
    private final List<ObjectNode> cadAtivs = new ArrayList<>();
    private final List<ObjectNode> socios = new ArrayList<>();
    // list and by-code paths → table
    private final Map<String, Tabela> rotas = Map.of("/imobiliario/imoveis", imoveis, "/principal/logradouros", logradouros,
            "/principal/bairros", bairros, "/principal/tipos-logradouro", tiposLogradouro, "/principal/contribuintes", contribuintes,
            "/mobiliario/empresas", empresas, "/mobiliario/escritorios", escritorios, "/mobiliario/tipo-cadastro", tiposCadastro,
            "/mobiliario/tipo-empresa", tiposEmpresa);

    public Sia7Stub(ObjectMapper mapper, @Value("${stubs.data-dir:data}") String dataDir,
                    @Value("${stubs.auth.secret:segredo-stub}") String segredo) {
        this.mapper = mapper;
        this.dataDir = dataDir;
        this.verificador = JWT.require(Algorithm.HMAC256(segredo)).build();
    }

    @PostConstruct
    synchronized void carregar() throws IOException {
        ler("sia7-cnaes.json").forEach(cnaes::incluir);
        ler("sia7-atividades.json").forEach(atividade -> {
            atividade.path("cnaes").forEach(cna -> cnaes.exigir(cna.asText()));
            atividades.incluir(atividade);
        });
        ler("sia7-bairros.json").forEach(bairros::incluir);
        ler("sia7-logradouros.json").forEach(logradouro -> logradouros.incluir(logradouro.put("nomebairroLog",
                texto(bairros.exigir(texto(logradouro, "codBairLog")), "nomeBai"))));
        ler("sia7-tipos-logradouro.json").forEach(tiposLogradouro::incluir);
        ler("sia7-imoveis.json").forEach(imovel -> imoveis.incluir(imovel(imovel)));
        ler("sia7-contribuintes.json").forEach(c -> contribuintes.incluir(validarContribuinte(c, null)));
        ler("sia7-escritorios.json").forEach(esc -> {
            contribuintes.exigir(texto(esc, "codCntEsc"));
            escritorios.incluir(esc);
        });
        ler("sia7-tipos-cadastro.json").forEach(tiposCadastro::incluir);
        ler("sia7-tipos-empresa.json").forEach(tiposEmpresa::incluir);
        // an empresa of the file may carry its links as "cnaes", "atividades" and "socios"
        for (ObjectNode empresa : ler("sia7-empresas.json")) {
            JsonNode vinculos = empresa.deepCopy();
            empresa.remove(List.of("cnaes", "atividades", "socios"));
            empresas.incluir(validarEmpresa(empresa, null));
            String codMbl = texto(empresa, "codMbl");
            vinculos.path("cnaes").forEach(v -> vincularCnae(((ObjectNode) v).put("codMblCdc", codMbl)));
            vinculos.path("atividades").forEach(v -> vincularAtividade(((ObjectNode) v).put("codMblCat", codMbl)));
            vinculos.path("socios").forEach(v -> vincularSocio(((ObjectNode) v).put("codMblSoc", codMbl)));
        }
        ler("sia7-carnes.json").forEach(carne -> {
            contribuintes.exigir(texto(carne, "codCnt"));
            if (!carne.path("valor").isNumber() || data(carne, "vencimento") == null) {
                throw new IllegalStateException("SIA7: a carnê needs a numeric valor and a vencimento: " + carne);
            }
            carnes.incluir(carne);
        });
        log.info("SIA7: {} CNAEs, {} logradouros, {} imóveis, {} contribuintes, {} empresas, {} escritórios, {} carnês",
                cnaes.itens.size(), logradouros.itens.size(), imoveis.itens.size(), contribuintes.itens.size(),
                empresas.itens.size(), escritorios.itens.size(), carnes.itens.size());
    }

    private List<ObjectNode> ler(String arquivo) throws IOException {
        Path path = Path.of(dataDir, arquivo);
        if (!Files.exists(path)) {
            log.warn("SIA7: {} not found, starting with an empty list", path.toAbsolutePath());
            return List.of();
        }
        JsonNode lista = mapper.readTree(path.toFile());
        if (!lista.isArray()) {
            throw new IllegalStateException(path + " must hold a JSON array");
        }
        List<ObjectNode> itens = new ArrayList<>();
        lista.forEach(item -> itens.add(objeto(item)));
        return itens;
    }

    @GetMapping("/auth/verificar")
    public Map<String, Object> verificar(@RequestParam(required = false) String token) {
        try {
            verificador.verify(token == null ? "" : token.trim());
            return Map.of("valido", true);
        } catch (JWTVerificationException e) {
            throw new Falha(HttpStatus.UNAUTHORIZED, "Token inválido: " + e.getMessage());
        }
    }

    // ---- lists (RSQL query, 0-based pagina, tamanho) and records by code ----

    @GetMapping({"/imobiliario/imoveis", "/principal/logradouros", "/principal/bairros", "/principal/tipos-logradouro",
            "/principal/contribuintes", "/mobiliario/empresas", "/mobiliario/escritorios", "/mobiliario/tipo-cadastro",
            "/mobiliario/tipo-empresa"})
    public synchronized Map<String, Object> listar(HttpServletRequest request, @RequestParam(required = false) String query,
                                                   @RequestParam(required = false) Integer pagina,
                                                   @RequestParam(required = false) Integer tamanho) {
        Tabela tabela = rotas.get(request.getRequestURI().substring(BASE.length()).replaceAll("/+$", ""));
        int p = pagina == null ? 0 : pagina, t = tamanho == null ? 20 : tamanho;
        if (p < 0 || t < 1) {
            throw new Falha(HttpStatus.BAD_REQUEST, "pagina deve ser >= 0 e tamanho >= 1");
        }
        List<ObjectNode> achados = tabela.itens.values().stream().filter(consulta(query, tabela)).collect(Collectors.toList());
        return Map.of("count", achados.size(), "data", achados.stream().skip((long) p * t).limit(t).collect(Collectors.toList()));
    }

    @GetMapping({"/imobiliario/imoveis/{codigo}", "/principal/contribuintes/{codigo}", "/mobiliario/empresas/{codigo}"})
    public synchronized ObjectNode buscar(HttpServletRequest request, @PathVariable String codigo) {
        String uri = request.getRequestURI().substring(BASE.length());
        return rotas.get(uri.substring(0, uri.lastIndexOf('/'))).buscar(codigo);
    }

    // ---- contribuintes ----

    @PostMapping("/principal/contribuintes")
    public synchronized ResponseEntity<ObjectNode> criarContribuinte(@RequestBody JsonNode body) {
        ObjectNode contribuinte = objeto(body);
        contribuinte.remove("codCnt");
        return ResponseEntity.status(HttpStatus.CREATED).body(contribuintes.novo(validarContribuinte(contribuinte, null)));
    }

    @PutMapping("/principal/contribuintes")
    public synchronized ObjectNode atualizarContribuinte(@RequestBody JsonNode body) {
        ObjectNode atual = contribuintes.buscar(texto(body, "codCnt"));
        return atual.setAll(validarContribuinte(objeto(body), texto(atual, "codCnt")));
    }

    /** cnpjCnt is kept as digits/letters only and is unique; tipoCnt is F or J. */
    private ObjectNode validarContribuinte(ObjectNode c, String codCnt) {
        String doc = documento(texto(c, "cnpjCnt"));
        if (doc == null || texto(c, "nomeCnt") == null || !List.of("F", "J").contains(String.valueOf(texto(c, "tipoCnt")))) {
            throw new Falha(HttpStatus.BAD_REQUEST, "cnpjCnt e nomeCnt são obrigatórios; tipoCnt deve ser F ou J");
        }
        contribuintes.itens.values().stream()
                .filter(o -> doc.equals(texto(o, "cnpjCnt")) && !texto(o, "codCnt").equals(codCnt)).findFirst()
                .ifPresent(o -> { throw new Falha(HttpStatus.CONFLICT, "Documento " + doc + " já é do contribuinte " + texto(o, "codCnt")); });
        return c.put("cnpjCnt", doc);
    }

    // ---- mobiliário (empresas) ----

    /** A new mobiliário gets codMbl, and inscrmMbl when none was sent. */
    @PostMapping("/mobiliario/empresas")
    public synchronized ResponseEntity<ObjectNode> criarEmpresa(@RequestBody JsonNode body) {
        ObjectNode empresa = objeto(body);
        empresa.remove("codMbl");
        validarEmpresa(empresa, null);
        if (texto(empresa, "inscrmMbl") == null) {
            long ultima = empresas.itens.values().stream().mapToLong(e -> numero(texto(e, "inscrmMbl"))).max().orElse(0);
            empresa.put("inscrmMbl", String.valueOf(Math.max(ultima, 100000) + 1));
        }
        return ResponseEntity.status(HttpStatus.CREATED).body(empresas.novo(empresa));
    }

    @PutMapping("/mobiliario/empresas")
    public synchronized ObjectNode atualizarEmpresa(@RequestBody JsonNode body) {
        ObjectNode atual = empresas.buscar(texto(body, "codMbl"));
        return atual.setAll(validarEmpresa(objeto(body), texto(atual, "codMbl")));
    }

    /** The taxpayer and the office must exist; cnpjMbl defaults to the taxpayer's; inscrmMbl is unique. */
    private ObjectNode validarEmpresa(ObjectNode e, String codMbl) {
        ObjectNode contribuinte = contribuintes.exigir(texto(e, "codCntMbl"));
        if (texto(e, "codEscMbl") != null) {
            escritorios.exigir(texto(e, "codEscMbl"));
        }
        e.put("cnpjMbl", texto(e, "cnpjMbl") != null ? documento(texto(e, "cnpjMbl")) : texto(contribuinte, "cnpjCnt"));
        String inscrm = texto(e, "inscrmMbl");
        if (inscrm != null && empresas.itens.values().stream()
                .anyMatch(o -> inscrm.equals(texto(o, "inscrmMbl")) && !texto(o, "codMbl").equals(codMbl))) {
            throw new Falha(HttpStatus.CONFLICT, "Inscrição municipal " + inscrm + " já usada");
        }
        return e;
    }

    // ---- CNAEs and municipal activities ----

    @GetMapping("/mobiliario/cnaes/{codCna}")
    public synchronized ObjectNode cnae(@PathVariable String codCna) {
        return cnaes.buscar(codCna.replaceAll("[^0-9]", ""));
    }

    /** The municipal activities whose "cnaes" list the CNAE. */
    @GetMapping("/mobiliario/cnae-atividade-desdobro/{codCna}")
    public synchronized List<Map<String, String>> desdobros(@PathVariable String codCna) {
        String cod = texto(cnae(codCna), "codCna");
        return atividades.itens.values().stream()
                .filter(a -> mapper.convertValue(a.path("cnaes"), List.class).contains(cod))
                .map(a -> Map.of("codCnaCad", cod, "codAtdCad", texto(a, "codAtd")))
                .collect(Collectors.toList());
    }

    @PostMapping("/mobiliario/liCadcnae")
    public synchronized ResponseEntity<ObjectNode> vincularCnae(@RequestBody JsonNode body) {
        String codMbl = texto(empresas.exigir(texto(body, "codMblCdc")), "codMbl");
        String codCna = texto(cnaes.exigir(texto(body, "codCnaCdc")), "codCna");
        if (!vinculos(cadCnaes, "codMblCdc", codMbl, "codCnaCdc", codCna).isEmpty()) {
            throw new Falha(HttpStatus.CONFLICT, "CNAE " + codCna + " já vinculado ao mobiliário " + codMbl);
        }
        ObjectNode vinculo = mapper.createObjectNode().put("codMblCdc", codMbl).put("codCnaCdc", codCna)
                .put("principalCdc", flag(body, "principalCdc"));
        cadCnaes.add(vinculo);
        return ResponseEntity.status(HttpStatus.CREATED).body(vinculo);
    }

    @DeleteMapping("/mobiliario/liCadcnae")
    public synchronized ResponseEntity<Void> desvincularCnae(@RequestBody JsonNode body) {
        if (!cadCnaes.removeAll(vinculos(cadCnaes, "codMblCdc", texto(body, "codMblCdc"), "codCnaCdc", texto(body, "codCnaCdc")))) {
            throw new Falha(HttpStatus.NOT_FOUND, "Vínculo de CNAE não encontrado");
        }
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/mobiliario/empresas/{codMbl}/cnaes")
    public synchronized List<ObjectNode> cnaesEmpresa(@PathVariable String codMbl) {
        return vinculos(cadCnaes, "codMblCdc", texto(empresas.buscar(codMbl), "codMbl"), null, null);
    }

    /** Linking an activity already linked keeps one link, principal if either call says so. */
    @PostMapping("/mobiliario/liCadativ")
    public synchronized ResponseEntity<ObjectNode> vincularAtividade(@RequestBody JsonNode body) {
        String codMbl = texto(empresas.exigir(texto(body, "codMblCat")), "codMbl");
        String codAtd = texto(atividades.exigir(texto(body, "codAtdCat")), "codAtd");
        String principal = flag(body, "principalCat");
        List<ObjectNode> atuais = vinculos(cadAtivs, "codMblCat", codMbl, "codAtdCat", codAtd);
        if (!atuais.isEmpty()) {
            return ResponseEntity.ok(principal.equals("S") ? atuais.get(0).put("principalCat", "S") : atuais.get(0));
        }
        ObjectNode vinculo = mapper.createObjectNode().put("codMblCat", codMbl).put("codAtdCat", codAtd).put("principalCat", principal);
        cadAtivs.add(vinculo);
        return ResponseEntity.status(HttpStatus.CREATED).body(vinculo);
    }

    @GetMapping("/mobiliario/liCadativ/{codMbl}")
    public synchronized List<ObjectNode> atividadesEmpresa(@PathVariable String codMbl) {
        return vinculos(cadAtivs, "codMblCat", texto(empresas.buscar(codMbl), "codMbl"), null, null);
    }

    // ---- sócios ----

    @PostMapping("/mobiliario/lisocios")
    public synchronized ResponseEntity<ObjectNode> vincularSocio(@RequestBody JsonNode body) {
        ObjectNode socio = validarSocio(objeto(body).deepCopy());
        if (vinculos(socios, "codMblSoc", texto(socio, "codMblSoc"), "codCntSoc", texto(socio, "codCntSoc")).stream()
                .anyMatch(s -> texto(s, "dtaFimSoc") == null)) {
            throw new Falha(HttpStatus.CONFLICT, "Sócio " + texto(socio, "codCntSoc") + " já vinculado ao mobiliário " + texto(socio, "codMblSoc"));
        }
        socios.add(socio);
        return ResponseEntity.status(HttpStatus.CREATED).body(socio);
    }

    /** The sócio is found by mobiliário, contribuinte and start date. */
    @PutMapping("/mobiliario/lisocios")
    public synchronized ObjectNode atualizarSocio(@RequestBody JsonNode body) {
        ObjectNode socio = validarSocio(objeto(body).deepCopy());
        return vinculos(socios, "codMblSoc", texto(socio, "codMblSoc"), "codCntSoc", texto(socio, "codCntSoc")).stream()
                .filter(s -> data(s, "dtaIniSoc").equals(data(socio, "dtaIniSoc"))).findFirst()
                .map(s -> (ObjectNode) s.setAll(socio))
                .orElseThrow(() -> new Falha(HttpStatus.NOT_FOUND, "Sócio não encontrado"));
    }

    @GetMapping("/mobiliario/empresas/{codMbl}/socios")
    public synchronized List<ObjectNode> sociosEmpresa(@PathVariable String codMbl) {
        return vinculos(socios, "codMblSoc", texto(empresas.buscar(codMbl), "codMbl"), null, null);
    }

    private ObjectNode validarSocio(ObjectNode socio) {
        empresas.exigir(texto(socio, "codMblSoc"));
        contribuintes.exigir(texto(socio, "codCntSoc"));
        LocalDate inicio = data(socio, "dtaIniSoc"), fim = data(socio, "dtaFimSoc");
        if (inicio == null || (fim != null && fim.isBefore(inicio))) {
            throw new Falha(HttpStatus.BAD_REQUEST, "dtaIniSoc é obrigatória e não pode ser posterior a dtaFimSoc");
        }
        return socio;
    }

    // ---- carnês ----

    @GetMapping(value = "/servicosweb/carnes/{codOdv}", produces = MediaType.APPLICATION_PDF_VALUE)
    public synchronized byte[] carne(@PathVariable String codOdv) {
        ObjectNode carne = carnes.buscar(codOdv);
        ObjectNode contribuinte = contribuintes.itens.get(texto(carne, "codCnt"));
        return pdf(List.of("Carne de receita diversa " + texto(carne, "codOdv"),
                "Contribuinte: " + texto(contribuinte, "nomeCnt") + " (" + texto(contribuinte, "cnpjCnt") + ")",
                "Descricao: " + texto(carne, "descricao"),
                "Valor: R$ " + carne.path("valor").decimalValue().setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ','),
                "Vencimento: " + data(carne, "vencimento").format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
    }

    /** A one-page PDF 1.4 listing the lines (Helvetica, Latin-1 text). */
    private static byte[] pdf(List<String> linhas) {
        StringBuilder texto = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL\n");
        linhas.forEach(l -> texto.append('(').append(l.replaceAll("([\\\\()])", "\\\\$1")).append(") Tj T*\n"));
        texto.append("ET");
        List<String> objetos = List.of("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + texto.length() + " >>\nstream\n" + texto + "\nendstream");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> posicoes = new ArrayList<>();
        for (int i = 0; i < objetos.size(); i++) {
            posicoes.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objetos.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objetos.size() + 1).append("\n0000000000 65535 f \n");
        posicoes.forEach(p -> pdf.append(String.format("%010d 00000 n \n", p)));
        pdf.append("trailer\n<< /Size ").append(objetos.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- RSQL subset ----

    /** sel==value or sel=="quoted"; '*' is a case-insensitive wildcard; ';' (and) binds tighter than ',' (or). */
    private Predicate<ObjectNode> consulta(String query, Tabela tabela) {
        if (query == null || query.isBlank()) {
            return item -> true;
        }
        List<Predicate<ObjectNode>> alternativas = new ArrayList<>();
        for (String grupo : dividir(query, ',')) {
            Predicate<ObjectNode> todas = item -> true;
            for (String comparacao : dividir(grupo, ';')) {
                todas = todas.and(comparacao(comparacao.trim(), tabela));
            }
            alternativas.add(todas);
        }
        return item -> alternativas.stream().anyMatch(a -> a.test(item));
    }

    /** A dotted selector walks nested objects; grContribuintes.x reads the record's taxpayer. */
    private Predicate<ObjectNode> comparacao(String texto, Tabela tabela) {
        int i = texto.indexOf("==");
        String seletor = i < 0 ? "" : texto.substring(0, i).trim();
        String valor = i < 0 ? "" : texto.substring(i + 2).trim();
        if (!seletor.matches("[A-Za-z_][\\w.]*") || valor.isEmpty()) {
            throw new Falha(HttpStatus.BAD_REQUEST, "Consulta inválida: " + texto);
        }
        if (valor.length() > 1 && (valor.charAt(0) == '"' || valor.charAt(0) == '\'') && valor.endsWith(valor.substring(0, 1))) {
            valor = valor.substring(1, valor.length() - 1).replaceAll("\\\\(.)", "$1");
        }
        String esperado = valor;
        Pattern curinga = Pattern.compile(List.of(valor.split("\\*", -1)).stream().map(Pattern::quote).collect(Collectors.joining(".*")),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
        Predicate<String> casa = valor.contains("*") ? v -> curinga.matcher(v).matches() : esperado::equals;
        return item -> {
            JsonNode atual = item;
            for (String parte : seletor.split("\\.")) {
                JsonNode proximo = atual == null ? null : atual.get(parte);
                if (proximo == null && atual == item && parte.equals("grContribuintes") && tabela.campoContribuinte != null) {
                    proximo = contribuintes.itens.get(texto(item, tabela.campoContribuinte));
                }
                atual = proximo;
            }
            return atual != null && atual.isValueNode() && !atual.isNull() && casa.test(atual.asText());
        };
    }

    /** Splits on the separator outside double quotes. */
    private static List<String> dividir(String texto, char separador) {
        return List.of(texto.split(Pattern.quote(String.valueOf(separador)) + "(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1));
    }

    // ---- helpers ----

    /**
     * Imóveis answer with their street, bairro and street type (codTipIpt) nested, looked up by code;
     * the street name, bairro name and CEP not given come from those.
     */
    private ObjectNode imovel(ObjectNode imovel) {
        ObjectNode logradouro = logradouros.exigir(texto(imovel, "codLogIpt"));
        ObjectNode bairro = bairros.exigir(texto(imovel, "codBaiIpt"));
        imovel.set("grLograImovel", logradouro);
        imovel.set("grBairroImovel", bairro);
        if (texto(imovel, "codTipIpt") != null) {
            imovel.set("cepTipologiaImovel", tiposLogradouro.exigir(texto(imovel, "codTipIpt")));
        }
        Map.of("lograIpt", texto(logradouro, "nomeLog"), "bairroIpt", texto(bairro, "nomeBai"), "cepIpt", texto(logradouro, "cepLog"))
                .forEach((campo, valor) -> imovel.put(campo, texto(imovel, campo) != null ? texto(imovel, campo) : valor));
        return imovel;
    }

    private static List<ObjectNode> vinculos(List<ObjectNode> lista, String campo1, String valor1, String campo2, String valor2) {
        return lista.stream()
                .filter(v -> String.valueOf(valor1).equals(texto(v, campo1)) && (campo2 == null || String.valueOf(valor2).equals(texto(v, campo2))))
                .collect(Collectors.toList());
    }

    private static String flag(JsonNode body, String campo) {
        String valor = texto(body, campo) == null ? "N" : texto(body, campo).toUpperCase();
        if (!valor.equals("S") && !valor.equals("N")) {
            throw new Falha(HttpStatus.BAD_REQUEST, campo + " deve ser S ou N");
        }
        return valor;
    }

    private static LocalDate data(JsonNode node, String campo) {
        String valor = texto(node, campo);
        try {
            return valor == null ? null : LocalDate.parse(valor.length() > 10 ? valor.substring(0, 10) : valor);
        } catch (DateTimeParseException e) {
            throw new Falha(HttpStatus.BAD_REQUEST, "Data inválida em " + campo + ": " + valor);
        }
    }

    /** Text of a field, null when missing, null or blank. */
    private static String texto(JsonNode node, String campo) {
        JsonNode valor = node == null ? null : node.get(campo);
        return valor == null || valor.isNull() || valor.asText().isBlank() ? null : valor.asText().trim();
    }

    private static String documento(String texto) {
        String doc = texto == null ? "" : texto.toUpperCase().replaceAll("[^A-Z0-9]", "");
        return doc.isEmpty() ? null : doc;
    }

    private static long numero(String texto) {
        String digitos = texto == null ? "" : texto.replaceAll("[^0-9]", "");
        return digitos.isEmpty() || digitos.length() > 18 ? 0 : Long.parseLong(digitos);
    }

    private static ObjectNode objeto(JsonNode node) {
        if (!(node instanceof ObjectNode)) {
            throw new Falha(HttpStatus.BAD_REQUEST, "Esperado um objeto JSON");
        }
        return (ObjectNode) node;
    }

    @ExceptionHandler(Falha.class)
    public ResponseEntity<Map<String, Object>> falha(Falha falha) {
        return ResponseEntity.status(falha.status).contentType(MediaType.APPLICATION_JSON)
                .body(Map.of("status", falha.status.value(), "erro", falha.getMessage()));
    }

    private static final class Falha extends RuntimeException {
        private final HttpStatus status;

        Falha(HttpStatus status, String mensagem) {
            super(mensagem);
            this.status = status;
        }
    }

    /** Records keyed by their code (as text); new codes follow the highest numeric one. */
    private static final class Tabela {
        private final String nome, chave, campoContribuinte;
        private final Map<String, ObjectNode> itens = new LinkedHashMap<>();
        private long ultimo;

        Tabela(String nome, String chave, String campoContribuinte) {
            this.nome = nome;
            this.chave = chave;
            this.campoContribuinte = campoContribuinte;
        }

        void incluir(ObjectNode item) {
            String codigo = texto(item, chave);
            if (codigo == null || itens.containsKey(codigo)) {
                throw new IllegalStateException("SIA7: " + chave + " missing or repeated in " + item);
            }
            itens.put(codigo, item);
            ultimo = Math.max(ultimo, numero(codigo));
        }

        ObjectNode novo(ObjectNode item) {
            itens.put(String.valueOf(++ultimo), item.put(chave, String.valueOf(ultimo)));
            return item;
        }

        /** A record asked for by path: 404 when unknown. */
        ObjectNode buscar(String codigo) {
            return encontrar(codigo, HttpStatus.NOT_FOUND);
        }

        /** A record referenced from a body: 400 when missing or unknown. */
        ObjectNode exigir(String codigo) {
            return encontrar(codigo, HttpStatus.BAD_REQUEST);
        }

        private ObjectNode encontrar(String codigo, HttpStatus status) {
            ObjectNode item = codigo == null ? null : itens.get(codigo.trim());
            if (item == null) {
                throw new Falha(status, "Não encontrado: " + nome + " " + codigo);
            }
            return item;
        }
    }
}
