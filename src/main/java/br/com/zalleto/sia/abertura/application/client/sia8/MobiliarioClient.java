/*
 * Feign client for SIA8 mobiliário records (LiMobil) under /mobiliario: search, lookup by codMbl,
 * creation and update, plus a search of escritórios. Creation and update both send and receive
 * LiMobil, so the answer of one call can be passed straight on to the other. The numeric codMbl
 * used in the URLs comes from the record that creation returns.
 */
package br.com.zalleto.sia.abertura.application.client.sia8;

import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.Escritorio;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiMobil;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "sia8-mobiliario", url = "${zalleto.api.sia8.base-url}")
public interface MobiliarioClient {

    /**
     * Filtered search; the filter string is passed unchanged as the filter query parameter.
     */
    @GetMapping("/mobiliario/mobiliarios")
    PageResult<LiMobil> buscarMobiliarios(@RequestParam("filter") String filter);

    /**
     * Answers 404 for an unknown code.
     */
    @GetMapping("/mobiliario/mobiliarios/{codMbl}")
    LiMobil buscarMobiliario(@PathVariable("codMbl") Integer codMbl);

    /**
     * The server allocates codMbl, codCadMbl and (when not sent) inscrmunMbl, and answers the
     * created record.
     */
    @PostMapping("/mobiliario/mobiliarios")
    LiMobil cadastrarMobiliario(@RequestBody LiMobil mobiliario);

    /**
     * Activities and sócios carry an objectState (INSERTED, MODIFIED, UNMODIFIED, DELETED).
     * Answers the updated record.
     */
    @PutMapping("/mobiliario/mobiliarios/{codMbl}")
    LiMobil atualizarMobiliario(@PathVariable("codMbl") Integer codMbl, @RequestBody LiMobil mobiliario);

    /**
     * Escritórios are searched the same way, through the filter query parameter, and come back as
     * a PageResult of Escritorio.
     */
    @GetMapping("/mobiliario/escritorios")
    PageResult<Escritorio> buscarEscritorios(@RequestParam("filter") String filter);
}
