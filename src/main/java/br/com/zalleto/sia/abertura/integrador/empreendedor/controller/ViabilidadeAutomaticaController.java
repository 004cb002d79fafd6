/*
 * REST entry points under /api-viabilidade-automatica/integracao-prefeitura that pass address
 * lookups and automatic address analysis straight to ViabilidadeAutomaticaService. The controller
 * itself validates nothing; it maps HTTP parameters and bodies to service calls and chooses the
 * response form.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.controller;

import br.com.zalleto.sia.abertura.integrador.empreendedor.dto.AnaliseEnderecoAutomaticoRequestDTO;
import br.com.zalleto.sia.abertura.integrador.empreendedor.dto.AnaliseEnderecoAutomaticoResponseDTO;
import br.com.zalleto.sia.abertura.integrador.empreendedor.dto.ConsultaEnderecamentoResponseDTO;
import br.com.zalleto.sia.abertura.integrador.empreendedor.service.ViabilidadeAutomaticaService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Empreendedor Digital - Viabilidade automática (Balcão Único)")
@RestController
@RequestMapping(path = "/api-viabilidade-automatica/integracao-prefeitura")
public class ViabilidadeAutomaticaController {

    private final ViabilidadeAutomaticaService service;

    @Autowired
    public ViabilidadeAutomaticaController(ViabilidadeAutomaticaService service) {
        this.service = service;
    }

    @Operation(summary = "Consulta de endereçamento por logradouro/número, CEP ou IPTU")
    @GetMapping("/enderecos")
    ResponseEntity<List<ConsultaEnderecamentoResponseDTO>> consultarEnderecamento(
            @RequestParam(required = false) String descricaoLogradouro,
            @RequestParam(required = false) String numeroLogradouro,
            @RequestParam(required = false) String cep,
            @RequestParam(required = false) String iptu) {
        List<ConsultaEnderecamentoResponseDTO> enderecos =
                service.consultarEnderecamento(descricaoLogradouro, numeroLogradouro, cep, iptu);
        // An empty result still answers 200, but with no body rather than an empty JSON array, so
        // clients must handle a missing body. A non-empty list is returned as is.
        return enderecos.isEmpty() ? ResponseEntity.ok().build() : ResponseEntity.ok(enderecos);
    }

    @Operation(summary = "Análise de endereço automático: deferimento/indeferimento dos CNAEs no endereço")
    @PostMapping("/analise-endereco")
    ResponseEntity<AnaliseEnderecoAutomaticoResponseDTO> analisarEndereco(
            @RequestBody AnaliseEnderecoAutomaticoRequestDTO request) {
        // The body is bound through the DTO's builders and passed on without checks. Whatever the
        // service returns is wrapped in a 200 response.
        return ResponseEntity.ok(service.analisarEndereco(request));
    }

}
