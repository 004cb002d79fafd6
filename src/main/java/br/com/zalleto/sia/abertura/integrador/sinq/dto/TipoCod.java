/*
 * One-field holder that keeps the code as a raw string, so an unfamiliar value is not rejected
 * while reading the JSON.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Property type of a SINQ address ({"cod": ...}), read by TipoImovel.of.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TipoCod implements Serializable {

    private String cod;

}
