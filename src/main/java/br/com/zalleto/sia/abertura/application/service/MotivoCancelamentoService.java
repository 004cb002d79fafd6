/*
 * Service for MotivoCancelamento records: lookups by id or by the configured default id, paged
 * listing with an optional RSQL filter, and save, update and delete through
 * MotivoCancelamentoRepository. Saves and updates stamp audit fields before persisting. Delete
 * refuses the record that Constants.APP_CONFIG names as the default, so findPadrao keeps pointing
 * at an existing row.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.MotivoCancelamento;
import br.com.zalleto.sia.abertura.application.repository.MotivoCancelamentoRepository;
import br.com.zalleto.sia.abertura.util.TokenUtil;
import br.com.zalleto.sia.abertura.util.rsql.CustomRsqlVisitor;

import cz.jirutka.rsql.parser.RSQLParser;

import java.time.LocalDateTime;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class MotivoCancelamentoService {

   @PersistenceContext
   private EntityManager entityManager;

   private final MotivoCancelamentoRepository motivoCancelamentoRepository;
   private final RSQLParser rsqlParser;

   @Autowired
   public MotivoCancelamentoService(MotivoCancelamentoRepository motivoCancelamentoRepository, RSQLParser rsqlParser) {
      this.motivoCancelamentoRepository = motivoCancelamentoRepository;
      this.rsqlParser = rsqlParser;
   }

   public Optional<MotivoCancelamento> findById(final Long id) {
      return motivoCancelamentoRepository.findById(id);
   }

   /**
    * Retorna o motivo de cancelamento definido como padrão nas configurações.
    *
    * @return o motivo padrão, ou vazio caso a configuração não esteja definida ou o registro não exista
    */
   public Optional<MotivoCancelamento> findPadrao() {
      Long idPadrao = Constants.APP_CONFIG.getIdMotivoCancelamentoPadrao();
      // A null configured id returns empty without any repository call, and a configured id with
      // no matching row also yields empty.
      return idPadrao == null ? Optional.empty() : motivoCancelamentoRepository.findById(idPadrao);
   }

   public Page<MotivoCancelamento> findAll(PageRequestDTO pageRequestDTO) {
      Sort sort = pageRequestDTO.getSortArgument();
      PageRequest pageRequest = PageRequest.of(pageRequestDTO.getPageIndex(), pageRequestDTO.getPageSize(), sort);

      // A null, empty or whitespace-only query lists every record on the requested page. Anything
      // else must parse as RSQL, and a malformed query makes the parser throw instead of falling
      // back to an unfiltered list.
      if (StringUtils.isBlank(pageRequestDTO.getQuery())) {
         return motivoCancelamentoRepository.findAll(pageRequest);
      }

      CustomRsqlVisitor<MotivoCancelamento> rsqlVisitor = new CustomRsqlVisitor<>(entityManager);
      // The visitor turns the parsed RSQL tree into a Specification, which uses the same page and
      // sort as the unfiltered branch.
      Specification<MotivoCancelamento> specification = rsqlParser.parse(pageRequestDTO.getQuery()).accept(rsqlVisitor);
      return motivoCancelamentoRepository.findAll(specification, pageRequest);
   }

   public MotivoCancelamento salvar(MotivoCancelamento motivo) {
      // Only the inclusion pair is stamped here. atualizar stamps the alteration pair instead, and
      // both end in the same repository save.
      motivo.setLoginInclusao(TokenUtil.getLogin());
      motivo.setDataInclusao(LocalDateTime.now());
      return motivoCancelamentoRepository.save(motivo);
   }

   public MotivoCancelamento atualizar(MotivoCancelamento motivo) {
      motivo.setLoginAlteracao(TokenUtil.getLogin());
      motivo.setDataAlteracao(LocalDateTime.now());
      return motivoCancelamentoRepository.save(motivo);
   }

   public void delete(final Long id) {
      // Compares against the configured default id. For example, with a default of 5, delete(5)
      // throws ZalletoException and delete(6) proceeds. With no default configured the comparison
      // is false, and any id may be deleted.
      if (id.equals(Constants.APP_CONFIG.getIdMotivoCancelamentoPadrao())) {
         throw new ZalletoException("Este motivo está definido como padrão nas configurações. "
                 + "Altere o motivo padrão antes de excluí-lo.");
      }
      motivoCancelamentoRepository.deleteById(id);
   }
}
