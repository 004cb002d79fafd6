/*
 * Feign client for SIA8 contribuintes under /principal/contribuintes, offering creation, lookup by
 * codCnt, filtered search and update. Creation takes a GrContribuintesInsercao, while lookup,
 * search and update use GrContribuintes. A record read with the lookup can therefore be sent back
 * to the update, but not to the creation call.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintes;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintesInsercao;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "sia8-contribuintes", url = "${zalleto.api.sia8.base-url}")
public interface ContribuinteClient {

    /**
     * The POST body is the insertion type, and the created record is read back as a
     * GrContribuintes.
     */
    @PostMapping("/principal/contribuintes")
    GrContribuintes cadastrarContribuinte(@RequestBody GrContribuintesInsercao contribuinte);

    /**
     * codCnt is sent as a path segment.
     */
    @GetMapping("/principal/contribuintes/{codCnt}")
    GrContribuintes buscarContribuintePeloCadastro(@PathVariable("codCnt") String codCnt);

    /**
     * The filter string is passed unchanged as the filter query parameter; the answer is a
     * PageResult of GrContribuintes.
     */
    @GetMapping("/principal/contribuintes")
    PageResult<GrContribuintes> buscarContribuintes(@RequestParam("filter") String filter);

    /**
     * Children carry an objectState telling the server to insert, replace or keep them.
     */
    @PutMapping("/principal/contribuintes/{codCnt}")
    void atualizarContribuinte(@PathVariable("codCnt") String codCnt, @RequestBody GrContribuintes contribuinte);
}
