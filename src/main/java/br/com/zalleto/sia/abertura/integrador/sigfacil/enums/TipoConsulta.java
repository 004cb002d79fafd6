/*
 * Numeric codes for a viability answer's tipo_consulta: 1 for a name query, 2 for an address
 * query.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Kind of viability query answered to the Junta.
 */
@Getter
@AllArgsConstructor
public enum TipoConsulta {
    NOME(1),
    ENDERECO(2);

    private final Integer codigo;
}
