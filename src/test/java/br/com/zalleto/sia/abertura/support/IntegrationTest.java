/*
 * Base for all integration tests: they run the whole application on a random port. Before each
 * test it replaces the static Constants.APP_CONFIG with a fresh binding of the configuration
 * properties and clears the security context, so settings or an authentication left by one test
 * don't leak into the next. token() signs JWTs that the local sign-in servers accept.
 */
package br.com.zalleto.sia.abertura.support;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.abertura.ConfiguracaoDTO;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Base of the tests: the whole program on a random port, against PostgreSQL and the stand-in
 * program of stubs/ (started by run-tests.sh). Each test starts from the installation settings
 * of application.properties.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class IntegrationTest {

    /** Secret with which the sign-in stand-ins of stubs/ verify tokens. */
    protected static final String SEGREDO_STUB = "segredo-stub";

    @Autowired
    private Environment environment;

    @BeforeEach
    void restaurarConfiguracao() {
        // Binding builds a new object each time, so setters called by a test (such as
        // setAccessKeyId) never reach the next test; get() throws if nothing is bound.
        Constants.APP_CONFIG = Binder.get(environment).bind("zalleto.config", ConfiguracaoDTO.class).get();
        SecurityContextHolder.clearContext();
    }

    /**
     * The subject is always "7"; with no bloqueios the claim is an empty array; the token is
     * signed HMAC256 with SEGREDO_STUB.
     */
    protected static String token(String user, String... bloqueios) {
        return JWT.create()
                .withSubject("7")
                .withClaim("name", "Usuário de Teste")
                .withClaim("user", user)
                .withArrayClaim("bloqueios", bloqueios)
                .sign(Algorithm.HMAC256(SEGREDO_STUB));
    }
}
