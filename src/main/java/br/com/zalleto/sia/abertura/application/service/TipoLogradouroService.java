/*
 * Service for TipoLogradouro records: lookups by code or abbreviation, paged listing with an
 * optional RSQL filter, and resolver, which reconciles a code and a free-text description that may
 * disagree. resolver tries the code first. It keeps that result when the description is blank or
 * matches after normalizar. Otherwise it scans every stored type for a normalized description
 * match, which then wins over the code.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.model.TipoLogradouro;
import br.com.zalleto.sia.abertura.application.repository.TipoLogradouroRepository;
import br.com.zalleto.sia.abertura.util.rsql.CustomRsqlVisitor;

import cz.jirutka.rsql.parser.RSQLParser;

import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class TipoLogradouroService {

    private static final Logger log = LoggerFactory.getLogger(TipoLogradouroService.class);

    @PersistenceContext
    private EntityManager entityManager;

    private final TipoLogradouroRepository tipoLogradouroRepository;

    private final RSQLParser rsqlParser;

    @Autowired
    public TipoLogradouroService(TipoLogradouroRepository tipoLogradouroRepository
            , RSQLParser rsqlParser) {
        this.tipoLogradouroRepository = tipoLogradouroRepository;
        this.rsqlParser = rsqlParser;
    }

    public Optional<TipoLogradouro> findById(final Integer codigo) {
        return tipoLogradouroRepository.findById(codigo);
    }

    public Optional<TipoLogradouro> findByAbreviatura(final String abv) {
        return tipoLogradouroRepository.findByAbreviatura(abv);
    }

    /**
     * Resolve o tipo de logradouro a partir do código e/ou da descrição recebidos.
     * <p>
     * Quando a descrição é informada e diverge da descrição do tipo encontrado pelo código,
     * o tipo é resolvido pela descrição recebida e a divergência gera um log de warning.
     *
     * @param codigo    código do tipo de logradouro (pode vir nulo ou divergente da descrição)
     * @param descricao descrição extensa do tipo de logradouro (ex.: "RUA", "AVENIDA")
     * @return o tipo de logradouro resolvido ou vazio quando não localizado
     */
    public Optional<TipoLogradouro> resolver(final Integer codigo, final String descricao) {
        // A null code skips the lookup and leaves porCodigo empty.
        Optional<TipoLogradouro> porCodigo = Optional.ofNullable(codigo).flatMap(this::findById);

        // With a blank description the code alone decides, so the result may be empty.
        if (StringUtils.isBlank(descricao)) {
            return porCodigo;
        }

        String descricaoNormalizada = normalizar(descricao);

        // Both sides go through normalizar, so "Rua" matches a stored "RUA " and "Praça" matches
        // "PRACA".
        if (porCodigo.isPresent() && descricaoNormalizada.equals(normalizar(porCodigo.get().getDescricao()))) {
            return porCodigo;
        }

        // Loads every stored type and keeps the first whose normalized description equals the
        // input, so when descriptions are duplicated the first in findAll's order wins. Example:
        // code 1 is stored as "RUA" and the description is "avenida"; the early return is skipped,
        // "AVENIDA" is found here, and it is returned instead of code 1.
        Optional<TipoLogradouro> porDescricao = tipoLogradouroRepository.findAll().stream()
                .filter(tipo -> descricaoNormalizada.equals(normalizar(tipo.getDescricao())))
                .findFirst();

        // Logs only when the code did resolve to a type, not when the code was null or unknown.
        // The description's result is returned even when empty, which discards the code's match.
        if (porCodigo.isPresent()) {
            log.warn("Código de tipo de logradouro {} ({}) diverge da descrição recebida '{}'. "
                            + "Tipo resolvido pela descrição: {}",
                    codigo,
                    porCodigo.get().getDescricao(),
                    descricao,
                    porDescricao.map(TipoLogradouro::getDescricao).orElse("não encontrado"));
        }

        return porDescricao;
    }

    private static String normalizar(final String texto) {
        // Null becomes an empty string. Accents are then stripped, surrounding whitespace trimmed
        // and letters upper-cased with the default locale, so "  Travessa " gives "TRAVESSA".
        return StringUtils.stripAccents(StringUtils.defaultString(texto)).trim().toUpperCase();
    }

    public Page<TipoLogradouro> findAll(PageRequestDTO pageRequestDTO) {
        Sort sort = pageRequestDTO.getSortArgument();

        // Same paging as the filtered branch below but with no Specification. The PageRequest is
        // built identically in both branches.
        if (StringUtils.isBlank(pageRequestDTO.getQuery()))
            return tipoLogradouroRepository.
                    findAll(PageRequest.of(pageRequestDTO.getPageIndex(), pageRequestDTO.getPageSize(), sort));


        CustomRsqlVisitor<TipoLogradouro> tipoLogradouroCustomRsqlVisitor = new CustomRsqlVisitor<>(entityManager);
        Specification<TipoLogradouro> specification = rsqlParser.parse(pageRequestDTO.getQuery())
                .accept(tipoLogradouroCustomRsqlVisitor);

        return tipoLogradouroRepository.findAll(specification, PageRequest.of(pageRequestDTO.getPageIndex(),
                pageRequestDTO.getPageSize(), sort));
    }

}
