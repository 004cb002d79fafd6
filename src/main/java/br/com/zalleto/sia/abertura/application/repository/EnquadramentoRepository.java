/*
 * Repository resolving an Enquadramento by numeric code or by description.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.Enquadramento;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EnquadramentoRepository extends JpaRepository<Enquadramento, Integer> {

    /**
     * Both finders take the lowest id among the matches, so duplicate codes or descriptions
     * resolve to a single row.
     */
    Optional<Enquadramento> findFirstByCodigoOrderById(Integer codigo);

    Optional<Enquadramento> findFirstByDescricaoIgnoreCaseOrderById(String descricao);
}
