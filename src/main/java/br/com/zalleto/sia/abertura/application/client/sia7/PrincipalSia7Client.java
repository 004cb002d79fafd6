/*
 * Feign client for SIA7 principal reference data: paged searches of logradouros, bairros, tipos de
 * logradouro and contribuintes, plus lookup, creation and update of a single contribuinte. Every
 * search takes the same four values, sent as the query parameters query, pagina, tamanho and
 * ordenacao, and answers a PageResponseSia7DTO of the matching DTO type.
 */
package br.com.zalleto.sia.abertura.application.client.sia7;

import br.com.zalleto.sia.abertura.application.dto.sia7.CepTipologiaDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrBairroDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrContribuintesDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrLograDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.PageResponseSia7DTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "principal-sia7", url = "${zalleto.api.sia7.base-url}/servicosweb-ws/rest/principal")
public interface PrincipalSia7Client {

    /**
     * Search of logradouros, answered as a page of GrLograDTO; the two searches below follow the
     * same parameter shape.
     */
    @GetMapping("/logradouros")
    PageResponseSia7DTO<GrLograDTO> findAllLogradouros(@RequestParam("query") String query,
                                                       @RequestParam("pagina") Integer pagina,
                                                       @RequestParam("tamanho") Integer tamanho,
                                                       @RequestParam("ordenacao") String ordenacao);

    /**
     * Search of bairros, answered as a page of GrBairroDTO.
     */
    @GetMapping("/bairros")
    PageResponseSia7DTO<GrBairroDTO> findAllBairros(@RequestParam("query") String query,
                                                    @RequestParam("pagina") Integer pagina,
                                                    @RequestParam("tamanho") Integer tamanho,
                                                    @RequestParam("ordenacao") String ordenacao);

    /**
     * Search of tipos de logradouro, answered as a page of CepTipologiaDTO.
     */
    @GetMapping("/tipos-logradouro")
    PageResponseSia7DTO<CepTipologiaDTO> findAllTiposLogradouro(@RequestParam("query") String query,
                                                                @RequestParam("pagina") Integer pagina,
                                                                @RequestParam("tamanho") Integer tamanho,
                                                                @RequestParam("ordenacao") String ordenacao);

    // contribuintes
    @GetMapping("/contribuintes")
    PageResponseSia7DTO<GrContribuintesDTO> findAllContribuintes(@RequestParam("query") String query,
                                                                 @RequestParam("pagina") Integer pagina,
                                                                 @RequestParam("tamanho") Integer tamanho,
                                                                 @RequestParam("ordenacao") String ordenacao);

    /**
     * Looks up one contribuinte by codCnt, which is sent as a path segment rather than a query
     * parameter.
     */
    @GetMapping("/contribuintes/{codCnt}")
    GrContribuintesDTO findContribuinteById(@PathVariable("codCnt") String codCnt);

    /**
     * Creates a contribuinte by sending the DTO as the JSON body of a POST; the answer is read
     * back as a GrContribuintesDTO.
     */
    @PostMapping("/contribuintes")
    GrContribuintesDTO salvarContribuinte(@RequestBody GrContribuintesDTO contribuinte);

    /**
     * The PUT goes to the collection path itself with no code in the URL, so the record to change
     * can only be identified from the body; no answer body is read.
     */
    @PutMapping("/contribuintes")
    void atualizarContribuinte(@RequestBody GrContribuintesDTO contribuinte);
}
