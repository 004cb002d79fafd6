/*
 * Repository resolving a Municipio by IBGE code, by name and UF, or by tom, always taking the
 * lowest id.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.Municipio;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MunicipioRepository extends JpaRepository<Municipio, Long> {

    Optional<Municipio> findFirstByIbgeOrderById(Long ibge);

    /**
     * Both strings are compared ignoring case but not surrounding spaces, so callers trim first,
     * as MunicipioService does.
     */
    Optional<Municipio> findFirstByNomeIgnoreCaseAndUfIgnoreCaseOrderById(String nome, String uf);

    Optional<Municipio> findFirstByTomOrderById(String tom);
}
