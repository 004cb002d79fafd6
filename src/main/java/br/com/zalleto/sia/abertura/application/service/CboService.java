/*
 * Service resolving a Cbo by its code through the repository's lowest-id lookup.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.model.Cbo;
import br.com.zalleto.sia.abertura.application.repository.CboRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CboService {

    private final CboRepository cboRepository;

    @Autowired
    public CboService(CboRepository cboRepository) {
        this.cboRepository = cboRepository;
    }

    /**
     * The code is passed on exactly as given, with no null check or trimming, so " 1234 " only
     * matches a stored value with the same spaces.
     */
    public Optional<Cbo> findByCodigo(final String codigo) {
        return cboRepository.findFirstByCodigoOrderById(codigo);
    }
}
