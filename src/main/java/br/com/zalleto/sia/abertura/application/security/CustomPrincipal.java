/*
 * Immutable holder of the caller's id, name, login and type, created through Lombok's builder.
 */
package br.com.zalleto.sia.abertura.application.security;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class CustomPrincipal {

    private final Integer userId;
    private final String name;
    private final String user;
    private final String type;
}
