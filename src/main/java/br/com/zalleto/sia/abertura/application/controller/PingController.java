/*
 * Exposes a GET ping endpoint that returns the shared status singleton, stamped with the server
 * name and version read from configuration.
 */
package br.com.zalleto.sia.abertura.application.controller;

import br.com.zalleto.sia.abertura.util.ZalletoApiStatus;

import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Status da Api")
@RestController
public class PingController {

    /**
     * Neither property has a default, so the context fails to start if either is missing.
     */
    @Value("${br.com.zalleto.swagger.name}")
    private String server;
    @Value("${br.com.zalleto.swagger.version}")
    private String serverVersion;

    @GetMapping(path = "/ping")
    ResponseEntity<ZalletoApiStatus> ping() {
        // Each call writes the name and version onto the same shared instance before returning it
        // with status 200.
        return ResponseEntity.status(200).body(ZalletoApiStatus.getInstance().setServer(server).setServerVersion(serverVersion));
    }

}
