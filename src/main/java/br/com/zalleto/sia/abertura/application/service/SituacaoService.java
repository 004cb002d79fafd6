/*
 * Resolves analysis situations by id, by code within a ranked list of types, or by status for the
 * deferred and indeferida outcomes. It also decides whether a request's activities allow automatic
 * viability. Both status lookups go through findByStatus, which asks the repository for the given
 * type and AMBAS together and ranks the exact type first. verificarViabilidadeAutomatica reuses
 * that path for VIABILIDADE.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;
import br.com.zalleto.sia.abertura.application.model.Situacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;
import br.com.zalleto.sia.abertura.application.repository.SituacaoRepository;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Situations of analysis. A situation registered for AMBAS serves both viabilidade and
 * licenciamento; one registered for the exact type is preferred over it.
 */
@Service
public class SituacaoService {

    /**
     * Status of the situations that defer a request; the indeferida ones carry INDEFERIDA.
     */
    static final StatusSolicitacao STATUS_DEFERIDA = StatusSolicitacao.CONCLUIDA;
    /**
     * These two constants are the only statuses findByStatus is ever called with.
     */
    static final StatusSolicitacao STATUS_INDEFERIDA = StatusSolicitacao.INDEFERIDA;

    private final SituacaoRepository situacaoRepository;

    @Autowired
    public SituacaoService(SituacaoRepository situacaoRepository) {
        this.situacaoRepository = situacaoRepository;
    }

    /**
     * A null id gives empty without a repository call.
     */
    public Optional<Situacao> findById(final Integer id) {
        return id == null ? Optional.empty() : situacaoRepository.findById(id);
    }

    public Optional<Situacao> findSituacaoDeferida(final TipoSolicitacaoSituacao tipo) {
        return findByStatus(STATUS_DEFERIDA, tipo);
    }

    public Optional<Situacao> findSituacaoIndeferida(final TipoSolicitacaoSituacao tipo) {
        return findByStatus(STATUS_INDEFERIDA, tipo);
    }

    /**
     * The situation with the code among the given types, preferring the types in list order.
     */
    public Optional<Situacao> findByCodigoAndTipoList(final String codigo, final List<TipoSolicitacaoSituacao> tipos) {
        if (codigo == null || tipos == null || tipos.isEmpty()) {
            return Optional.empty();
        }
        // The rank is the type's position in tipos. With tipos [LICENCIAMENTO, AMBAS], a row of
        // each type resolves to the LICENCIAMENTO one. Among equal ranks, min keeps the first
        // element, which is the lowest id because the repository orders by id.
        return situacaoRepository.findByCodigoAndTipoInOrderById(codigo, tipos)
                .stream()
                .min(Comparator.comparingInt(s -> tipos.indexOf(s.getTipo())));
    }

    /**
     * Automatic viability is granted only when there are activities and every one of them was
     * already judged low risk, i.e. carries a deferring situation. Then the deferred VIABILIDADE
     * situation is returned; otherwise empty, and the request waits for a manual analysis.
     */
    public Optional<Situacao> verificarViabilidadeAutomatica(final Set<SolicitacaoAtividade> atividades) {
        if (atividades == null || atividades.isEmpty()) {
            return Optional.empty();
        }
        // On a non-empty set, allMatch is true only when every activity has a situation and that
        // situation's status is CONCLUIDA. A single activity still without a situation makes the
        // whole request wait.
        final boolean todasBaixoRisco = atividades.stream()
                .allMatch(atividade -> atividade.getSituacao() != null
                        && atividade.getSituacao().getStatus() == STATUS_DEFERIDA);
        return todasBaixoRisco ? findSituacaoDeferida(TipoSolicitacaoSituacao.VIABILIDADE) : Optional.empty();
    }

    /**
     * A situation of the exact type wins over an AMBAS one; ties go to the lowest id.
     */
    private Optional<Situacao> findByStatus(final StatusSolicitacao status, final TipoSolicitacaoSituacao tipo) {
        if (tipo == null) {
            return Optional.empty();
        }
        // Comparing the boolean s.getTipo() != tipo puts exact matches (false) before AMBAS rows
        // (true), whatever their ids. The lowest-id tie rule depends on the repository's id order
        // and on min keeping the first of equal elements.
        return situacaoRepository.findByStatusAndTipoInOrderById(status, List.of(tipo, TipoSolicitacaoSituacao.AMBAS))
                .stream()
                .min(Comparator.comparing(s -> s.getTipo() != tipo));
    }
}
