/*
 * Looks up natureza jurídica records by id and returns either the entity or its DTO from
 * NaturezaJuridicaDTOMapper. The DTO lookup is built on the entity lookup, so both treat a null id
 * the same way.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.controller.mapper.NaturezaJuridicaDTOMapper;
import br.com.zalleto.sia.abertura.application.dto.abertura.NaturezaJuridicaDTO;
import br.com.zalleto.sia.abertura.application.model.NaturezaJuridica;
import br.com.zalleto.sia.abertura.application.repository.NaturezaJuridicaRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NaturezaJuridicaService {

    private final NaturezaJuridicaRepository naturezaJuridicaRepository;

    private final NaturezaJuridicaDTOMapper naturezaJuridicaDTOMapper;

    @Autowired
    public NaturezaJuridicaService(NaturezaJuridicaRepository naturezaJuridicaRepository,
                                   NaturezaJuridicaDTOMapper naturezaJuridicaDTOMapper) {
        this.naturezaJuridicaRepository = naturezaJuridicaRepository;
        this.naturezaJuridicaDTOMapper = naturezaJuridicaDTOMapper;
    }

    /**
     * A null id gives empty without reaching the repository, because Spring Data's findById
     * rejects a null id.
     */
    public Optional<NaturezaJuridica> findById(final Integer id) {
        return id == null ? Optional.empty() : naturezaJuridicaRepository.findById(id);
    }

    /**
     * Returns null for a null or unknown id.
     */
    public NaturezaJuridicaDTO buscarNaturezaDTO(final Integer id) {
        // An id the repository does not know comes back as an empty Optional, which orElse turns
        // into null. The mapper is called only for an entity that was found.
        return findById(id).map(naturezaJuridicaDTOMapper::toDto).orElse(null);
    }
}
