/*
 * Company size classes, each with a fixed SIA8 code that does not depend on declaration order, so
 * the constants can be reordered without changing what is sent; e.g. MEI sends 3.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum EnquadramentoClassificacao {
    MICROEMPRESA(1, "Microempresa"),
    EPP(2, "Empresa de Pequeno Porte"),
    MEI(3, "Microempreendedor Individual"),
    DEMAIS(4, "Demais");

    /**
     * SIA8 code (GrContribuintesJuridica.enquadramentoClassificacaoPju).
     */
    @Getter
    private final Integer id;

    @Getter
    private final String descricao;
}
