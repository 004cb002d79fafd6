/*
 * Repository for Questao, searched by exact text or by request type.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.model.Questao;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QuestaoRepository extends JpaRepository<Questao, Long> {

    /**
     * Returns a List rather than an Optional, so several questions with identical text all come
     * back without error.
     */
    List<Questao> findByTexto(String texto);

    List<Questao> findByTipoSolicitacao(TipoSolicitacao tipoSolicitacao);
}
