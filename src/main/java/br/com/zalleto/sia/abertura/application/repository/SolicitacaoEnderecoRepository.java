/*
 * Repository loading all address links of one request in a single query, with the related lookup
 * data already filled in.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SolicitacaoEnderecoRepository extends JpaRepository<SolicitacaoEndereco, Long> {

    /**
     * The address is fetched with its street type, municipality and inscription type.
     */
    @Query("select se from SolicitacaoEndereco se"
            + " left join fetch se.endereco edr"
            + " left join fetch edr.tipoLogradouro tpl"
            + " left join fetch edr.municipio mun"
            + " left join fetch se.tipoInscricao tpi"
            + " where se.solicitacao.id = :id")
    Set<SolicitacaoEndereco> findBySolicitacao(@Param("id") Long solicitacaoId);
}
