/*
 * Request body built with the Lombok builder, repeating the credential trio used by the other SINQ
 * requests.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of the confirmacaoLeitura endpoints: the credentials and the ids read.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RequestConfirmarLeitura implements Serializable {

    private Integer idCliente;
    private Integer idFornecedor;
    private String chaveDeAcesso;
    /**
     * These are the ids to acknowledge; they are sent as given, so an empty or null list is not
     * rejected here.
     */
    private List<Long> idsConfirmarLeitura;

}
