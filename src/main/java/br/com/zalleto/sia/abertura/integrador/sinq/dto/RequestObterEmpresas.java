/*
 * Request body that adds two date bounds to the credential trio shared by the SINQ requests.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import java.io.Serializable;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of /alvara/obterEmpresas: the credentials and the inclusion date range.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RequestObterEmpresas implements Serializable {

    private Integer idCliente;
    private Integer idFornecedor;
    private String chaveDeAcesso;
    /**
     * These are LocalDate values, so their wire format comes from the JSON mapper's date settings,
     * not from this class.
     */
    private LocalDate dataInicio;
    private LocalDate dataTermino;

}
