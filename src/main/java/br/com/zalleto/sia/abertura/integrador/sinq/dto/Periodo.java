/*
 * Holds the start and end as unparsed strings, so callers must parse the stated pattern themselves
 * and read a null termino as still open.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Simples Nacional / MEI period; dates as "dd/MM/yyyy HH:mm", termino null while open.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Periodo implements Serializable {

    private String inicio;
    private String termino;

}
