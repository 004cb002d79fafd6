/*
 * Spring Security token carrying a CustomPrincipal. It is created already authenticated, with no
 * granted authorities and no credentials.
 */
package br.com.zalleto.sia.abertura.application.security;

import java.util.Collections;

import org.springframework.security.authentication.AbstractAuthenticationToken;

/**
 * Authentication set by SecurityFilter once the token was accepted by the SIA auth service.
 */
public class IntegradorAuthentication extends AbstractAuthenticationToken {

    private final CustomPrincipal principal;

    public IntegradorAuthentication(CustomPrincipal principal) {
        // An empty authority list means any role-based check denies this token.
        super(Collections.emptyList());
        this.principal = principal;
        setAuthenticated(true);
    }

    @Override
    public Object getCredentials() {
        // Credentials are not retained, so this always returns null.
        return null;
    }

    @Override
    public CustomPrincipal getPrincipal() {
        return principal;
    }
}
