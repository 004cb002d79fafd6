/*
 * A classification record with an Integer id, a numeric codigo separate from that id, a
 * description and an EnquadramentoClassificacao. PessoaJuridicaDTO refers to it.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.EnquadramentoClassificacao;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EnquadramentoDTO {

    private Integer id;

    private Integer codigo;

    private String descricao;

    private EnquadramentoClassificacao classificacao;
}
