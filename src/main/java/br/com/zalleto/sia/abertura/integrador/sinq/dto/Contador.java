/*
 * Immutable, serializable accountant record built with Lombok's builder, keeping area codes apart
 * from phone and mobile numbers.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;

import lombok.Builder;
import lombok.ToString;
import lombok.Value;

@Value
@Builder
@ToString
public class Contador implements Serializable {
    String cpfCnpj;

    String nome;

    String crc;

    String ufCrc;

    String email;

    String dddTelefone;

    String telefone;

    String dddCelular;

    String celular;
}
