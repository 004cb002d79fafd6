/*
 * Repository loading all licence rows of one request, selected by the request id.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoLicenca;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SolicitacaoLicencaRepository extends JpaRepository<SolicitacaoLicenca, Long> {

    /**
     * No join fetch: any lazy association on these rows must be read while a session is still
     * open.
     */
    @Query("select l from SolicitacaoLicenca l where l.solicitacao.id = :id")
    Set<SolicitacaoLicenca> findBySolicitacao(@Param("id") Long solicitacaoId);
}
