/*
 * Maps a one-letter property type code to a constant with a display label. of(...) resolves a code
 * and never fails: it falls back to SEM_REGULARIZACAO.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Arrays;

@AllArgsConstructor
public enum TipoImovel {
    URBANO("U", "Urbano"),
    RURAL("R", "Rural"),
    SEM_REGULARIZACAO("S", "Sem regularização");

    /**
     * Property type code sent by SINQ (Endereco.tipoCod.cod).
     */
    @Getter
    private final String codigo;

    @Getter
    private final String descricao;

    /**
     * Case-insensitive match on codigo. A null or unknown code gives SEM_REGULARIZACAO, the same
     * default callers use when no type is informed.
     */
    public static TipoImovel of(final String codigo) {
        // The input is trimmed before comparing, so " r " matches RURAL. A null input never
        // matches, because equalsIgnoreCase(null) is false, so it reaches the fallback.
        return Arrays.stream(values())
                .filter(tipo -> tipo.codigo.equalsIgnoreCase(codigo == null ? null : codigo.trim()))
                .findFirst()
                .orElse(SEM_REGULARIZACAO);
    }
}
