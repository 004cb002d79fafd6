/*
 * Entry of the contatos lists of GrContribuintes and GrContribuintesInsercao. For an e-mail
 * contact, tipoTco is 3 (TipoContato.EMAIL) and codTcoCco is the codTco of the GrTipoContato whose
 * tipoTco is 3.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Contact of a SIA8 contribuinte: codTcoCco is GrTipoContato.codTco, tipoTco is TipoContato.getId().
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GrContribuintesContato {

    private Integer codCco;
    private String contatoCco;
    private Integer codTcoCco;
    private Integer tipoTco;
    private ObjectState objectState;
}
