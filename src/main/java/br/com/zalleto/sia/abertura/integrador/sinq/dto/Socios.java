/*
 * Immutable, serializable partner entry built with Lombok's builder; wrapper types let
 * participacao, percentual and representanteLegal stay null when the builder omits them.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;

import lombok.Builder;
import lombok.ToString;
import lombok.Value;

@Value
@Builder
@ToString
public class Socios implements Serializable {

    String inclusao;

    String nome;

    String cpf;

    String inicio;

    String fim;

    Endereco endereco;

    String ddd;

    String telefone;

    String email;

    Double participacao;

    Boolean representanteLegal;

    Double percentual;

    String qualificacao;
}
