/*
 * SIA7 cadastro type entry: the numeric code codTpc with its description. Lombok supplies the
 * accessors, builder and constructors.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LiTipocadastroDTO {

    private Integer codTpc;
    private String descricaoTpc;
}
