/*
 * One contact of a person: its kind from TipoContato and the contact value as free text, which is
 * not checked against the kind.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.TipoContato;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ContatoDTO {

    private Long id;

    private TipoContato tipo;

    private String contato;
}
