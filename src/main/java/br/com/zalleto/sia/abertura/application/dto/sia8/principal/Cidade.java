/*
 * SIA8 city entry holding the numeric key, the name and the uf text. Lombok builds the accessors
 * and builder, and NON_NULL omits unset fields.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Cidade {

    private Integer codCid;
    private String nomeCid;
    private String uf;
}
