/*
 * Envelope of a WS02 call pairing the shared controle block with the licensing request data read
 * by SIGFacilMapperService.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws02Empresa;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Controle;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SolicitacaoRequest {

    @JsonProperty("controle")
    private Controle controle;

    @JsonProperty("solicitacao")
    private DadosSolicitacao solicitacao;
}
