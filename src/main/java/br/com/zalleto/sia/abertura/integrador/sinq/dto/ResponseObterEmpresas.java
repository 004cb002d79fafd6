/*
 * Deserialization target whose listaObj holds the company entries, each still wrapped in its dados
 * object.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer of /alvara/obterEmpresas.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ResponseObterEmpresas implements Serializable {

    private List<Empresa> listaObj;

}
