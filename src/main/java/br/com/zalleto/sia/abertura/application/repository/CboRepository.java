/*
 * Spring Data repository for Cbo, keyed by Long.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.Cbo;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CboRepository extends JpaRepository<Cbo, Long> {

    /**
     * Takes the lowest id when several rows share a code, so duplicate codes never raise an error.
     */
    Optional<Cbo> findFirstByCodigoOrderById(String codigo);
}
