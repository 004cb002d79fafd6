/*
 * Lookup of SIA8 contact types. To attach a contact, find the entry whose tipoTco equals the
 * TipoContato id and send its codTco as GrContribuintesContato.codTcoCco.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA8 contact type: codTco is the SIA8 key, tipoTco matches TipoContato.getId().
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GrTipoContato {

    private Integer codTco;
    private Integer tipoTco;
}
