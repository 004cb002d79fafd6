/*
 * HTTP tests of the SIGFácil integration endpoints under /v1/integracao. The shared support class
 * provides the protocols, CNPJs, control block, the orgao with its query token, a CNAE, and the
 * integrator used to check stored state. With the right Authorization token, the request body
 * reaches its operation, and a business failure comes back as 400 with the message as body. Any
 * other token, or none, gets 401 before anything is saved. The tests also cover a viability
 * created and then cancelled in a second call, and download links that need no token.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.controller;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosAtividade;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.ConsultaPreviaRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.DadosConsultaPrevia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.DadosSolicitacaoDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws05Cancelamento.CancelamentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws05Cancelamento.DadosCancelamentoSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.EmpresaDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.SolicitacaoDocumentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws07Simples.DadosSimplesNacional;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws07Simples.SimplesNacionalRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.service.SIGFacilTestSupport;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The Junta's calls over HTTP, with the orgao's query token in the Authorization header.
 */
class SIGFacilControllerTest extends SIGFacilTestSupport {

    /**
     * Prefix shared by every endpoint these tests call.
     */
    private static final String BASE = "/v1/integracao";

    @Autowired
    private TestRestTemplate restTemplate;

    /**
     * The header is set only for a non-null token, so a request with no Authorization header can
     * be tested. Passing String.class as tipo gives the raw error body.
     */
    private <T> ResponseEntity<T> post(String path, String token, Object body, Class<T> tipo) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.set(HttpHeaders.AUTHORIZATION, token);
        }
        return restTemplate.postForEntity(BASE + path, new HttpEntity<>(body, headers), tipo);
    }

    @Test
    void tokenDoOrgaoLevaOControleDoCorpoAOperacaoEAFalhaVoltaComAMensagem() {
        String protocolo = protocolo();
        String cnpj = cnpj();
        // licenciamento stores a request for the protocol and CNPJ and returns its id, which the
        // documents response must echo.
        Integer id = licenciamento(protocolo, cnpj);
        SolicitacaoDocumentoRequest documentos = SolicitacaoDocumentoRequest.builder().controle(controle())
                .solicitacaoDocumento(DadosSolicitacaoDocumento.builder().protocoloRedesim(protocolo)
                        .empresa(EmpresaDocumento.builder().cnpj(cnpj).build()).build()).build();

        ResponseEntity<DadosSolicitacaoDocumento> resposta = post("/solicitacoes-documentos", TOKEN_CONSULTA, documentos, DadosSolicitacaoDocumento.class);

        assertThat(resposta.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(resposta.getBody().getId()).isEqualTo(id);

        // A freshly generated CNPJ matches no request, so the Simples Nacional call must fail.
        DadosSimplesNacional simples = new DadosSimplesNacional();
        simples.setCnpj(cnpj());
        ResponseEntity<String> falha = post("/dados-simples-nacional", TOKEN_CONSULTA,
                SimplesNacionalRequest.builder().controle(controle()).simplesNacional(simples).build(), String.class);
        // The failure keeps its message as the plain response body, with status 400.
        assertThat(falha.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(falha.getBody()).isEqualTo("Solicitação não encontrada");
    }

    @Test
    void tokenQueNaoEODoOrgaoERecusadoSemGravarNada() {
        String protocolo = protocolo();
        ConsultaPreviaRequest consulta = ConsultaPreviaRequest.builder().controle(controle())
                .consultaPrevia(DadosConsultaPrevia.builder().protocoloRedesim(protocolo).build()).build();

        // A foreign token and a missing header are both rejected with 401.
        assertThat(post("/consultas-previas", "outro-token", consulta, String.class).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(post("/consultas-previas", null, consulta, String.class).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        // No viability exists for the protocol afterwards, which shows the rejected call stored
        // nothing.
        assertThat(integrador.getViabilidadeByProtocoloRedesim(protocolo)).isEmpty();
    }

    @Test
    void viabilidadeComSituacaoNasAtividadesECanceladaEmOutraChamada() {
        String protocolo = protocolo();
        // One principal activity, performed on site, using the support CNAE so the code exists.
        ConsultaPreviaRequest consulta = ConsultaPreviaRequest.builder().controle(controle()).consultaPrevia(DadosConsultaPrevia.builder()
                .protocoloRedesim(protocolo).nomeEmpresarial("Padaria " + protocolo)
                .atividades(List.of(DadosAtividade.builder().cnae(cnae.getCodigo()).principal(true).exerceNoLocal(true).build())).build()).build();
        assertThat(post("/consultas-previas", TOKEN_CONSULTA, consulta, String.class).getStatusCode()).isEqualTo(HttpStatus.OK);

        CancelamentoRequest cancelamento = CancelamentoRequest.builder().controle(controle()).cancelamentoSolicitacao(
                DadosCancelamentoSolicitacao.builder().protocoloRedesim(protocolo).motivo("Desistência").build()).build();
        ResponseEntity<String> resposta = post("/cancelamentos-solicitacao", TOKEN_CONSULTA, cancelamento, String.class);

        // as(...) puts the response body into the failure message if the status is not 200.
        assertThat(resposta.getStatusCode()).as(resposta.getBody()).isEqualTo(HttpStatus.OK);
        assertThat(integrador.getViabilidadeByProtocoloRedesim(protocolo).orElseThrow().getStatus()).isEqualTo(StatusSolicitacao.CANCELADA);
    }

    @Test
    void linksEnviadosAJuntaBaixamOCarneEmPdfSemToken() {
        // The fee slip is fetched by orgao id with no Authorization header; the body must start
        // with the "%PDF" bytes that every PDF file begins with.
        ResponseEntity<byte[]> carne = restTemplate.getForEntity(BASE + "/taxas/" + orgao.getId() + "/7001", byte[].class);

        assertThat(carne.getHeaders().getContentType()).isEqualTo(MediaType.APPLICATION_PDF);
        assertThat(carne.getBody()).startsWith('%', 'P', 'D', 'F');
        // An unknown file id and an unknown address code both answer 404 instead of an error page
        // or an empty 200.
        assertThat(restTemplate.getForEntity(BASE + "/arquivo/" + orgao.getId() + "/-1", String.class).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(restTemplate.getForEntity(BASE + "/consulta-endereco/99.99.999", String.class).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
    }
}
