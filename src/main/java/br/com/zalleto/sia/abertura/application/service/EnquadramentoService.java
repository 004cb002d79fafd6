/*
 * Service resolving an Enquadramento by numeric code or by description. A null or blank input
 * returns empty without querying; otherwise the lowest-id match wins.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.model.Enquadramento;
import br.com.zalleto.sia.abertura.application.repository.EnquadramentoRepository;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EnquadramentoService {

    private final EnquadramentoRepository enquadramentoRepository;

    @Autowired
    public EnquadramentoService(EnquadramentoRepository enquadramentoRepository) {
        this.enquadramentoRepository = enquadramentoRepository;
    }

    public Optional<Enquadramento> findByCodigo(final Integer codigo) {
        // Null goes straight to Optional.empty(); any other code returns the lowest-id row with
        // that code.
        return codigo == null ? Optional.empty() : enquadramentoRepository.findFirstByCodigoOrderById(codigo);
    }

    /**
     * Case-insensitive and trimmed; a blank description matches nothing.
     */
    public Optional<Enquadramento> findByDescricao(final String descricao) {
        if (StringUtils.isBlank(descricao)) {
            return Optional.empty();
        }
        // Trimming before the IgnoreCase query lets " Normal " match a stored "normal"; spaces
        // inside the text are kept as given.
        return enquadramentoRepository.findFirstByDescricaoIgnoreCaseOrderById(descricao.trim());
    }
}
