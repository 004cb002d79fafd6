/*
 * Finds inscription types by property type, code or description. Each repository query returns
 * every match in id order, and doSistema narrows that list to the entry of the configured
 * integrating system, falling back to an entry without a system.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.enums.TipoImovel;
import br.com.zalleto.sia.abertura.application.model.TipoInscricao;
import br.com.zalleto.sia.abertura.application.repository.TipoInscricaoRepository;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Inscription types are registered per integrating system. Every lookup prefers the type of the
 * configured system, then one registered without a system; types of other systems never match.
 */
@Service
public class TipoInscricaoService {

    private final TipoInscricaoRepository tipoInscricaoRepository;

    @Autowired
    public TipoInscricaoService(TipoInscricaoRepository tipoInscricaoRepository) {
        this.tipoInscricaoRepository = tipoInscricaoRepository;
    }

    /**
     * A null key gives empty without running a query.
     */
    public Optional<TipoInscricao> findByTipoImovel(final TipoImovel tipoImovel) {
        return tipoImovel == null ? Optional.empty() : doSistema(tipoInscricaoRepository.findByTipoImovelOrderById(tipoImovel));
    }

    public Optional<TipoInscricao> findByCodigo(final Integer codigo) {
        return codigo == null ? Optional.empty() : doSistema(tipoInscricaoRepository.findByCodigoOrderById(codigo));
    }

    public Optional<TipoInscricao> findByDescricao(final String descricao) {
        if (StringUtils.isBlank(descricao)) {
            return Optional.empty();
        }
        // The description is trimmed before the case-insensitive query, so surrounding spaces in
        // the input never prevent a match.
        return doSistema(tipoInscricaoRepository.findByDescricaoIgnoreCaseOrderById(descricao.trim()));
    }

    private static Optional<TipoInscricao> doSistema(final List<TipoInscricao> tipos) {
        // Read from Constants.APP_CONFIG on every lookup, not at construction.
        final var sistema = Constants.APP_CONFIG.getSistemaIntegrador();
        // Systems are compared with ==. For matches id 1 (other system), id 2 (no system) and id 4
        // (configured system), the result is id 4. Without id 4 it is id 2, and with only id 1 it
        // is empty.
        return tipos.stream()
                .filter(t -> t.getSistemaIntegrador() == sistema)
                .findFirst()
                .or(() -> tipos.stream().filter(t -> t.getSistemaIntegrador() == null).findFirst());
    }
}
