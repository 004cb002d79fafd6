/*
 * Address types whose ids start at 0, so each id equals its ordinal; the code sent is getId, e.g.
 * VIABILIDADE sends 2.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum TipoEndereco {
    CADASTRO(0, "Cadastro"),
    CORRESPONDENCIA(1, "Correspondência"),
    VIABILIDADE(2, "Viabilidade"),
    IRREGULAR(3, "Irregular");

    /**
     * SIA address type code (GrEnderecos.tipoEndereco). Boxed, because callers compare it with
     * Objects.equals.
     */
    @Getter
    private final Integer id;

    @Getter
    private final String descricao;
}
