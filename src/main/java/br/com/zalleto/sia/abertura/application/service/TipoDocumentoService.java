/*
 * Looks up document types by id, giving empty for a null id instead of calling the repository.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.model.TipoDocumento;
import br.com.zalleto.sia.abertura.application.repository.TipoDocumentoRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TipoDocumentoService {

    private final TipoDocumentoRepository tipoDocumentoRepository;

    @Autowired
    public TipoDocumentoService(TipoDocumentoRepository tipoDocumentoRepository) {
        this.tipoDocumentoRepository = tipoDocumentoRepository;
    }

    /**
     * Null is checked here because the repository's findById does not accept it.
     */
    public Optional<TipoDocumento> findById(final Integer id) {
        return id == null ? Optional.empty() : tipoDocumentoRepository.findById(id);
    }
}
