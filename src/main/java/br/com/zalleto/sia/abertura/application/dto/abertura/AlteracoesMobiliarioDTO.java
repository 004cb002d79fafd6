package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.CampoMobiliario;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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
     * Records the field only when the two values differ as text (null and absent are equal).
     */
    public void adicionar(CampoMobiliario campo, Object anterior, Object novo) {
        String valorAnterior = Objects.toString(anterior, null);
        String valorNovo = Objects.toString(novo, null);
        if (!Objects.equals(valorAnterior, valorNovo)) {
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
