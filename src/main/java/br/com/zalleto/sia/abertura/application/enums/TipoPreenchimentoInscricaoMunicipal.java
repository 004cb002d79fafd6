/*
 * Lists how the municipal registration number is filled in, keyed by an integer id. of maps an id
 * to its constant and returns MANUAL for a null or unknown id, so it never returns null.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Arrays;
import java.util.Objects;

@AllArgsConstructor
public enum TipoPreenchimentoInscricaoMunicipal {
    MANUAL(0, "Manual"),
    COM_BASE_NO_CADASTRO(1, "Com base no cadastro"),
    COM_BASE_NO_CNPJ(2, "Com base no CNPJ"),
    SEQUENCIAL(3, "Sequencial");

    @Getter
    private final Integer id;
    @Getter
    private final String descricao;

    public static TipoPreenchimentoInscricaoMunicipal of(final Integer id) {
        return Arrays.stream(TipoPreenchimentoInscricaoMunicipal.values())
                .filter(tipo -> Objects.equals(tipo.getId(), id))
                .findFirst()
                .orElse(MANUAL);
    }
}
