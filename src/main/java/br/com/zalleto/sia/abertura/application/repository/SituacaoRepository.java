/*
 * Repository for Situacao rows restricted to a set of situation types and filtered either by
 * status or by code.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;
import br.com.zalleto.sia.abertura.application.model.Situacao;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SituacaoRepository extends JpaRepository<Situacao, Integer> {

    /**
     * Several rows can match, so both finders return all of them ordered by id; the first element
     * is the lowest-id match.
     */
    List<Situacao> findByStatusAndTipoInOrderById(StatusSolicitacao status, Collection<TipoSolicitacaoSituacao> tipos);

    List<Situacao> findByCodigoAndTipoInOrderById(String codigo, Collection<TipoSolicitacaoSituacao> tipos);
}
