/*
 * Pairs a free-text observation with a SituacaoDTO. Both are nullable, and the class sets no
 * default for either.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The answer sent to JUCESP Via Rápida for a municipal inscription.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EnviarInscricaoMunicipalDTO {

    private String observacao;

    private SituacaoDTO situacao;
}
