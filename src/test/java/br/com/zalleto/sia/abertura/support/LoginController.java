/*
 * Returns TokenUtil.getLogin() over GET so tests can check which login the security filter set up
 * for a request.
 */
package br.com.zalleto.sia.abertura.support;

import br.com.zalleto.sia.abertura.util.TokenUtil;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Test-only endpoint behind SecurityFilter that answers the login the request runs under.
 */
@RestController
public class LoginController {

    @GetMapping("/teste/login")
    String login() {
        return TokenUtil.getLogin();
    }
}
