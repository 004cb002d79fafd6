/*
 * Both constants use the same text as their label and their SIA7 id, and ofSia7 maps SIA7 text to
 * a constant.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Arrays;

@AllArgsConstructor
public enum TipoDeclaracaoPrestador {
    NAO_UTILIZA("Não Utiliza", "Não Utiliza"),
    UTILIZA("Utiliza", "Utiliza");

    @Getter
    private final String descricao;

    /**
     * Text form used by the SIA7 mobiliário (LiMobilDTO.utilizadeclaprestadorMbl).
     */
    @Getter
    private final String idSia7;

    /**
     * Case-insensitive match on idSia7; a bare 'S' or 'N' flag is also accepted. A null or
     * unknown value gives NAO_UTILIZA.
     */
    public static TipoDeclaracaoPrestador ofSia7(final String idSia7) {
        final String texto = idSia7 == null ? "" : idSia7.trim();
        // A one-character value is read as a flag: 's' or 'S' gives UTILIZA, while 'N' or any
        // other single character such as 'X' gives NAO_UTILIZA.
        if (texto.length() == 1) {
            return SimNao.of(texto.charAt(0)) == SimNao.SIM ? UTILIZA : NAO_UTILIZA;
        }
        // Longer text matches idSia7 ignoring case, e.g. "utiliza" gives UTILIZA. Empty text,
        // which is also what null becomes, matches nothing and falls to NAO_UTILIZA.
        return Arrays.stream(values())
                .filter(tipo -> tipo.idSia7.equalsIgnoreCase(texto))
                .findFirst()
                .orElse(NAO_UTILIZA);
    }
}
