/*
 * Holds only the three credential fields, so one body serves both the activity listing and the
 * occupation listing; build it with the Lombok builder.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of /alvara/obterAtividades and /alvara/obterCbos: the credentials.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RequestObterAtividades implements Serializable {

    private Integer idCliente;
    private Integer idFornecedor;
    private String chaveDeAcesso;

}
