/*
 * An inscription type with an id, a numeric codigo, a description, the TipoImovel it applies to
 * and its SistemaIntegrador. SolicitacaoEnderecoDTO pairs one with the inscription text.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.SistemaIntegrador;
import br.com.zalleto.sia.abertura.application.enums.TipoImovel;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TipoInscricaoDTO {

    private Integer id;

    private Integer codigo;

    private String descricao;

    private TipoImovel tipoImovel;

    private SistemaIntegrador sistemaIntegrador;
}
