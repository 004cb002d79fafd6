/*
 * Links a person to one address under a TipoEndereco, so the same EnderecoDTO shape serves several
 * address kinds per person.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PessoaEnderecoDTO {

    private Long id;

    private TipoEndereco tipo;

    private EnderecoDTO endereco;
}
