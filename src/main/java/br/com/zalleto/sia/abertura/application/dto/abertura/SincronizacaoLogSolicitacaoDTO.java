/*
 * Records a StatusLogSincronizacao and a description per request. idSolicitacao is the id that
 * survives JSON output.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.StatusLogSincronizacao;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The outcome of synchronizing one request. solicitacao carries the entity to the JUCESP
 * automation and is never serialized.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SincronizacaoLogSolicitacaoDTO {

    private StatusLogSincronizacao status;

    private String descricao;

    private Long idSolicitacao;

    @JsonIgnore
    private Solicitacao solicitacao;
}
