/*
 * Repository loading all exigencia rows of one request, selected by the request id.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoExigencia;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SolicitacaoExigenciaRepository extends JpaRepository<SolicitacaoExigencia, Long> {

    /**
     * Only the rows themselves are loaded. Any lazy association they hold still needs an open
     * session before it can be read.
     */
    @Query("select ex from SolicitacaoExigencia ex where ex.solicitacao.id = :id")
    Set<SolicitacaoExigencia> findBySolicitacao(@Param("id") Long solicitacaoId);
}
