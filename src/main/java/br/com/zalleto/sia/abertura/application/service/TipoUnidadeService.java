/*
 * Read-only service that finds a TipoUnidade by id, handing each lookup to the repository that
 * Spring injects through the constructor.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.model.TipoUnidade;
import br.com.zalleto.sia.abertura.application.repository.TipoUnidadeRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TipoUnidadeService {

    private final TipoUnidadeRepository tipoUnidadeRepository;

    @Autowired
    public TipoUnidadeService(TipoUnidadeRepository tipoUnidadeRepository) {
        this.tipoUnidadeRepository = tipoUnidadeRepository;
    }

    public Optional<TipoUnidade> findById(final Integer id) {
        // A null id returns an empty Optional without calling the repository, so callers treat a
        // null id and an unknown id the same way.
        return id == null ? Optional.empty() : tipoUnidadeRepository.findById(id);
    }
}
