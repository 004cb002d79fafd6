/*
 * Sends real HTTP requests to the running application and checks two things. A plain GET on /ping
 * must succeed without an Authorization header and return a JSON status object. A CORS preflight
 * from an allowed origin must be accepted without any credentials header. TestRestTemplate makes
 * the ordinary call, and the JDK HttpClient sends the preflight to the port the test framework
 * injects.
 */
package br.com.zalleto.sia.abertura.application.controller;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.support.IntegrationTest;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class PingControllerTest extends IntegrationTest {

    @Autowired
    private TestRestTemplate restTemplate;
    /**
     * This is the random port the embedded server listens on. The preflight test builds its
     * absolute URL from it because HttpClient, unlike TestRestTemplate, has no base URL.
     */
    @LocalServerPort
    private int port;

    @Test
    void pingAnswersTheStatusWithoutAToken() {
        // No Authorization header is sent, so a 200 here shows /ping is reachable without a token.
        ResponseEntity<JsonNode> response = restTemplate.getForEntity("/ping", JsonNode.class);

        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(response.getBody().get("server").asText()).isEqualTo("SIA Abertura de Empresas");
        assertThat(response.getBody().get("serverVersion").asText()).isEqualTo("1.0.0");
        // The start time is only checked for being present, since its value depends on when the
        // application started.
        assertThat(response.getBody().get("serverStarted").asText()).isNotBlank();
    }

    /** The token travels in the Authorization header, so an allowed origin is answered without credentials. */
    @Test
    void corsAceitaAOrigemConfiguradaSemCredenciais() throws Exception {
        // An OPTIONS request carrying Origin and Access-Control-Request-* headers is a CORS
        // preflight. The body is discarded because only the status and headers are asserted.
        HttpResponse<Void> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/ping"))
                .method("OPTIONS", HttpRequest.BodyPublishers.noBody()).header("Origin", "http://localhost:4200")
                .header("Access-Control-Request-Method", "GET").header("Access-Control-Request-Headers", "authorization").build(),
                HttpResponse.BodyHandlers.discarding());

        assertThat(response.statusCode()).isEqualTo(200);
        assertThat(response.headers().firstValue("Access-Control-Allow-Origin")).hasValue("http://localhost:4200");
        // Credentials are refused by the header being absent altogether, not by a false value.
        assertThat(response.headers().firstValue("Access-Control-Allow-Credentials")).isEmpty();
    }
}
