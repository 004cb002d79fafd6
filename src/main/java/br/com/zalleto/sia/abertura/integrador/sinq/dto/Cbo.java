/*
 * Single-field Lombok holder for an occupation code, filled from each element of the obterCbos
 * answer list.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * CBO occupation of a SINQ company (autonomous professionals).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Cbo implements Serializable {

    private String codigo;

}
