/*
 * One entry of LiMobil.socios. Unlike the SIA7 LiSociosDTO, the start date is a typed LocalDate
 * and no end date or percentage is carried. The JSON form of dataInicio depends on how Jackson's
 * date handling is configured.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;

import java.time.LocalDate;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Sócio of a SIA8 mobiliário, pointing at the sócio's contribuinte (codCnt). tipo is the SIA
 * relation id (TipoRelacionamento.idSIA), principal is 'S'/'N'.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LiMobilSocio {

    private String codCnt;
    private Integer tipo;
    private LocalDate dataInicio;
    private String principal;
    private ObjectState objectState;
}
