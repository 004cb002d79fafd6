/*
 * Integration tests for the automatic viability endpoints under BASE: a GET address lookup by CEP
 * and number, by part of a street name or by IPTU, and a POST analysis that answers each CNAE with
 * S, N or M. Before each test, street types and four CNAEs with their risk and integrating system
 * are created only when absent, so repeated runs reuse the same rows. Some tests switch the shared
 * Constants.APP_CONFIG to SIA7 or to another integrating system, and the expected results change
 * with it. The helpers always assert HTTP 200, because a NOK outcome travels in the response body
 * and not in the status.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.controller;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.enums.AnaliseGrauRisco;
import br.com.zalleto.sia.abertura.application.enums.SistemaIntegrador;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.model.RiscoAssociado;
import br.com.zalleto.sia.abertura.application.model.TipoLogradouro;
import br.com.zalleto.sia.abertura.application.repository.CnaeRepository;
import br.com.zalleto.sia.abertura.application.repository.TipoLogradouroRepository;
import br.com.zalleto.sia.abertura.integrador.empreendedor.dto.AnaliseEnderecoAutomaticoRequestDTO;
import br.com.zalleto.sia.abertura.integrador.empreendedor.dto.AnaliseEnderecoAutomaticoResponseDTO;
import br.com.zalleto.sia.abertura.integrador.empreendedor.dto.AnaliseEnderecoAutomaticoResponseDTO.Resposta;
import br.com.zalleto.sia.abertura.integrador.empreendedor.dto.ConsultaEnderecamentoResponseDTO;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.support.TransactionTemplate;

class ViabilidadeAutomaticaControllerTest extends IntegrationTest {

    /**
     * Path prefix shared by the lookup (/enderecos) and the analysis (/analise-endereco) calls.
     */
    private static final String BASE = "/api-viabilidade-automatica/integracao-prefeitura";
    /**
     * Message expected whenever the address cannot be located, in SIA8 by CEP and number and in
     * SIA7 by IPTU.
     */
    private static final String NAO_LOCALIZADO = "Endereço informado não permite abertura de empresa através desse canal. "
            + "Realize uma nova consulta de viabilidade pelo canal convencional.";
    /**
     * Message expected for a blank protocol or an empty CNAE list; in that case the response
     * carries no CNAE list.
     */
    private static final String INVALIDA = "Requisição inválida: informe protocoloRedesim, endereco e ao menos um CNAE.";

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private CnaeRepository cnaeRepository;

    @Autowired
    private TipoLogradouroRepository tipoLogradouroRepository;

    @Autowired
    private EntityManager entityManager;

    @Autowired
    private TransactionTemplate transactionTemplate;

    @BeforeEach
    void tabelasLocais() {
        // Each pair is description and abbreviation, and it is looked up by abbreviation first so
        // no duplicate is saved; the SIA8 test expects the "AV" and "R" codes to come from this
        // table.
        Stream.of(new String[][] {{"RUA", "R"}, {"AVENIDA", "AV"}}).forEach(t -> tipoLogradouroRepository.findByAbreviatura(t[1])
                .orElseGet(() -> tipoLogradouroRepository.save(TipoLogradouro.builder().descricao(t[0]).abreviatura(t[1]).build())));
        // Three CNAEs are bound to SIGFácil (low risk B, exempt, high risk) and one to SINQ (low
        // risk A); the analysis test depends on this exact mapping.
        cnae("0000-1/01", AnaliseGrauRisco.BAIXO_RISCO_B, SistemaIntegrador.SIGFACIL);
        cnae("0000-1/02", AnaliseGrauRisco.ISENTO, SistemaIntegrador.SIGFACIL);
        cnae("0000-1/03", AnaliseGrauRisco.ALTO_RISCO, SistemaIntegrador.SIGFACIL);
        cnae("0000-1/04", AnaliseGrauRisco.BAIXO_RISCO_A, SistemaIntegrador.SINQ);
    }

    /**
     * When the code is missing, the risk and the CNAE that refers to it are written in one
     * TransactionTemplate transaction, because EntityManager.persist needs an active transaction
     * and the risk must exist before the CNAE points to it.
     */
    private void cnae(String codigo, AnaliseGrauRisco classificacao, SistemaIntegrador sistema) {
        cnaeRepository.findByCodigo(codigo).orElseGet(() -> transactionTemplate.execute(s -> {
            RiscoAssociado risco = RiscoAssociado.builder().descricao(classificacao.getDescricao())
                    .classificacao(classificacao).sistemaIntegrador(sistema).build();
            entityManager.persist(risco);
            return cnaeRepository.save(Cnae.builder().codigo(codigo).descricao("Teste " + codigo).riscoAssociado(risco).build());
        }));
    }

    /**
     * The query string is appended as given, so it must start with "?" or be empty.
     */
    private ResponseEntity<ConsultaEnderecamentoResponseDTO[]> enderecos(String parametros) {
        return restTemplate.getForEntity(BASE + "/enderecos" + parametros, ConsultaEnderecamentoResponseDTO[].class);
    }

    /**
     * Fails the test unless the lookup returns HTTP 200 with exactly one address, and returns that
     * address.
     */
    private ConsultaEnderecamentoResponseDTO unico(String parametros) {
        ResponseEntity<ConsultaEnderecamentoResponseDTO[]> response = enderecos(parametros);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(response.getBody()).hasSize(1);
        return response.getBody()[0];
    }

    /**
     * A lookup with no match still answers 200 but with no body, so getBody() is null and not an
     * empty array.
     */
    private void semResultado(String parametros) {
        ResponseEntity<ConsultaEnderecamentoResponseDTO[]> response = enderecos(parametros);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(response.getBody()).isNull();
    }

    /**
     * Null CEP, number or IPTU values are sent as they are, and calling with no CNAE codes sends
     * an empty list, which is how the invalid-request case is built.
     */
    private AnaliseEnderecoAutomaticoResponseDTO analisar(String protocolo, String cep, String numero, String iptu,
                                                          String... cnaes) {
        AnaliseEnderecoAutomaticoRequestDTO request = AnaliseEnderecoAutomaticoRequestDTO.builder()
                .protocoloRedesim(protocolo)
                .endereco(AnaliseEnderecoAutomaticoRequestDTO.Endereco.builder().cep(cep).numero(numero)
                        .codigoCadastralPrefeitura(iptu).build())
                .cnaes(Stream.of(cnaes).map(c -> AnaliseEnderecoAutomaticoRequestDTO.Cnae.builder().codigoCnae(c).build())
                        .collect(Collectors.toList()))
                .build();
        ResponseEntity<AnaliseEnderecoAutomaticoResponseDTO> response =
                restTemplate.postForEntity(BASE + "/analise-endereco", request, AnaliseEnderecoAutomaticoResponseDTO.class);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        return response.getBody();
    }

    @Test
    void noSia8EnderecosPorCepENumeroPorNomeEPorIptuComOTipoDaTabelaLocal() {
        // The hyphen in the CEP is dropped: "14025-001" comes back as "14025001".
        ConsultaEnderecamentoResponseDTO porCep = unico("?cep=14025-001");
        assertThat(porCep.getCodigoLogradouroPrefeitura()).isEqualTo("202");
        assertThat(porCep.getCodigoLotePrefeitura()).isEqualTo("3004");
        assertThat(porCep.getCep()).isEqualTo("14025001");
        assertThat(porCep.getNomeTipoLogradouro()).isEqualTo("Avenida");
        assertThat(porCep.getCodigoTipoLogradouroPrefeitura()).isEqualTo("AV");
        assertThat(porCep.getCodigoTipoLogradouroRFB()).isEqualTo("AV");
        assertThat(porCep.getEnderecoFormatadoPrefeitura())
                .isEqualTo("Avenida Nove de Julho - Jardim Sumaré, Ribeirão Preto - 14025001");
        // the segment of that CEP ends at 999
        semResultado("?cep=14025000&numeroLogradouro=1500");

        // A lowercase fragment of the street name is enough, and the number given narrows the
        // result to the segment holding lot 3004; that number is echoed back.
        ConsultaEnderecamentoResponseDTO porNome = unico("?descricaoLogradouro=nove&numeroLogradouro=1250");
        assertThat(porNome.getCodigoLotePrefeitura()).isEqualTo("3004");
        assertThat(porNome.getNumero()).isEqualTo("1250");
        // Without a number, every CEP segment of the matching street comes back, ordered 14025000
        // and then 14025001.
        assertThat(enderecos("?descricaoLogradouro=nove").getBody()).extracting(ConsultaEnderecamentoResponseDTO::getCep)
                .containsExactly("14025000", "14025001");

        ConsultaEnderecamentoResponseDTO porIptu = unico("?iptu=1020304001&cep=14025001");
        assertThat(porIptu.getCodigoCadastralPrefeitura()).isEqualTo("1020304001");
        assertThat(porIptu.getNomeLogradouro()).isEqualTo("São Sebastião");
        assertThat(porIptu.getNumero()).isEqualTo("350");
        assertThat(porIptu.getComplemento()).isEqualTo("Sala 2");
        // the CEP and type come from the property's own street (201), not the correspondence address
        assertThat(porIptu.getCep()).isEqualTo("14015040");
        assertThat(porIptu.getNomeTipoLogradouro()).isEqualTo("Rua");
        assertThat(porIptu.getCodigoTipoLogradouroRFB()).isEqualTo("R");

        // An unknown IPTU and a call with no parameters both give an empty answer instead of an
        // error.
        semResultado("?iptu=0000000000");
        semResultado("");
    }

    @Test
    void noSia7EnderecosPorCepPorNomeEPorIptu() {
        // From here on the lookup goes through SIA7, whose formatted address adds the number and
        // neighbourhood, as in "Avenida São Carlos, 10 - Centro - 13560200".
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);

        ConsultaEnderecamentoResponseDTO porCep = unico("?cep=13560-200&numeroLogradouro=10");
        assertThat(porCep.getCodigoLogradouroPrefeitura()).isEqualTo("102");
        assertThat(porCep.getNomeLogradouro()).isEqualTo("Avenida São Carlos");
        assertThat(porCep.getNumero()).isEqualTo("10");
        assertThat(porCep.getNomeBairro()).isEqualTo("Centro");
        assertThat(porCep.getEnderecoFormatadoPrefeitura()).isEqualTo("Avenida São Carlos, 10 - Centro - 13560200");

        // The accented fragment "acácias" must match on its own and give exactly one street, code
        // 103.
        assertThat(unico("?descricaoLogradouro=acácias").getCodigoLogradouroPrefeitura()).isEqualTo("103");

        ConsultaEnderecamentoResponseDTO porIptu = unico("?iptu=2001");
        assertThat(porIptu.getCodigoCadastralPrefeitura()).isEqualTo("2001");
        assertThat(porIptu.getNomeLogradouro()).isEqualTo("Rua XV de Novembro");
        assertThat(porIptu.getNumero()).isEqualTo("120");
        assertThat(porIptu.getCep()).isEqualTo("13560100");
        assertThat(porIptu.getNomeTipoLogradouro()).isEqualTo("Rua");
        assertThat(porIptu.getCodigoTipoLogradouroPrefeitura()).isEqualTo("R");
        assertThat(porIptu.getCodigoTipoLogradouroRFB()).isEqualTo("R");

        semResultado("?iptu=9999");
        semResultado("?cep=00000000");
        // A quoted asterisk finds nothing, so it does not act as a wildcard.
        semResultado("?descricaoLogradouro=\"*\"");
    }

    @Test
    void enderecoLocalizadoRespondeCadaCnaePeloRiscoDoSistemaIntegradorDaInstalacao() {
        // System.nanoTime makes the protocol unique per run. "0000102" without punctuation is
        // matched to the registered "0000-1/02", and "9999-9/99" is not registered at all.
        AnaliseEnderecoAutomaticoResponseDTO analise = analisar("P-" + System.nanoTime(), "14015-040", "350", null,
                "0000-1/01", "0000102", "0000-1/03", "0000-1/04", "9999-9/99");

        assertThat(analise.getStatus()).isEqualTo("OK");
        assertThat(analise.getProtocoloRedesim()).startsWith("P-");
        // Answers keep the request order. Under SIGFácil, 01 (low risk B) and 02 (exempt) get S,
        // 03 (high risk) gets N, 04 gets N because its risk belongs to SINQ, and the unregistered
        // code gets M.
        assertThat(analise.getCnaes()).extracting(AnaliseEnderecoAutomaticoResponseDTO.Cnae::getResposta)
                .containsExactly(Resposta.S, Resposta.S, Resposta.N, Resposta.N, Resposta.M);
        assertThat(analise.getCnaes().get(2).getMotivoIndeferimento()).isEqualTo("Atividade não é classificada como de baixo risco.");
        assertThat(analise.getCnaes().get(4).getMotivoAnaliseManual())
                .isEqualTo("CNAE não cadastrado no município. Requer análise manual.");

        // another integrating system: SIGFácil's low risk no longer counts, SINQ's does; SIA7 locates by IPTU
        Constants.APP_CONFIG.setSistemaIntegrador(SistemaIntegrador.SINQ);
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        // In SIA7 the address is found only by IPTU 2001, with no CEP. Under SINQ the SIGFácil
        // CNAE 01 turns to N and the SINQ CNAE 04 turns to S.
        assertThat(analisar("P-1", null, null, "2001", "0000-1/01", "0000-1/04").getCnaes())
                .extracting(AnaliseEnderecoAutomaticoResponseDTO.Cnae::getResposta).containsExactly(Resposta.N, Resposta.S);
    }

    @Test
    void analiseNokSemProtocoloSemCnaesOuComEnderecoNaoLocalizado() {
        // A blank " " protocol with a valid CNAE, and a valid protocol with no CNAE, both give NOK
        // with no CNAE list.
        assertThat(List.of(analisar(" ", "14015040", "350", null, "0000-1/01"), analisar("P-2", "14015040", "350", null)))
                .allSatisfy(r -> {
                    assertThat(r.getStatus()).isEqualTo("NOK");
                    assertThat(r.getMensagem()).isEqualTo(INVALIDA);
                    assertThat(r.getCnaes()).isNull();
                });

        // In turn: an unknown CEP, number 600 on a CEP where 350 is found, and no CEP at all. In
        // each case the protocol is still echoed back.
        assertThat(List.of(analisar("P-3", "99999-999", "1", null, "0000-1/01"),
                analisar("P-3", "14015040", "600", null, "0000-1/01"),
                analisar("P-3", null, "350", null, "0000-1/01")))
                .allSatisfy(r -> {
                    assertThat(r.getStatus()).isEqualTo("NOK");
                    assertThat(r.getProtocoloRedesim()).isEqualTo("P-3");
                    assertThat(r.getMensagem()).isEqualTo(NAO_LOCALIZADO);
                });

        // In SIA7 an unknown IPTU gives the same not-located message.
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        assertThat(analisar("P-4", null, null, "9999", "0000-1/01").getMensagem()).isEqualTo(NAO_LOCALIZADO);
    }
}
