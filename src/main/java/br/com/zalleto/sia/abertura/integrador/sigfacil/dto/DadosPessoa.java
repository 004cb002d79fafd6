/*
 * Person block that the mapper skips when cpf_cnpj is blank and otherwise matches to a linked
 * person by normalized document and relation type.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A person linked to the request: applicant, partner or accountant. More than 11 digits in the
 * document means a company.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosPessoa {

    @JsonProperty("cpf_cnpj")
    private String cpfCnpj;

    @JsonProperty("nome")
    private String nome;

    /**
     * Partner qualification code of the Receita Federal table, e.g. "49".
     */
    @JsonProperty("qualificacao")
    private String qualificacao;

    @JsonProperty("data_inicio")
    private LocalDate dataInicio;

    /**
     * Email and phone become contacts of the person only when not blank and not already present
     * with the same type.
     */
    @JsonProperty("email")
    private String email;

    @JsonProperty("telefone")
    private String telefone;
}
