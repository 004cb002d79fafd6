/*
 * One unit of a request with its TipoUnidadeDTO and four Double measures. The class fixes no unit
 * of measure, and any measure may be null.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SolicitacaoUnidadeDTO {

    private Long id;

    private TipoUnidadeDTO tipoUnidade;

    private Double areaEstabelecimento;

    private Double areaImovel;

    private Double areaTerreno;

    private Double testada;
}
