/*
 * Repository loading every activity of one request in a single query, together with its CNAE, that
 * CNAE's risk and the activity's situacao.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SolicitacaoAtividadeRepository extends JpaRepository<SolicitacaoAtividade, Long> {

    /**
     * The CNAE (with its risk) and the situacao are fetched with the activity, since the viability
     * analysis reads them after reloading.
     */
    @Query("select a from SolicitacaoAtividade a"
            + " left join fetch a.cnae cnae"
            + " left join fetch cnae.riscoAssociado risco"
            + " left join fetch a.situacao sit"
            + " where a.solicitacao.id = :id")
    Set<SolicitacaoAtividade> findBySolicitacao(@Param("id") Long solicitacaoId);
}
