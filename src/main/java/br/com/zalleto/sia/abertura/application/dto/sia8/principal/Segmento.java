/*
 * One entry of Logradouro.segmentos. The bounds numeroIniGre and numeroFimGre are boxed, so either
 * may be null, and nomeBai and nomeCid carry names alongside the codes.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Stretch of a SIA8 logradouro: CEP, number range, lote and bairro.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Segmento {

    private String cepGre;
    private Integer numeroIniGre;
    private Integer numeroFimGre;
    private Integer codLtoGre;
    private Integer codBaiGre;
    private String nomeBai;
    private String nomeCid;
}
