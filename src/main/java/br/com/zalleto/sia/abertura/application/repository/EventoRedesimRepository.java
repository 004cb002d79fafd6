/*
 * Plain CRUD repository for EventoRedesim, keyed by Integer; EventoRedesimService reads it by id.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.EventoRedesim;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EventoRedesimRepository extends JpaRepository<EventoRedesim, Integer> {
}
