package br.com.zalleto.sia.abertura.application.controller;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.support.IntegrationTest;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class PingControllerTest extends IntegrationTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void pingAnswersTheStatusWithoutAToken() {
        ResponseEntity<JsonNode> response = restTemplate.getForEntity("/ping", JsonNode.class);

        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(response.getBody().get("server").asText()).isEqualTo("SIA Abertura de Empresas");
        assertThat(response.getBody().get("serverVersion").asText()).isEqualTo("1.0.0");
        assertThat(response.getBody().get("serverStarted").asText()).isNotBlank();
    }
}
