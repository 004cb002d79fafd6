/*
 * Keeps only the Integer id and the login of a user; under @Data, equality compares both.
 */
package br.com.zalleto.sia.abertura.application.dto.fluxo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A SIA8 user, as listed by the users endpoint.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserDTO {

    private Integer id;

    private String login;
}
