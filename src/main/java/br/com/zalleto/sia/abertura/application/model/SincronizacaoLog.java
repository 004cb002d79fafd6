/*
 * Maps a synchronisation run with its start and end times and its per-request results. Saving the
 * run saves every entry in solicitacoes through the cascade.
 */
package br.com.zalleto.sia.abertura.application.model;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * One synchronisation run (or one integration call) with an entry per request. Callers build the
 * entries without the back reference; it must be set (SincronizacaoLogService does) before the
 * cascade saves them.
 */
@Entity
@Table(name = "SINCRONIZACAO_LOG")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SincronizacaoLog extends Identifiable {

    @Column(name = "DATA_INICIO")
    private LocalDateTime dataInicio;

    @Column(name = "DATA_FIM")
    private LocalDateTime dataFim;

    /**
     * mappedBy makes each entry's sincronizacaoLog the owner of ID_SINCRONIZACAO_LOG.
     * Builder.Default keeps a built log from holding a null set.
     */
    @Builder.Default
    @OneToMany(mappedBy = "sincronizacaoLog", cascade = CascadeType.ALL)
    private Set<SincronizacaoLogSolicitacao> solicitacoes = new HashSet<>();
}
