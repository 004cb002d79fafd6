/*
 * Repository loading all forma de atuacao rows of one request, selected by the request id.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoFormaAtuacao;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SolicitacaoFormaAtuacaoRepository extends JpaRepository<SolicitacaoFormaAtuacao, Long> {

    /**
     * No join fetch: each row comes back alone, and any lazy association on it needs an open
     * session to be read.
     */
    @Query("select fa from SolicitacaoFormaAtuacao fa where fa.solicitacao.id = :id")
    Set<SolicitacaoFormaAtuacao> findBySolicitacao(@Param("id") Long solicitacaoId);
}
