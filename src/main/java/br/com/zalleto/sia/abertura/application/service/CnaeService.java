/*
 * Looks up, lists and synchronizes locally stored CNAE records and links each one to its
 * counterpart in the external SIA system. The SIA version in Constants.APP_CONFIG chooses the
 * path: SIA7 asks MobiliarioSia7Service and fills codSia, while SIA8 queries CnaeClient and fills
 * codAti. Both paths stamp the change time and the login from TokenUtil and save through
 * CnaeRepository. buscarCnae resolves a CNAE given in a request by trying its id, then its code as
 * typed, then several normalized forms of the code.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.client.sia8.CnaeClient;
import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiCnaeDTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiAtividade;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;
import br.com.zalleto.sia.abertura.application.repository.CnaeRepository;
import br.com.zalleto.sia.abertura.application.service.sia7.MobiliarioSia7Service;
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
public class CnaeService {
   /**
    * Number of digits in an unmasked CNAE code; it is used both for zero padding and for the
    * NNNN-N/NN mask.
    */
   private static final int TAMANHO_CODIGO_CNAE = 7;
   
   @PersistenceContext
   private EntityManager entityManager;

   private final CnaeRepository cnaeRepository;
   private final RSQLParser rsqlParser;
   private final CnaeClient cnaeClient;
   private final MobiliarioSia7Service mobiliarioSia7Service;

   @Autowired
   public CnaeService(CnaeRepository cnaeRepository, RSQLParser rsqlParser, CnaeClient cnaeClient, MobiliarioSia7Service mobiliarioSia7Service) {
      this.cnaeRepository = cnaeRepository ;
      this.rsqlParser = rsqlParser;
      this.cnaeClient = cnaeClient;
      this.mobiliarioSia7Service = mobiliarioSia7Service;
   }

   public Optional<Cnae> findById(final Integer id) {
      return cnaeRepository.findById(id);
   }

   public Optional<Cnae> findByCodigo(final String cod) {
      return cnaeRepository.findByCodigo(cod);
   }

   public Page<Cnae> findAll(PageRequestDTO pageRequestDTO) {
      Sort sort = pageRequestDTO.getSortArgument();

      // A blank query pages over every record. Otherwise the RSQL text is parsed into a JPA
      // Specification by CustomRsqlVisitor, which needs the EntityManager, and that Specification
      // is applied with the same page and sort; a malformed query makes the parser throw.
      if (StringUtils.isBlank(pageRequestDTO.getQuery())) {
         return cnaeRepository.findAll(PageRequest.of(pageRequestDTO.getPageIndex(), pageRequestDTO.getPageSize(), sort));
      }

      final CustomRsqlVisitor<Cnae> cnaeCustomRsqlVisitor = new CustomRsqlVisitor<Cnae>(entityManager);

      final Specification<Cnae> specification = rsqlParser.parse(pageRequestDTO.getQuery()).accept(cnaeCustomRsqlVisitor);


      return cnaeRepository.findAll(specification, PageRequest.of(pageRequestDTO.getPageIndex(), pageRequestDTO.getPageSize(), sort));
   }


   public Optional<Cnae> sincronizarById(Integer id) {
      // An unknown id gives an empty Optional and makes no external call; a found record goes
      // through the version-specific sync.
      return cnaeRepository.findById(id).map(this::recuperarSia);
   }

   /**
    * Only records not yet linked are synced: codSia null for SIA7, codAti null for SIA8. The first
    * failure stops the loop and is rethrown as ZalletoException.
    */
   public void sincronizarAll() {
      try {
         if (Constants.APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA7) {
            cnaeRepository.findAllByCodSiaIsNull().forEach(this::recuperarSia7);
         } else {
            cnaeRepository.findAllByCodAtiIsNull().forEach(this::recuperarSia8);
         }
      } catch (Exception e) {
         throw new ZalletoException(e.getMessage(), e);
      }
   }

   public Cnae buscarCnae(SolicitacaoAtividade atividade) {
      // Without a CNAE or a code, nothing is searched and null is returned.
      if (atividade.getCnae() == null || atividade.getCnae().getCodigo() == null) {
         return null;
      }

      Cnae informado = atividade.getCnae();
      // An id that matches an existing record wins over the code, even when the code differs.
      if (informado.getId() != null) {
         Optional<Cnae> porId = cnaeRepository.findById(informado.getId());
         if (porId.isPresent()) {
            return porId.get();
         }
      }

      String codigo = informado.getCodigo();
      Optional<Cnae> cnae = cnaeRepository.findByCodigo(codigo);
      if (cnae.isPresent()) {
         return cnae.get();
      }

      // Tenta variações do código: só dígitos, completado com zeros e com máscara
      String numericCodigo = codigo.replaceAll("[^0-9]", "");
      // A code with no digits falls back to the id's digits, so code "abc" with id 42 is then
      // searched as "42".
      if (numericCodigo.isEmpty() && informado.getId() != null) {
         numericCodigo = String.valueOf(informado.getId());
      }
      if (numericCodigo.isEmpty()) {
         return null;
      }

      cnae = cnaeRepository.findByCodigo(numericCodigo);
      if (cnae.isPresent()) {
         return cnae.get();
      }

      // For example "620150" is padded to "0620150" and tried; a seven-digit code pads to itself,
      // so this lookup is skipped.
      String numericoCompleto = completarCodigoCnae(numericCodigo);
      if (numericoCompleto != null && !numericoCompleto.equals(numericCodigo)) {
         cnae = cnaeRepository.findByCodigo(numericoCompleto);
         if (cnae.isPresent()) {
            return cnae.get();
         }
      }

      // The mask is built from the padded digits, so "620150" is tried as "0620-1/50". "6201-5/01"
      // masks to itself and is skipped because the first lookup already tried it.
      String codigoMascarado = aplicarMascaraCnae(numericCodigo);
      if (codigoMascarado != null && !codigoMascarado.equals(codigo)) {
         cnae = cnaeRepository.findByCodigo(codigoMascarado);
         if (cnae.isPresent()) {
            return cnae.get();
         }
      }

      // As a last resort the digits are treated as a primary key, so "6201-5/01" ends with
      // findById(6201501); digits beyond the int range throw NumberFormatException and give null.
      try {
         return cnaeRepository.findById(Integer.parseInt(numericCodigo)).orElse(null);
      } catch (NumberFormatException e) {
         return null;
      }
   }

   static String completarCodigoCnae(final String codigo) {
      if (codigo == null) {
         return null;
      }
      String digitos = codigo.replaceAll("[^0-9]", "");
      // With more than seven digits both helpers return null, and buscarCnae then skips the padded
      // and masked lookups.
      if (digitos.isEmpty() || digitos.length() > TAMANHO_CODIGO_CNAE) {
         return null;
      }
      return StringUtils.leftPad(digitos, TAMANHO_CODIGO_CNAE, '0');
   }

   static String aplicarMascaraCnae(final String codigo) {
      String digitos = completarCodigoCnae(codigo);
      if (digitos == null) {
         return null;
      }
      // For example "6201501" becomes "6201-5/01".
      return String.format("%s-%s/%s",
            digitos.substring(0, 4),
            digitos.substring(4, 5),
            digitos.substring(5, 7));
   }

   private Cnae recuperarSia(Cnae cnae) {
      return Constants.APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA7 ? recuperarSia7(cnae) : recuperarSia8(cnae);
   }

   private Cnae recuperarSia8(Cnae cnae) {
      final String codString = cnae.getCodigo().replaceAll("[^0-9]", "");

      // The filter text is "codigo_ati,eq,<digits>", for example "codigo_ati,eq,6201501", and only
      // the first returned record is used.
      final PageResult<LiAtividade> pageResult = cnaeClient.buscarMobiliario(String.format("codigo_ati,eq,%s", codString));

      if (pageResult.getRecords() > 0) {
         final LiAtividade liAtividade = pageResult.getData().get(0);
         cnae.setCodAti(liAtividade.getCodAti());
      }

      // Unlike the SIA7 path, this path stamps the audit fields and saves even when no match is
      // found, leaving codAti unchanged.
      cnae.setDataAlteracao(LocalDateTime.now());
      cnae.setLoginAlteracao(TokenUtil.getLogin());

      cnaeRepository.save(cnae);

      return cnae;
   }

   private Cnae recuperarSia7(Cnae cnae) {
      final String codString = cnae.getCodigo().replaceAll("[^0-9]", "");

      final Optional<LiCnaeDTO> liCnaeDTO = mobiliarioSia7Service.findCnaeById(codString);

      // Nothing is saved when the SIA7 lookup finds no CNAE, so the record keeps a null codSia and
      // is picked up again by the next sincronizarAll.
      if (liCnaeDTO.isPresent()) {
         cnae.setCodSia(liCnaeDTO.get().getCodCna());

         cnae.setDataAlteracao(LocalDateTime.now());
         cnae.setLoginAlteracao(TokenUtil.getLogin());

         cnaeRepository.save(cnae);
      }

      return cnae;
   }

   public void atualizar(Cnae cnae) {
      // The audit fields are overwritten on every save, with the login taken from the current
      // token.
      cnae.setDataAlteracao(LocalDateTime.now());
      cnae.setLoginAlteracao(TokenUtil.getLogin());
      cnaeRepository.save(cnae);
   }
}
