/*
 * CRUD repository for attachment rows. ArquivoService saves batches through saveAll and reads
 * single rows by id.
 */
package br.com.zalleto.sia.abertura.application.repository;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoAnexo;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SolicitacaoAnexoRepository extends JpaRepository<SolicitacaoAnexo, Long> {
}
