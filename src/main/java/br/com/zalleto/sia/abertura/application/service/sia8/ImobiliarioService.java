/*
 * Looks up SIA8 property (IPTU) records through ImobiliarioClient. It can return a page filtered
 * by inscription or a single record by its code. Both paths turn the "nothing there" cases (blank
 * or null input, a null answer, a 404) into an empty result instead of an error.
 */
package br.com.zalleto.sia.abertura.application.service.sia8;

import br.com.zalleto.sia.abertura.application.client.sia8.ImobiliarioClient;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.iptu.IpCadastro;

import java.util.Optional;

import feign.FeignException;
import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * SIA8 properties (imobiliário / IPTU cadastro).
 */
@Service
@AllArgsConstructor
public class ImobiliarioService {

    private final ImobiliarioClient imobiliarioClient;

    /**
     * Exact match on the property inscription. A blank inscription or an empty answer gives an
     * empty page (records 0), never null.
     */
    public PageResult<IpCadastro> buscarImobiliarioPelaInscricao(final String inscricao) {
        if (StringUtils.isBlank(inscricao)) {
            return PageResult.<IpCadastro>builder().build();
        }
        // The inscription is trimmed and put into a "column,operator,value" filter with eq. For
        // example, " 123 " becomes inscr_ipt,eq,123.
        final PageResult<IpCadastro> result = imobiliarioClient.buscarCadastros(String.format("inscr_ipt,eq,%s", inscricao.trim()));
        return result != null ? result : PageResult.<IpCadastro>builder().build();
    }

    /**
     * The full property with its addresses. An unknown code (404) or a null code gives empty.
     */
    public Optional<IpCadastro> buscarImobiliarioPeloCadastro(final Integer codIpt) {
        if (codIpt == null) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(imobiliarioClient.buscarCadastro(codIpt));
        } catch (FeignException.NotFound e) {
            return Optional.empty();
        }
    }
}
