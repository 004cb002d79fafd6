/*
 * Repository loading the events of one request together with their REDESIM event.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoEvento;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SolicitacaoEventoRepository extends JpaRepository<SolicitacaoEvento, Long> {

    /**
     * The REDESIM event is fetched with the link.
     */
    @Query("select ev from SolicitacaoEvento ev"
            + " left join fetch ev.eventoRedesim evr"
            + " where ev.solicitacao.id = :id")
    Set<SolicitacaoEvento> findBySolicitacao(@Param("id") Long solicitacaoId);
}
