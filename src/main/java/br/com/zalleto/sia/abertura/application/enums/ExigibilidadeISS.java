/*
 * Each constant pairs a SIA8 integer code with a label, and of() turns SIA7 text into a constant
 * by trying both forms.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Arrays;

/**
 * ISS exigibility, numbered as in the national NFS-e layout.
 */
@AllArgsConstructor
public enum ExigibilidadeISS {
    EXIGIVEL(1, "Exigível"),
    NAO_INCIDENCIA(2, "Não incidência"),
    ISENCAO(3, "Isenção"),
    EXPORTACAO(4, "Exportação"),
    IMUNIDADE(5, "Imunidade"),
    SUSPENSA_DECISAO_JUDICIAL(6, "Exigibilidade suspensa por decisão judicial"),
    SUSPENSA_PROCESSO_ADMINISTRATIVO(7, "Exigibilidade suspensa por processo administrativo");

    /**
     * SIA8 code (GrContribuintesJuridica.exigibilidadeiss_pju).
     */
    @Getter
    private final Integer id;

    /**
     * Also the text form used by the SIA7 mobiliário (LiMobilDTO.exigibilidadeissMbl).
     */
    @Getter
    private final String descricao;

    /**
     * Reads the SIA7 text: a case-insensitive match on descricao, or the numeric id as text. A
     * null or unknown value gives EXIGIVEL.
     */
    public static ExigibilidadeISS of(final String valor) {
        // Trimming lets " Isenção " match. A null becomes an empty string, which equals no
        // descricao or id, so it falls through to the default.
        final String texto = valor == null ? "" : valor.trim();
        // Constants are tested in declaration order and the first match wins; e.g. "3" matches
        // ISENCAO by id, "isenção" matches it by descricao, and "abc" ends at EXIGIVEL.
        return Arrays.stream(values())
                .filter(e -> e.descricao.equalsIgnoreCase(texto) || String.valueOf(e.id).equals(texto))
                .findFirst()
                .orElse(EXIGIVEL);
    }
}
