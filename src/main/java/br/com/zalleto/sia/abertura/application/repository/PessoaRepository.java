/*
 * Repository resolving a Pessoa from a document number together with its person type. The same
 * document under another TipoPessoa is a separate match.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.enums.TipoPessoa;
import br.com.zalleto.sia.abertura.application.model.Pessoa;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PessoaRepository extends JpaRepository<Pessoa, Long> {

    /**
     * The oldest Pessoa with the document and type, so a duplicated document still resolves to one.
     */
    Optional<Pessoa> findFirstByDocumentoAndTipoOrderById(String documento, TipoPessoa tipo);
}
