/*
 * Cancellation data: the RedeSim protocol of the cancelled request, a free-text reason and the
 * moment it happened.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws05Cancelamento;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Cancellation of a request by the Junta (WS05). The id is filled locally and returned.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosCancelamentoSolicitacao {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("protocolo_redesim")
    private String protocoloRedesim;

    @JsonProperty("motivo")
    private String motivo;

    /**
     * Date and time together, unlike the LocalDate fields in other payloads.
     */
    @JsonProperty("data")
    private LocalDateTime data;
}
