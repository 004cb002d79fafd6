/*
 * Answer data of a viability query: protocol, event time, query kind and outcome code, plus the
 * approved name, its reservation date, a rejection reason, a note and a risk class.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosRespostaConsultaPrevia {

    @JsonProperty("protocolo_redesim")
    private String protocoloRedesim;

    @JsonProperty("data_evento")
    private LocalDateTime dataEvento;

    /**
     * A TipoConsulta code.
     */
    @JsonProperty("tipo_consulta")
    private Integer tipoConsulta;

    /**
     * Code of the local Situacao that answers the query.
     */
    @JsonProperty("situacao_consulta")
    private Integer situacaoConsulta;

    @JsonProperty("nome_aprovado")
    private String nomeAprovado;

    /**
     * A date without time, while data_evento carries a full LocalDateTime.
     */
    @JsonProperty("data_reserva_nome")
    private LocalDate dataReservaNome;

    @JsonProperty("motivo_indeferimento")
    private Integer motivoIndeferimento;

    @JsonProperty("observacao")
    private String observacao;

    /**
     * Plain text, unlike the numeric codes beside it.
     */
    @JsonProperty("classificacao_risco")
    private String classificacaoRisco;
}
