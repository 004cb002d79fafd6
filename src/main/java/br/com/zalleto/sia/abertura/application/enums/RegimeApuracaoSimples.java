/*
 * Models the Simples Nacional calculation regime, identified by a one-character code string. of
 * looks up a constant by that code, derivar builds one from two booleans, and isRegimeRegular
 * reads back the second boolean.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Arrays;

@AllArgsConstructor
public enum RegimeApuracaoSimples {
    FED_E_MUN_SIMPLES("1", "Regime de apuração dos tributos federais e municipal pelo SN"),
    FED_SIMPLES_MUN_PROPRIO("2", "Regime de apuração dos tributos federais pelo SN e o ISSQN pela NFS-e conforme respectiva legislação municipal do tributo"),
    FED_E_MUN_PROPRIO("3", "Regime de apuração dos tributos federais e municipal pela NFS-e conforme respectivas legislações federal e municipal de cada tributo");

    @Getter
    private final String codigo;

    @Getter
    private final String descricao;

    /**
     * Matches codigo exactly and case-sensitively, so an unknown or null code yields null rather
     * than a default.
     */
    public static RegimeApuracaoSimples of(final String codigo) {
        return Arrays.stream(RegimeApuracaoSimples.values())
                .filter(regime -> regime.codigo.equals(codigo))
                .findFirst()
                .orElse(null);
    }

    /**
     * For example, simplesNacional=false with regimeRegular=false returns null, the only
     * combination without a regime. For every non-null result, isRegimeRegular() equals the
     * regimeRegular argument.
     */
    public static RegimeApuracaoSimples derivar(final boolean simplesNacional, final boolean regimeRegular) {
        if (simplesNacional) {
            return regimeRegular ? FED_SIMPLES_MUN_PROPRIO : FED_E_MUN_SIMPLES;
        } else {
            return regimeRegular ? FED_E_MUN_PROPRIO : null;
        }
    }

    public boolean isRegimeRegular() {
       return this == FED_SIMPLES_MUN_PROPRIO || this == FED_E_MUN_PROPRIO;
    }
}
