/*
 * Spring REST controller for the calls SIGFácil makes into this system under /v1/integracao. Each
 * operation that carries a Controle goes through executar, which reads the optional Authorization
 * header, asks SIGFacilService.isValidToken to check it against the request's Controle, and only
 * then runs the service method inside a Supplier, wrapping its result in 200. A
 * SIGFacilServiceException thrown by a handler reaches falha, which answers with the exception's
 * own status and message; WS30 is the one operation that catches the exception itself. The
 * controller holds no state beyond the injected service.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.controller;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoAnexo;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Controle;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.ConsultaPreviaRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.DadosConsultaPrevia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws02Empresa.DadosSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws02Empresa.SolicitacaoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws03Documento.DadosDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws03Documento.DadosDocumentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.DadosSolicitacaoDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.SolicitacaoDocumentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws05Cancelamento.CancelamentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws05Cancelamento.DadosCancelamentoSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws06Exigencia.DadosRetornoExigencia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws06Exigencia.RetornoExigenciaRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws07Simples.DadosSimplesNacional;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws07Simples.SimplesNacionalRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco.ListEnderecoConsulta;
import br.com.zalleto.sia.abertura.integrador.sigfacil.service.SIGFacilService;
import br.com.zalleto.sia.abertura.integrador.sigfacil.service.SIGFacilServiceException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Junta's (SIGFácil) web-service operations. SecurityFilter leaves /v1/** open: each call
 * carries the orgao's query token in the Authorization header, checked against the body's
 * Controle. The download links and WS30 carry no Controle and take no token.
 */
@Tag(name = "SIGFácil - Integração com a Junta Comercial")
@RestController
@RequestMapping(path = "/v1/integracao")
public class SIGFacilController {

    /**
     * This is the only collaborator. All business work and token checking are delegated to it, and
     * the controller only routes and picks the HTTP status.
     */
    private final SIGFacilService service;

    /**
     * Constructor injection keeps the field final and lets tests build the controller with a
     * substitute service.
     */
    @Autowired
    public SIGFacilController(SIGFacilService service) {
        this.service = service;
    }

    @Operation(summary = "WS01 - Consulta prévia (viabilidade)")
    @PostMapping("/consultas-previas")
    ResponseEntity<DadosConsultaPrevia> consultaPrevia(@RequestHeader(name = HttpHeaders.AUTHORIZATION, required = false) String token,
                                                       @RequestBody ConsultaPreviaRequest request) {
        // Because the header is optional, a missing header reaches isValidToken as null instead of
        // Spring answering 400 before the method runs. A body without controle also reaches it as
        // null. The lambda defers processarConsultaPrevia until the check passes.
        return executar(request.getControle(), token, () -> service.processarConsultaPrevia(request));
    }

    @Operation(summary = "WS02 - Empresa (licenciamento)")
    @PostMapping("/empresas")
    ResponseEntity<DadosSolicitacao> empresa(@RequestHeader(name = HttpHeaders.AUTHORIZATION, required = false) String token,
                                             @RequestBody SolicitacaoRequest request) {
        // This has the same guard as consultaPrevia. It shares SolicitacaoRequest with
        // /solicitacao but calls processarEmpresa, so only the path chooses the flow.
        return executar(request.getControle(), token, () -> service.processarEmpresa(request));
    }

    @Operation(summary = "Atualização de uma solicitação em andamento")
    @PostMapping("/solicitacao")
    ResponseEntity<DadosSolicitacao> solicitacao(@RequestHeader(name = HttpHeaders.AUTHORIZATION, required = false) String token,
                                                 @RequestBody SolicitacaoRequest request) {
        // The body type is identical to /empresas, so a body posted to the wrong path is accepted
        // and run through the other service method.
        return executar(request.getControle(), token, () -> service.processarSolicitacao(request));
    }

    @Operation(summary = "WS03 - Situação de documento")
    @PostMapping("/status-documentos")
    ResponseEntity<DadosDocumento> statusDocumento(@RequestHeader(name = HttpHeaders.AUTHORIZATION, required = false) String token,
                                                   @RequestBody DadosDocumentoRequest request) {
        // The same token guard applies, and the document status returned by the service becomes
        // the 200 body.
        return executar(request.getControle(), token, () -> service.processarStatusDocumento(request));
    }

    @Operation(summary = "WS04 - Solicitação de documentos")
    @PostMapping("/solicitacoes-documentos")
    ResponseEntity<DadosSolicitacaoDocumento> solicitacaoDocumentos(@RequestHeader(name = HttpHeaders.AUTHORIZATION, required = false) String token,
                                                                    @RequestBody SolicitacaoDocumentoRequest request) {
        // This is the only operation that passes the Controle to the service as well as to the
        // token check. It reads request.getControle() twice, so both calls see the same object.
        return executar(request.getControle(), token, () -> service.processarSolicitacoesDocumentos(request, request.getControle()));
    }

    @Operation(summary = "WS05 - Cancelamento de solicitação")
    @PostMapping("/cancelamentos-solicitacao")
    ResponseEntity<DadosCancelamentoSolicitacao> cancelamento(@RequestHeader(name = HttpHeaders.AUTHORIZATION, required = false) String token,
                                                              @RequestBody CancelamentoRequest request) {
        // executar catches nothing, so a SIGFacilServiceException raised during cancellation
        // propagates to falha with its own status.
        return executar(request.getControle(), token, () -> service.processarCancelamentosSolicitacoes(request));
    }

    @Operation(summary = "WS06 - Retorno de exigências")
    @PostMapping("/retorno-exigencias")
    ResponseEntity<DadosRetornoExigencia> retornoExigencias(@RequestHeader(name = HttpHeaders.AUTHORIZATION, required = false) String token,
                                                            @RequestBody RetornoExigenciaRequest request) {
        // Exigência returns follow the same path: the token check first, then
        // processarRetornoExigencias, then 200 with its result.
        return executar(request.getControle(), token, () -> service.processarRetornoExigencias(request));
    }

    @Operation(summary = "WS07 - Dados do Simples Nacional")
    @PostMapping("/dados-simples-nacional")
    ResponseEntity<DadosSimplesNacional> simplesNacional(@RequestHeader(name = HttpHeaders.AUTHORIZATION, required = false) String token,
                                                         @RequestBody SimplesNacionalRequest request) {
        // The Simples Nacional data is processed only after the token is accepted. A refused call
        // returns 401 with no body.
        return executar(request.getControle(), token, () -> service.processarDadosSimplesNacional(request));
    }

    @Operation(summary = "WS30 - Endereço de uma inscrição imobiliária")
    @GetMapping("/consulta-endereco/{inscricao}")
    ResponseEntity<ListEnderecoConsulta> consultaEndereco(@PathVariable String inscricao) {
        // This takes no Controle and runs no token check. Since the exception is caught here,
        // falha never sees it.
        try {
            return ResponseEntity.ok(service.pesquisarInscricao(inscricao));
        } catch (SIGFacilServiceException e) {
            // Every SIGFacilServiceException becomes 404 with an empty body, whatever status and
            // message the exception carried.
            return ResponseEntity.notFound().build();
        }
    }

    /**
     * The fee link that respostaSolicitacao sends to the Junta.
     */
    @Operation(summary = "Carnê das taxas (PDF)")
    @GetMapping("/taxas/{orgao}/{codOdv}")
    ResponseEntity<InputStreamResource> taxas(@PathVariable Integer codOdv) {
        // codOdv is bound as an Integer, so a non-numeric segment fails conversion before the
        // method runs. The stream from baixarBoleto is always labelled application/pdf.
        return ResponseEntity.ok().contentType(MediaType.APPLICATION_PDF).body(service.baixarBoleto(codOdv));
    }

    /**
     * The file link that respostaSolicitacao sends to the Junta. An unknown id answers 404
     * (NotFoundException).
     */
    @Operation(summary = "Anexo da solicitação")
    @GetMapping("/arquivo/{orgao}/{idAnexo}")
    ResponseEntity<SolicitacaoAnexo> arquivo(@PathVariable Long idAnexo) {
        // idAnexo is bound as a Long, and the returned SolicitacaoAnexo is serialized by Jackson
        // as the JSON body.
        return ResponseEntity.ok(service.baixarAnexo(idAnexo));
    }

    /**
     * The operation has already logged the failure; the Junta gets its status and message.
     */
    @ExceptionHandler(SIGFacilServiceException.class)
    ResponseEntity<String> falha(SIGFacilServiceException e) {
        // The status code comes from getStatus, so each place in the service that throws chooses
        // the HTTP status. The body is the plain message text.
        return ResponseEntity.status(e.getStatus()).body(e.getMessage());
    }

    /**
     * A token that isValidToken refuses answers 401 without running the operation.
     */
    private <T> ResponseEntity<T> executar(Controle controle, String token, Supplier<T> operacao) {
        // The check runs before operacao.get(), so a refused call never starts the service
        // operation. The controle and token are passed through unchanged, including null.
        if (!service.isValidToken(controle, token)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        // A null result from the operation still answers 200 with an empty body. Exceptions from
        // get() propagate out of executar.
        return ResponseEntity.ok(operacao.get());
    }
}
