/*
 * Reads órgãos from OrgaoRepository, either by id or by solicitation type. A lookup by type also
 * returns the órgãos registered for AMBAS, ranked after the exact type.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;
import br.com.zalleto.sia.abertura.application.model.Orgao;
import br.com.zalleto.sia.abertura.application.repository.OrgaoRepository;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgaoService {

    private final OrgaoRepository orgaoRepository;

    @Autowired
    public OrgaoService(OrgaoRepository orgaoRepository) {
        this.orgaoRepository = orgaoRepository;
    }

    /**
     * A null id short-circuits to empty and is never passed to the repository.
     */
    public Optional<Orgao> findById(final Long id) {
        return id == null ? Optional.empty() : orgaoRepository.findById(id);
    }

    /**
     * Orgaos of the given type, followed by those registered for both types (AMBAS), each group in
     * id order. Callers take the first one holding a send token.
     */
    public List<Orgao> findByTipo(final TipoSolicitacaoSituacao tipo) {
        // The sort key is false for an exact type match and true for AMBAS. Because sorted is
        // stable on an ordered stream, the repository's id order survives inside each group: ids 3
        // (AMBAS), 5 (tipo), 7 (tipo) become 5, 7, 3.
        return orgaoRepository.findByTipoInOrderById(List.of(tipo, TipoSolicitacaoSituacao.AMBAS))
                .stream()
                .sorted(Comparator.comparing(orgao -> orgao.getTipo() != tipo))
                .collect(Collectors.toList());
    }
}
