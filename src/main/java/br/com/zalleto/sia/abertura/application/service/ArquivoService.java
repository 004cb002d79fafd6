/*
 * Service that stores and reads SolicitacaoAnexo rows through SolicitacaoAnexoRepository.
 * salvarAnexosVox stamps every attachment with the owning request id, then issues a single saveAll
 * inside one transaction.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.model.SolicitacaoAnexo;
import br.com.zalleto.sia.abertura.application.repository.SolicitacaoAnexoRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Attachments received from the integration. Only the link to the file (url) and its name are
 * stored; the file itself stays with the sender.
 */
@Service
public class ArquivoService {

    private final SolicitacaoAnexoRepository solicitacaoAnexoRepository;

    @Autowired
    public ArquivoService(SolicitacaoAnexoRepository solicitacaoAnexoRepository) {
        this.solicitacaoAnexoRepository = solicitacaoAnexoRepository;
    }

    /**
     * Links every attachment to the request and saves them together. A null or empty list saves
     * nothing.
     */
    @Transactional
    public void salvarAnexosVox(final List<SolicitacaoAnexo> anexos, final Long idSolicitacao) {
        if (anexos == null || anexos.isEmpty()) {
            return;
        }
        // This changes the caller's own objects: after the call each anexo carries idSolicitacao.
        anexos.forEach(anexo -> anexo.setIdSolicitacao(idSolicitacao));
        // A runtime failure in saveAll rolls back the whole transaction, so no attachment from the
        // batch is kept.
        solicitacaoAnexoRepository.saveAll(anexos);
    }

    public Optional<SolicitacaoAnexo> findById(final Long id) {
        // A null id returns empty without calling findById, which throws on a null id.
        return id == null ? Optional.empty() : solicitacaoAnexoRepository.findById(id);
    }
}
