/*
 * Repository listing Orgao rows whose type belongs to a given set of situation types.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;
import br.com.zalleto.sia.abertura.application.model.Orgao;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OrgaoRepository extends JpaRepository<Orgao, Long> {

    /**
     * Matches every row whose tipo is in the collection, ordered by id so repeated calls return
     * the same order.
     */
    List<Orgao> findByTipoInOrderById(Collection<TipoSolicitacaoSituacao> tipos);
}
