/*
 * Maps the special taxation regime between a numeric id, a description, an idSia7 text and an
 * EnquadramentoClassificacao. Each lookup scans values() in declaration order and returns the
 * first match, falling back to a fixed constant instead of null. The fallback differs by method:
 * most lookups give NAOPOSSUI, while the description lookup gives MEEPP.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Arrays;
import java.util.Objects;

@AllArgsConstructor
public enum RegimeEspecialTributacao {
    NAOPOSSUI(0, "Não Possui", "Não Possui"),
    MICROEMPRESAMUNICIPAL(1, "Microempresa municipal", "Microempresa municipal"),
    ESTIMATIVA(2, "Estimativa", "Estimativa"),
    SOCIEDADEPROFISSIONAIS(3, "Sociedade de Profissionais", "Sociedade de Profissionais"),
    COOPERATIVA(4, "Cooperativa", "Cooperativa"),
    MEI(5, "Microempresário Individual (MEI)", "Microempresário Individual (MEI)"),
    /**
     * This is the only constant whose idSia7 differs from its descricao, so ofSia7 finds it by the
     * shorter text, and its full description passed to ofSia7 falls back to NAOPOSSUI.
     */
    MEEPP(6, "Microempresário e Empresa de Pequeno Porte (ME EPP)", "Microempresário (ME)"),
    EMPRESAPEQUENOPORTE(7, "Empresa de Pequeno Porte (EPP)", "Empresa de Pequeno Porte (EPP)");

    @Getter
    private final Integer id;
    @Getter
    private final String descricao;
    @Getter
    private final String idSia7;

    public static RegimeEspecialTributacao of(final Integer id) {
        return Arrays.stream(RegimeEspecialTributacao.values())
                .filter(regimeEspecialTributacao -> Objects.equals(regimeEspecialTributacao.getId(), id))
                .findFirst()
                .orElse(NAOPOSSUI);
    }
    
    /**
     * Matching ignores case, so upper-casing the argument first does not change the result.
     * descricao must be non-null because toUpperCase is called on it, and any unmatched text falls
     * back to MEEPP.
     */
    public static RegimeEspecialTributacao of(final String descricao) {
        return Arrays.stream(RegimeEspecialTributacao.values())
                .filter(regimeEspecialTributacao -> regimeEspecialTributacao.getDescricao().equalsIgnoreCase(descricao.toUpperCase()))
                .findFirst()
                .orElse(MEEPP);
    }

    public static RegimeEspecialTributacao ofEnquadramento(final EnquadramentoClassificacao classificacao) {
        if(classificacao == null){
            return RegimeEspecialTributacao.NAOPOSSUI;
        }
        
        switch (classificacao) {
            case MICROEMPRESA : return RegimeEspecialTributacao.MEEPP;
            case EPP : return RegimeEspecialTributacao.EMPRESAPEQUENOPORTE;
            case MEI : return RegimeEspecialTributacao.MEI;
        }

        return RegimeEspecialTributacao.NAOPOSSUI;
    }

    /**
     * Behaves like ofEnquadramento except that EPP maps to MEEPP instead of EMPRESAPEQUENOPORTE.
     */
    public static RegimeEspecialTributacao ofEnquadramentoSia8(final EnquadramentoClassificacao classificacao) {
        if(classificacao == EnquadramentoClassificacao.EPP){
            return RegimeEspecialTributacao.MEEPP;
        }
        return ofEnquadramento(classificacao);
    }

    public static RegimeEspecialTributacao ofSia7(final String idSia7) {
        return Arrays.stream(RegimeEspecialTributacao.values())
                .filter(regimeEspecialTributacao -> regimeEspecialTributacao.getIdSia7().equalsIgnoreCase(idSia7))
                .findFirst()
                .orElse(NAOPOSSUI);
    }
}
