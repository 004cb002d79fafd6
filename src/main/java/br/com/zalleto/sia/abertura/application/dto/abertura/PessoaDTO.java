/*
 * A person with a tipo plus optional physical or legal-entity details. The class does not check
 * that only the detail object matching tipo is set.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.TipoPessoa;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PessoaDTO {

    private Long id;

    private String documento;

    private String nome;

    private TipoPessoa tipo;

    private String codCnt;

    private Integer codPes;

    private PessoaFisicaDTO pessoaFisica;

    private PessoaJuridicaDTO pessoaJuridica;

    /**
     * The builder starts contatos and enderecos as empty lists, so appending after build needs no
     * null check.
     */
    @Builder.Default
    private List<ContatoDTO> contatos = new ArrayList<>();

    @Builder.Default
    private List<PessoaEnderecoDTO> enderecos = new ArrayList<>();
}
