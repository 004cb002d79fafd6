/*
 * JPA entity recording when and why a request was cancelled, with at most one row per request.
 */
package br.com.zalleto.sia.abertura.application.model;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Cancellation of a request. Its id is the Solicitacao id, assigned by the caller (never
 * generated), so a new Cancelamento for the same request replaces the stored one on merge.
 */
@Entity
@Table(name = "CANCELAMENTO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Cancelamento {

    @Id
    @Column(name = "ID")
    private Long id;

    @Column(name = "DATA_CANCELAMENTO")
    private LocalDateTime dataCancelamento;

    @Column(name = "MOTIVO")
    private String motivo;
}
