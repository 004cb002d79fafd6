/*
 * Spring Data repository for MotivoCancelamento rows keyed by Long, offering the inherited CRUD,
 * paging and Specification queries with no methods of its own.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.MotivoCancelamento;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

@Repository
public interface MotivoCancelamentoRepository extends JpaRepository<MotivoCancelamento, Long>,
        JpaSpecificationExecutor<MotivoCancelamento> {
}
