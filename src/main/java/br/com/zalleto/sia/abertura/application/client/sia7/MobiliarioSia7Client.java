/*
 * Declares a declarative HTTP client for a remote REST service, grouped by tab: the mobiliário
 * record itself, its CNAE links and activities, its sócios, escritórios, and lookup lists of
 * tipo-cadastro and tipo-empresa. Spring Cloud OpenFeign builds the implementation when the
 * context starts, and every path is relative to the configured base URL plus a fixed suffix. All
 * listing calls share one contract: a query string, page number, page size and ordering in, a page
 * wrapper out. Single-record and per-company calls return plain lists or objects instead.
 */
package br.com.zalleto.sia.abertura.application.client.sia7;

import br.com.zalleto.sia.abertura.application.dto.sia7.LiAtivdesdoDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiCadAtivDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiCadcnaeDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiCnaeAtivdesdoDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiCnaeDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiEscritorioDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiMobilDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiSociosDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiTipocadastroDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiTipoempresaDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.PageResponseSia7DTO;

import java.util.List;
import java.util.Optional;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The URL placeholder is resolved from configuration when the proxy bean is created, and the
 * client name identifies this client among the application's Feign clients.
 */
@FeignClient(name = "mobiliario-sia7", url = "${zalleto.api.sia7.base-url}/servicosweb-ws/rest/mobiliario")
public interface MobiliarioSia7Client {

    // mobiliário
    @PostMapping(value = "/empresas")
    LiMobilDTO salvarMobiliario(@RequestBody LiMobilDTO mobiliario);
    /**
     * The id goes into the path as given. With Feign's default error decoding, a non-2xx response
     * raises an exception rather than returning null.
     */
    @GetMapping(value = "/empresas/{codigoMbl}")
    LiMobilDTO findMobiliarioById(@PathVariable("codigoMbl") String codigoMbl);
    /**
     * Only query names its request parameter in the annotation. The other three have no name
     * there, so renaming those Java parameters can change the keys that are sent.
     */
    @GetMapping(value = "/empresas")
    PageResponseSia7DTO<LiMobilDTO> findAllMobiliario(
            @RequestParam("query") String query,
            @RequestParam Integer pagina,
            @RequestParam Integer tamanho,
            @RequestParam String ordenacao);
    /**
     * Unlike the save call, the update returns no body, so a caller that needs the stored state
     * must read it again.
     */
    @PutMapping(value = "/empresas")
    void atualizarMobiliario(@RequestBody LiMobilDTO mobiliario);

    //Aba Atividades
    @PostMapping(value = "/liCadcnae")
    void vincularCnae(@RequestBody LiCadcnaeDTO cadcnae);

    /**
     * The DELETE carries a body: the link to remove is identified by the whole LiCadcnaeDTO, not
     * by path variables.
     */
    @DeleteMapping("/liCadcnae")
    void removerVinculoAtividade(@RequestBody LiCadcnaeDTO cadcnae);

    /**
     * The result is wrapped in Optional so callers handle an absent body. Whether a not-found
     * response becomes an empty Optional or an exception depends on the client's decoder settings.
     */
    @GetMapping(value = "/cnaes/{codigoCnae}")
    Optional<LiCnaeDTO> findCnaeById(@PathVariable("codigoCnae") String codigoCnae);

    @GetMapping(value = "/cnaes")
    PageResponseSia7DTO<LiCnaeDTO> findAllCnaes(@RequestParam String query,
                                          @RequestParam Integer pagina,
                                          @RequestParam Integer tamanho,
                                          @RequestParam String ordenacao);

    /**
     * The parameter has no annotation, and Feign sends such an unannotated argument as the request
     * body, like the annotated POST calls.
     */
    @PostMapping(value = "/cnaes")
    LiCnaeDTO inserirCnae(LiCnaeDTO cnae);

    /**
     * Returns every desdobro for one CNAE code as a plain list, not paged.
     */
    @GetMapping(value = "/cnae-atividade-desdobro/{codigoCnae}")
    List<LiCnaeAtivdesdoDTO> recuperarDesdobros(@PathVariable("codigoCnae") String codigoCnae);

    @GetMapping(value = "/atividades-desdobro")
    PageResponseSia7DTO<LiAtivdesdoDTO> listarAtvMunicipais(
            @RequestParam String query,
            @RequestParam Integer pagina,
            @RequestParam Integer tamanho,
            @RequestParam String ordenacao);

    /**
     * The whole activity list for the company comes back in one call, with no paging.
     */
    @GetMapping(value = "/liCadativ/{codMbl}")
    List<LiCadAtivDTO> listarAtividadesEmpresa(@PathVariable("codMbl") String codMbl);

    @PostMapping(value = "/liCadativ")
    void vincularAtividades(@RequestBody LiCadAtivDTO atividade);

    /**
     * Returns the company's CNAE links as LiCadcnaeDTO, the same type that vincularCnae and
     * removerVinculoAtividade send.
     */
    @GetMapping(value = "/empresas/{codigoMbl}/cnaes")
    List<LiCadcnaeDTO> buscarCnaesEmpresas(@PathVariable("codigoMbl") String codigoMbl);
    // Aba sócios
    @PostMapping(value = "/lisocios")
    void vincularSocio(@RequestBody LiSociosDTO socio);

    @PutMapping(value = "/lisocios")
    void atualizarSocio(@RequestBody LiSociosDTO socio);

    @GetMapping(value = "/empresas/{codigoMbl}/socios")
    List<LiSociosDTO> buscarSociosEmpresas(@PathVariable("codigoMbl") String codigoMbl);

    // Aba escritórios
    @GetMapping(value = "/escritorios")
    PageResponseSia7DTO<LiEscritorioDTO> findAllEscritorios(@RequestParam String query,
                                                            @RequestParam Integer pagina,
                                                            @RequestParam Integer tamanho,
                                                            @RequestParam String ordenacao);

    /**
     * The escritório key is an Integer, unlike the String keys used for empresas and CNAEs.
     */
    @GetMapping(value = "/escritorios/{codEsc}")
    Optional<LiEscritorioDTO> findEscritorioById(@PathVariable("codEsc") Integer codEsc);

    @PostMapping(value = "/escritorios")
    LiEscritorioDTO addEscritorio(@RequestBody LiEscritorioDTO escritorio);

    @PutMapping(value = "/escritorios")
    void atualizarEscritorio(@RequestBody LiEscritorioDTO escritorio);

    // Aba inscrição
    @GetMapping(value = "/tipo-cadastro")
    PageResponseSia7DTO<LiTipocadastroDTO> findAllTipoCadastro(@RequestParam String query,
                                                               @RequestParam Integer pagina,
                                                               @RequestParam Integer tamanho,
                                                               @RequestParam String ordenacao);

    @GetMapping(value = "/tipo-empresa")
    PageResponseSia7DTO<LiTipoempresaDTO> findAllTipoEmpresa(@RequestParam String query,
                                                             @RequestParam Integer pagina,
                                                             @RequestParam Integer tamanho,
                                                             @RequestParam String ordenacao);
}
