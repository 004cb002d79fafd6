/*
 * Exercises the request filter that guards /teste/login by checking the bearer token. A missing
 * token gets a 403 with a JSON error, a token the access check rejects gets 403, and a valid token
 * lets the endpoint echo the login read from it. Version rules are switched through the shared
 * Constants.APP_CONFIG. Under SIA8 the integrator block flag refuses a login unless it begins with
 * an at sign, while under SIA7 the block is ignored. Outside any request, TokenUtil falls back to
 * the default user.
 */
package br.com.zalleto.sia.abertura.application.security;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.support.IntegrationTest;
import br.com.zalleto.sia.abertura.util.TokenUtil;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class SecurityFilterTest extends IntegrationTest {

    @Autowired
    private TestRestTemplate restTemplate;

    /**
     * Sends GET /teste/login with the given Authorization value, or with no such header when it is
     * null. It returns the raw body as a String so that both the echoed login and the JSON error
     * text can be inspected.
     */
    private ResponseEntity<String> login(String authorization) {
        HttpHeaders headers = new HttpHeaders();
        if (authorization != null) {
            headers.set(HttpHeaders.AUTHORIZATION, authorization);
        }
        return restTemplate.exchange("/teste/login", HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    /** A token the sign-in stand-ins refuse: signed with another secret. */
    private static String forjado() {
        // The claims are filled in, so a refusal rests on the signature made with a key other than
        // the one accepted tokens use.
        return JWT.create().withSubject("7").withClaim("name", "Intruso").withClaim("user", "intruso")
                .sign(Algorithm.HMAC256("outro-segredo"));
    }

    @Test
    void semTokenRecebe403ComOErroEmJson() throws Exception {
        ResponseEntity<String> response = login(null);

        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
        // The 403 body is parsed as JSON, so the filter must write its error as an object with a
        // message field, not as an empty or HTML body.
        JsonNode erro = new ObjectMapper().readTree(response.getBody());
        assertThat(erro.get("message").asText()).isEqualTo("Token de autenticação não informado");
    }

    @Test
    void tokenAceitoPeloSia8PassaEOLoginEOUsuarioDoToken() {
        ResponseEntity<String> response = login("Bearer " + token("fulano"));

        // The body is the login carried in the token, which shows the filter exposed it to the
        // endpoint for this request.
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(response.getBody()).isEqualTo("fulano");
    }

    @Test
    void tokenRecusadoPeloServicoDeAcessoRecebe403() {
        assertThat(login("Bearer " + forjado()).getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
    }

    @Test
    void noSia8OBloqueioDoIntegradorRecusaExcetoLoginsComArroba() {
        // The same block flag gives opposite outcomes here. A plain login gets the blocked message
        // in the body, while a login starting with @ passes and is echoed back.
        assertThat(login("Bearer " + token("fulano", Constants.BLOQUEIO_ACESSO_INTEGRADOR)).getBody())
                .contains(Constants.MENSAGEM_ACESSO_INTEGRADOR_BLOQUEADO);
        assertThat(login("Bearer " + token("@sistema", Constants.BLOQUEIO_ACESSO_INTEGRADOR)).getBody())
                .isEqualTo("@sistema");
    }

    @Test
    void noSia7OTokenEVerificadoSemOPrefixoEOBloqueioNaoSeAplica() {
        // APP_CONFIG is a static shared by the whole application, so this switch applies to every
        // later call in this test.
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);

        assertThat(login("Bearer " + token("ciclano", Constants.BLOQUEIO_ACESSO_INTEGRADOR)).getBody())
                .isEqualTo("ciclano");
        // Even though the block is not applied under SIA7, a token signed with the wrong key is
        // still refused.
        assertThat(login("Bearer " + forjado()).getStatusCode())
                .isEqualTo(HttpStatus.FORBIDDEN);
    }

    @Test
    void foraDeUmaRequisicaoAutenticadaOLoginEOPadrao() {
        // No request is bound to this thread, so getLogin has no token to read and returns
        // Constants.USUARIO_DEFAULT. The service tests rely on this when they check the stamped
        // login.
        assertThat(TokenUtil.getLogin()).isEqualTo(Constants.USUARIO_DEFAULT);
    }
}
