/*
 * Persists a synchronization log together with its solicitation entries. Before the save, every
 * entry is pointed back at the log, so both sides are consistent when stored in one transaction.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.model.SincronizacaoLog;
import br.com.zalleto.sia.abertura.application.repository.SincronizacaoLogRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SincronizacaoLogService {

    private final SincronizacaoLogRepository sincronizacaoLogRepository;

    @Autowired
    public SincronizacaoLogService(SincronizacaoLogRepository sincronizacaoLogRepository) {
        this.sincronizacaoLogRepository = sincronizacaoLogRepository;
    }

    /**
     * Callers build the entries without their back reference, so it is wired here before the
     * log and its entries are saved together.
     */
    @Transactional
    public SincronizacaoLog salvar(final SincronizacaoLog sincronizacaoLog) {
        // A log without an entry list is saved as it is.
        if (sincronizacaoLog.getSolicitacoes() != null) {
            sincronizacaoLog.getSolicitacoes().forEach(s -> s.setSincronizacaoLog(sincronizacaoLog));
        }
        // Returns the instance that save returns, which can differ from the argument when the log
        // is detached.
        return sincronizacaoLogRepository.save(sincronizacaoLog);
    }
}
