/*
 * Address entry reused in the contribuinte and property lists. toBuilder = true lets callers copy
 * an address and change only some fields, e.g.
 * address.toBuilder().objectState(ObjectState.MODIFIED).build(). Null fields are omitted from the
 * JSON.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Address of a SIA8 contribuinte or property. tipoEndereco holds TipoEndereco.getId(); codEnd is
 * null for an address not yet stored.
 */
@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GrEnderecos {

    private Integer codEnd;
    /**
     * Compared with Objects.equals against TipoEndereco ids, e.g. 1 for CORRESPONDENCIA.
     */
    private Integer tipoEndereco;
    private String cepEnd;
    private String bairroEnd;
    private Integer codBaiEnd;
    private Integer codLogEnd;
    private String tipologEnd;
    private String lograEnd;
    private String numeroEnd;
    private String compleEnd;
    private String cxpostalEnd;
    private Integer cdMunicipioCid;
    private String ehNaCidadeEnd;
    private String nomeCid;
    private Integer codCidEnd;
    private String ufCid;
    private ObjectState objectState;
}
