/*
 * Serves paged lookups of streets, neighbourhoods and street types from the SIA7 client. Each
 * method unpacks a PageRequestDTO into the four query arguments the client takes, calls it, and
 * replaces a null answer with a builder-made page. The service keeps no state beyond the injected
 * client, so calls are independent of each other.
 */
package br.com.zalleto.sia.abertura.application.service.sia7;

import br.com.zalleto.sia.abertura.application.client.sia7.PrincipalSia7Client;
import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.CepTipologiaDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrBairroDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrLograDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.PageResponseSia7DTO;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * SIA7 address reference data (módulo principal). The RSQL query, zero-based page, page size and
 * sort of the request are passed as query, pagina, tamanho and ordenacao. An empty answer gives an
 * empty page, never null.
 */
@Service
@AllArgsConstructor
public class PrincipalSia7Service {

    /**
     * Every method delegates to this client. If the client's parameter order changes, the four
     * arguments passed below must change with it.
     */
    private final PrincipalSia7Client principalSia7Client;

    public PageResponseSia7DTO<GrLograDTO> findAllLogradouros(final PageRequestDTO pageRequest) {
        // The arguments go in the order query, page index, page size, sort. They are passed as
        // PageRequestDTO returns them, with no defaults or checks added here.
        final PageResponseSia7DTO<GrLograDTO> response = principalSia7Client.findAllLogradouros(
                pageRequest.getQuery(), pageRequest.getPageIndex(), pageRequest.getPageSize(), pageRequest.getSort());
        // The fallback is built fresh on each call with the builder's defaults, so callers never
        // share one empty instance.
        return response != null ? response : PageResponseSia7DTO.<GrLograDTO>builder().build();
    }

    public PageResponseSia7DTO<GrBairroDTO> findAllBairros(final PageRequestDTO pageRequest) {
        final PageResponseSia7DTO<GrBairroDTO> response = principalSia7Client.findAllBairros(
                pageRequest.getQuery(), pageRequest.getPageIndex(), pageRequest.getPageSize(), pageRequest.getSort());
        return response != null ? response : PageResponseSia7DTO.<GrBairroDTO>builder().build();
    }

    public PageResponseSia7DTO<CepTipologiaDTO> findAllTiposLogradouro(final PageRequestDTO pageRequest) {
        final PageResponseSia7DTO<CepTipologiaDTO> response = principalSia7Client.findAllTiposLogradouro(
                pageRequest.getQuery(), pageRequest.getPageIndex(), pageRequest.getPageSize(), pageRequest.getSort());
        return response != null ? response : PageResponseSia7DTO.<CepTipologiaDTO>builder().build();
    }
}
