/*
 * SIA8 counterpart of LiEscritorioDTO with the same two fields. NON_NULL leaves unset fields out
 * of the JSON.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA8 accounting office; codCntEsc is the office's contribuinte.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Escritorio {

    private Integer codEsc;
    private String codCntEsc;
}
