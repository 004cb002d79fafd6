/*
 * Converts between booleans, 'S'/'N' characters and the two constants. of(Boolean) delegates to
 * of(boolean) after its null check.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Arrays;

@AllArgsConstructor
public enum SimNao {
    SIM('S'),
    NAO('N');

    /**
     * One-character code stored in the database and sent to SIA ('S' or 'N').
     */
    @Getter
    private final Character code;

    /**
     * True only for SIM, so the inverse of of(boolean).
     */
    public boolean booleanValue() {
        return this == SIM;
    }

    public static SimNao of(final boolean value) {
        return value ? SIM : NAO;
    }

    /**
     * A null Boolean gives null, not NAO.
     */
    public static SimNao of(final Boolean value) {
        return value == null ? null : of(value.booleanValue());
    }

    /**
     * Case-insensitive; any code other than 'S' or 'N' gives null.
     */
    public static SimNao of(final char code) {
        // Upper-casing lets 's' match SIM; the Character code is auto-unboxed for the ==
        // comparison, so 'x' matches nothing and gives null.
        final char upper = Character.toUpperCase(code);
        return Arrays.stream(values())
                .filter(simNao -> simNao.code == upper)
                .findFirst()
                .orElse(null);
    }
}
