/*
 * Contact types with a numeric id and a label. The id, not the ordinal, is what matches SIA8:
 * EMAIL has id 3 but ordinal 2.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum TipoContato {
    TELEFONE(1, "Telefone"),
    CELULAR(2, "Celular"),
    EMAIL(3, "E-mail");

    /**
     * Matches GrTipoContato.tipoTco of the SIA8 contact types.
     */
    @Getter
    private final Integer id;

    @Getter
    private final String descricao;
}
