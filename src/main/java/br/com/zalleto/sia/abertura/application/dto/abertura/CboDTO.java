/*
 * Plain holder of an id, a code and a description. The code is kept as text rather than as a
 * number.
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
public class CboDTO {

    private Long id;

    private String codigo;

    private String descricao;
}
