/*
 * Repository listing TipoInscricao rows by property kind, by code or by description.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.enums.TipoImovel;
import br.com.zalleto.sia.abertura.application.model.TipoInscricao;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TipoInscricaoRepository extends JpaRepository<TipoInscricao, Integer> {

    List<TipoInscricao> findByTipoImovelOrderById(TipoImovel tipoImovel);

    /**
     * Returns a list ordered by id rather than an Optional, so repeated codes or descriptions
     * never raise an error.
     */
    List<TipoInscricao> findByCodigoOrderById(Integer codigo);

    List<TipoInscricao> findByDescricaoIgnoreCaseOrderById(String descricao);
}
