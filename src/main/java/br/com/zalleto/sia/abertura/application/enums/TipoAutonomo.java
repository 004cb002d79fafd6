/*
 * Single constant with a descriptive label exposed through Lombok's getDescricao; each new type
 * needs its own constant and label.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Set on requests of self-employed people (pessoa física), which are registered without a
 * company.
 */
@AllArgsConstructor
public enum TipoAutonomo {
    DECA_FISICO("Declaração Cadastral de Autônomo - Pessoa Física");

    @Getter
    private final String descricao;
}
