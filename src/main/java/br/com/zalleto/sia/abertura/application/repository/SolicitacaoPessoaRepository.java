/*
 * Repository loading the people linked to one request in a single query, with each person's
 * contacts and addresses.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SolicitacaoPessoaRepository extends JpaRepository<SolicitacaoPessoa, Long> {

    /**
     * The Pessoa is fetched with the link, with the contacts and addresses that update and the
     * SIA synchronisation read after the transaction.
     */
    @Query("select sp from SolicitacaoPessoa sp"
            + " left join fetch sp.pessoa p"
            + " left join fetch p.contatos"
            + " left join fetch p.enderecos pe"
            + " left join fetch pe.endereco"
            + " where sp.solicitacao.id = :id")
    Set<SolicitacaoPessoa> findBySolicitacao(@Param("id") Long solicitacaoId);
}
