/*
 * Plain Lombok data holder for one SINQ activity, filled from the obterAtividades answer list and
 * from each company's activity entries.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SINQ economic activity; classe + subclasse digits form the CNAE code.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Atividade implements Serializable {

    private String codigoClasse;
    private String codigoSubClasse;
    private String descricao;

}
