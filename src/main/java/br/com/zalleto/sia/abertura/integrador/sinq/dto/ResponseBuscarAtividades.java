/*
 * Deserialization target whose listaObj holds the activities; it stays null when the answer has no
 * such key.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer of /alvara/obterAtividades.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ResponseBuscarAtividades implements Serializable {

    private List<Atividade> listaObj;

}
