/*
 * Forwards a filter string to the SIA8 address client for streets, neighbourhoods and typologies,
 * and returns the page it gets. A null answer is swapped for an empty PageResult from the builder.
 * The filter is passed as is, with no trimming or checks.
 */
package br.com.zalleto.sia.abertura.application.service.sia8;

import br.com.zalleto.sia.abertura.application.client.sia8.EnderecoClient;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Bairro;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Logradouro;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Tipologia;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * SIA8 address reference data. Filters are "col,op,value" (op eq or c); an empty answer gives an
 * empty page, never null.
 */
@Service
@AllArgsConstructor
public class EnderecoService {

    private final EnderecoClient enderecoClient;

    public PageResult<Logradouro> buscarLogradouros(final String filtro) {
        final PageResult<Logradouro> result = enderecoClient.buscarLogradouros(filtro);
        return result != null ? result : PageResult.<Logradouro>builder().build();
    }

    public PageResult<Bairro> buscarBairros(final String filtro) {
        final PageResult<Bairro> result = enderecoClient.buscarBairros(filtro);
        return result != null ? result : PageResult.<Bairro>builder().build();
    }

    /**
     * The public name speaks of street types, but the call goes to the client's typology lookup
     * and the result holds Tipologia records.
     */
    public PageResult<Tipologia> buscarTipoLogradouros(final String filtro) {
        final PageResult<Tipologia> result = enderecoClient.buscarTipologias(filtro);
        return result != null ? result : PageResult.<Tipologia>builder().build();
    }
}
