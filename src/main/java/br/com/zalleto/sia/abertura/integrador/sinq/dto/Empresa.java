/*
 * Wrapper holding one company's data under the dados key, matching the nesting of each
 * obterEmpresas list element.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One entry of the SINQ company list: {"dados": {...}}.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Empresa implements Serializable {

    private DadosEmpresa dados;

}
