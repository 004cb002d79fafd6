/*
 * Repository for street types, offering exact lookups and Specification queries.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.TipoLogradouro;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

@Repository
public interface TipoLogradouroRepository extends JpaRepository<TipoLogradouro, Integer>,
        JpaSpecificationExecutor<TipoLogradouro> {

    /**
     * Exact match with no IgnoreCase. Both finders return an Optional, so more than one row with
     * the same value makes Spring Data throw.
     */
    Optional<TipoLogradouro> findByAbreviatura(String abreviatura);

    Optional<TipoLogradouro> findByDescricao(String descricao);
}
