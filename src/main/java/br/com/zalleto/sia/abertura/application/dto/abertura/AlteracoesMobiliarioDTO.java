/*
 * Collects per-field differences between a stored mobiliário and a request. Callers pass each
 * CampoMobiliario with its stored and requested value to adicionar, which appends an Alteracao
 * only when the trimmed texts differ.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.CampoMobiliario;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The fields in which a request differs from the mobiliário stored in the SIA, each with the
 * stored (anterior) and requested (novo) value as text.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AlteracoesMobiliarioDTO {

    @Builder.Default
    private List<Alteracao> alteracoes = new ArrayList<>();

    /**
     * Records the field when the request has a value (blank text counts as none) and it differs,
     * as trimmed text, from the stored one.
     */
    public void adicionar(CampoMobiliario campo, Object anterior, Object novo) {
        // Both values become trimmed text, with null and blank mapped to null. So 5 and "5"
        // compare equal, but 5.0 and "5" do not, because Double prints as "5.0".
        String valorAnterior = StringUtils.trimToNull(Objects.toString(anterior, null));
        String valorNovo = StringUtils.trimToNull(Objects.toString(novo, null));
        // A null novo never records anything, so a request that clears a field produces no change.
        // Repeats are not checked, so two calls for one campo add two entries.
        if (valorNovo != null && !valorNovo.equals(valorAnterior)) {
            alteracoes.add(new Alteracao(campo, valorAnterior, valorNovo));
        }
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Alteracao {

        private CampoMobiliario campo;

        private String anterior;

        private String novo;
    }
}
