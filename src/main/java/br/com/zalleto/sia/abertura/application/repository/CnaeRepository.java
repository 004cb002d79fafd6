/*
 * Spring Data repository for Cnae, with derived finders plus Specification queries through
 * JpaSpecificationExecutor.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.Cnae;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

@Repository
public interface CnaeRepository extends JpaRepository<Cnae, Integer>,
        JpaSpecificationExecutor<Cnae> {

    /**
     * Returns an Optional, so two rows with the same codigo make this throw rather than pick one.
     */
    Optional<Cnae> findByCodigo(String codigo);

    Iterable<Cnae> findAllByCodSiaIsNull();

    Iterable<Cnae> findAllByCodAtiIsNull();
}
