/*
 * Lombok data holder serialised with nulls omitted. When the requester's codUsr is unknown it is
 * left out of the JSON entirely instead of being sent as null.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.fluxo;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request to open a SIA8 Fluxo process for a requester. codUsr is the requester's SIA8 user
 * (Pessoa.codPes) when known; tipoSolicitacao is the TipoSolicitacao constant name.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProcessoFluxoInsercao {

    private Integer codUsr;
    private String documento;
    private String nome;
    private String email;
    private String tipoSolicitacao;
}
