/*
 * Each constant pairs an integer code with a label. @JsonValue on id and the DELEGATING
 * @JsonCreator on of make Jackson write and read a bare number, e.g. PARALISADA is written as 9
 * and 99 is read back as EXCLUSAO_LOGICA. isAtivo groups the situations counted as active.
 */
package br.com.zalleto.sia.abertura.application.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Situation of a SIA8 mobiliário. Same situations as SituacaoMobilSia7, but SIA8 exchanges the
 * numeric code, so JSON reads and writes the id.
 */
@AllArgsConstructor
public enum SituacaoMobiliario {
    ATIVO(1, "Ativo"),
    SUSPENSO(2, "Suspenso"),
    BAIXADO(3, "Baixado"),
    INATIVO(4, "Inativo"),
    TEMPO_DETERMINADO(5, "Tempo Determinado"),
    PUBLICO(6, "Público"),
    BAIXA_OMISSAO(7, "Baixa Omissão"),
    CANCELADO(8, "Cancelado"),
    PARALISADA(9, "Paralisada"),
    BAIXADA_EXOFICIO(10, "Baixada Ex-Oficio"),
    INATIVA_EXOFICIO(11, "Inativa Ex-Oficio"),
    SUSPENSO_EXOFICIO(12, "Suspenso Ex-Oficio"),
    ATIVO_PROVISORIO(13, "Ativo Provisório"),
    ATIVO_IRREGULAR(14, "Ativo Irregular"),
    INDEFERIDO(15, "Indeferido"),
    PROCESSO_ABERTURA(16, "Em Processo de Abertura"),
    PROCESSO_ALTERACAO(17, "Em processo de Alteração"),
    PROCESSO_PARALIZACAO(18, "Em Processo de Paralização Temporária"),
    PROCESSO_BAIXA(19, "Em Processo de Baixa"),
    EXCLUSAO_LOGICA(99, "Exclusão Lógica");

    @Getter
    @JsonValue
    private final Integer id;

    @Getter
    private final String descricao;

    /**
     * A null or unknown id gives null.
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static SituacaoMobiliario of(final Integer id) {
        // Linear scan over the twenty constants. Objects.equals compares the boxed ids by value,
        // so an id of 20, which falls in the gap before 99, finds nothing and returns null.
        return Arrays.stream(values())
                .filter(situacao -> Objects.equals(situacao.id, id))
                .findFirst()
                .orElse(null);
    }

    /**
     * Null counts as not active.
     */
    public static boolean isAtivo(final SituacaoMobiliario situacao) {
        // Four situations count as active: ATIVO, ATIVO_PROVISORIO, ATIVO_IRREGULAR and
        // PROCESSO_ABERTURA. SUSPENSO or PROCESSO_ALTERACAO, for example, return false.
        return List.of(ATIVO, ATIVO_PROVISORIO, ATIVO_IRREGULAR, PROCESSO_ABERTURA).contains(situacao);
    }
}
