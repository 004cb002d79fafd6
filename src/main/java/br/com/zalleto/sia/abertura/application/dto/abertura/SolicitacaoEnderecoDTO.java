/*
 * One address of a request, with its TipoEndereco, a principal flag and a TipoImovel, wrapping an
 * EnderecoDTO.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoImovel;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SolicitacaoEnderecoDTO {

    private Long id;

    private TipoEndereco tipoEndereco;

    private SimNao principal;

    private TipoImovel tipoImovel;

    /**
     * tipoInscricao classifies the inscricao text beside it. Nothing checks that tipoImovel
     * matches tipoInscricao.tipoImovel.
     */
    private TipoInscricaoDTO tipoInscricao;

    private String inscricao;

    private EnderecoDTO endereco;
}
