/*
 * Lists the registration situations used by SIA7, each keyed by a code-plus-label string that
 * Jackson writes out as the JSON value through @JsonValue. of resolves a string back to a
 * constant, and isAtivo builds on of, so both share its fallback: any unmatched or null string is
 * treated as ATIVO.
 */
package br.com.zalleto.sia.abertura.application.enums;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.List;

public enum SituacaoMobilSia7 {
    ATIVO("01 - Ativo", "01 - Ativo"),
    SUSPENSO("02 - Suspenso", "02 - Suspenso"),
    BAIXADO("03 - Baixado", "03 - Baixado"),
    INATIVO("04 - Inativo", "04 - Inativo"),
    TEMPO_DETERMINADO("05 - Tempo Determinado", "05 - Tempo Determinado"),
    PUBLICO("06 - Público", "06 - Público"),
    BAIXA_OMISSAO("07 - Baixa Omissão", "07 - Baixa Omissão"),
    CANCELADO("08 - Cancelado", "08 - Cancelado"),
    PARALISADA("09 - Paralisada", "09 - Paralisada"),
    BAIXADA_EXOFICIO("10 - Baixada Ex-Oficio", "10 - Baixada Ex-Oficio"),
    INATIVA_EXOFICIO("11 - Inativa Ex-Oficio", "11 - Inativa Ex-Oficio"),
    SUSPENSO_EXOFICIO("12 - Suspenso Ex-Oficio", "12 - Suspenso Ex-Oficio"),
    ATIVO_PROVISORIO("13 - Ativo Provisório", "13 - Ativo Provisório"),
    ATIVO_IRREGULAR("14 - Ativo Irregular", "08 - Cancelado"),
    INDEFERIDO("15 - Indeferido", "15 - Indeferido"),
    PROCESSO_ABERTURA("16 - Em Processo de Abertura", "16 - Em Processo de Abertura"),
    PROCESSO_ALTERACAO("17 - Em processo de Alteração", "17 - Em processo de Alteração"),
    PROCESSO_PARALIZACAO("18 - Em Processo de Paralização Temporária", "18 - Em Processo de Paralização Temporária"),
    PROCESSO_BAIXA("19 - Em Processo de Baixa", "19 - Em Processo de Baixa"),
    EXCLUSAO_LOGICA("99 - Exclusão Lógica", "99 - Exclusão Lógica");

    SituacaoMobilSia7(String id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    @JsonValue
    private final String id;

    private final String descricao;

    /**
     * Five situations count as active, including ATIVO_IRREGULAR, PROCESSO_ABERTURA and
     * SUSPENSO_EXOFICIO. Because of falls back to ATIVO, isAtivo(null) or isAtivo("xx") returns
     * true.
     */
    public static boolean isAtivo(String situacao) {
        return List.of(ATIVO, ATIVO_PROVISORIO, ATIVO_IRREGULAR, PROCESSO_ABERTURA, SUSPENSO_EXOFICIO)
                .contains(of(situacao));
    }

    /**
     * Compares against id exactly, so "01 - ativo", which differs only in case, does not match "01
     * - Ativo". It still resolves to ATIVO through the fallback rather than failing.
     */
    public static SituacaoMobilSia7 of(String id) {
        return Arrays.stream(values())
                .filter(u -> u.id.equals(id))
                .findFirst()
                .orElse(ATIVO);
    }

	public String getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
