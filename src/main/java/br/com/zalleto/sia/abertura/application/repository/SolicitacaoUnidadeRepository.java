/*
 * Repository loading the units of one request with their unit type.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoUnidade;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SolicitacaoUnidadeRepository extends JpaRepository<SolicitacaoUnidade, Long> {

    /**
     * The unit type is fetched with the unit.
     */
    @Query("select u from SolicitacaoUnidade u"
            + " left join fetch u.tipoUnidade tpu"
            + " where u.solicitacao.id = :id")
    Set<SolicitacaoUnidade> findBySolicitacao(@Param("id") Long solicitacaoId);
}
