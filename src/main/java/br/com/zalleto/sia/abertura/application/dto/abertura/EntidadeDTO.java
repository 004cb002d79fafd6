/*
 * Holds only the id and the name of an entity. Under @Data, two instances are equal when both
 * fields match.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The installation's entity (the municipality's administration), held in Constants.ENTIDADE.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EntidadeDTO {

    private Long id;

    private String nome;
}
