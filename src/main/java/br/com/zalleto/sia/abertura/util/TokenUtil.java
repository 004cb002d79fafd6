/*
 * Reads the current user's login from Spring Security's thread-bound context and falls back to a
 * fixed default.
 */
package br.com.zalleto.sia.abertura.util;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.security.CustomPrincipal;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Holds only a static method; the private constructor prevents instances.
 */
public final class TokenUtil {

    private TokenUtil() {
    }

    /**
     * Login of the authenticated user, or the default login when the call does not come from an
     * authenticated request (integrations, scheduled work).
     */
    public static String getLogin() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // The instanceof test also turns away anonymous or other principal types, and those fall
        // through to the default.
        if (authentication != null && authentication.getPrincipal() instanceof CustomPrincipal) {
            String user = ((CustomPrincipal) authentication.getPrincipal()).getUser();
            // A blank name counts as absent, so whitespace never becomes a login.
            if (user != null && !user.isBlank()) {
                return user;
            }
        }
        return Constants.USUARIO_DEFAULT;
    }
}
