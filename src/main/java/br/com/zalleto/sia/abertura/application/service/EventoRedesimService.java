/*
 * Service reading an EventoRedesim by its Integer id.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.model.EventoRedesim;
import br.com.zalleto.sia.abertura.application.repository.EventoRedesimRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventoRedesimService {

    private final EventoRedesimRepository eventoRedesimRepository;

    @Autowired
    public EventoRedesimService(EventoRedesimRepository eventoRedesimRepository) {
        this.eventoRedesimRepository = eventoRedesimRepository;
    }

    public Optional<EventoRedesim> findById(final Integer id) {
        // A null id short-circuits to empty because JpaRepository.findById throws when given null.
        return id == null ? Optional.empty() : eventoRedesimRepository.findById(id);
    }
}
