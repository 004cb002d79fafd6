/*
 * Checks each request that is not on a list of open paths. It sends the Authorization header to a
 * remote auth service, then decodes the same token as a JWT to build the principal that is stored
 * in Spring's security context. The SIA version in the global Constants.APP_CONFIG, read on every
 * request, decides which service is called and how the "Bearer" prefix is handled. Any exception
 * inside the try, including ones thrown further down the filter chain, becomes a JSON error body
 * with status 403 or 500, and the chain does not continue.
 */
package br.com.zalleto.sia.abertura.application.security;

import br.com.zalleto.sia.abertura.application.client.sia7.AuthSia7Client;
import br.com.zalleto.sia.abertura.application.client.sia8.AuthClient;
import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.exception.UnauthorizedException;

import com.auth0.jwt.JWT;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.FeignException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.filter.OncePerRequestFilter;

public class SecurityFilter extends OncePerRequestFilter {

    private static final Logger log = LoggerFactory.getLogger(SecurityFilter.class);

    private static final String AUTHENTICATION_SCHEME = "Bearer";

    private final AuthClient authClient;
    private final AuthSia7Client authSia7Client;
    private final ObjectMapper jacksonMapper;

    public SecurityFilter(AuthClient authClient, AuthSia7Client authSia7Client, ObjectMapper jacksonMapper) {
        this.authClient = authClient;
        this.authSia7Client = authSia7Client;
        this.jacksonMapper = jacksonMapper;
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        AntPathMatcher pathMatcher = new AntPathMatcher();
        List<String> excludeUrlPatterns = List.of(
                "/",
                "/error",
                "/images/**",
                "/index.html",
                "/favicon.ico",
                "/webjars/**",
                "/v3/api-docs/**",
                "/swagger-ui.html",
                "/swagger-ui/**",
                "/v1/**",
                "/api_integracao/**",
                "/wsb013/**",
                "/api-viabilidade-automatica/**",
                "/ping",
                "/entidade",
                "/entidade/logo",
                "/solicitacoes/consultar",
                "/auth/**",
                "/acesso/auth",
                "/IntegradorPaulista/IntegracaoInscricaoMunicipal/Autenticacao"
        );

        return excludeUrlPatterns.stream().anyMatch(p -> pathMatcher.match(p, request.getServletPath()));
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException {

        String token = request.getHeader(HttpHeaders.AUTHORIZATION);

        try {

            // A missing or blank header goes straight to the catch as an UnauthorizedException and
            // is answered with 403.
            if (token == null || token.isBlank()) {
                throw new UnauthorizedException("Token de autenticação não informado");
            }

            boolean sia8 = Constants.APP_CONFIG.getVersaoSIA().equals(VersaoSIA.SIA8);

            if (sia8) {
                // For SIA8 the raw header is passed on with its prefix, and whatever the client
                // throws on rejection is handled by the catch below.
                authClient.authorize(token);
            } else {
                // For SIA7 the "Bearer " prefix is removed before verification, and this stripped
                // value is the one that is decoded later.
                if (token.contains(AUTHENTICATION_SCHEME)) {
                    token = token.replace("Bearer ", "");
                }
                authSia7Client.verificar(token);
            }
            
            // In the SIA8 branch the header still has its prefix, so the first six characters (the
            // length of "Bearer") are dropped and the rest is trimmed: "Bearer abc.def.ghi"
            // becomes "abc.def.ghi". JWT.decode does not check the signature, so this step relies
            // on the remote check above.
            final DecodedJWT jwt = JWT.decode(sia8 ? token.substring(AUTHENTICATION_SCHEME.length()).trim() : token.trim());
            
            // Only SIA8 tokens go through the block check.
            if (sia8 && isBlocked(jwt))
                throw new UnauthorizedException(Constants.MENSAGEM_ACESSO_INTEGRADOR_BLOQUEADO);

           final IntegradorAuthentication authentication = new IntegradorAuthentication(extractPrincipal(jwt));

            // The authentication is set before the chain runs so that later filters and
            // controllers can see the principal.
            SecurityContextHolder.getContext().setAuthentication(authentication);

            filterChain.doFilter(request, response);

        } catch (Exception e) {

            boolean falhaDeAutenticacao = isFalhaDeAutenticacao(e);

            if (falhaDeAutenticacao) {

                log.warn("Acesso negado em {} {}: {}",
                        request.getMethod(),
                        request.getRequestURI(),
                        e.toString());

            } else {

                log.error("Erro interno ao autenticar {} {}",
                        request.getMethod(),
                        request.getRequestURI(),
                        e);

            }

            // Only the exception types listed in isFalhaDeAutenticacao give 403. Anything else
            // gives 500, for example a NumberFormatException from a non-numeric subject in
            // extractPrincipal.
            response.setStatus(falhaDeAutenticacao
                    ? HttpStatus.FORBIDDEN.value()
                    : HttpStatus.INTERNAL_SERVER_ERROR.value());

            response.setContentType("application/json;charset=UTF-8");

            // Whatever the status, the body is a serialized UnauthorizedException that carries the
            // original message.
            response.getWriter().println(jacksonMapper.writeValueAsString(new UnauthorizedException(e.getMessage())));
        }
    }
    
    
    private boolean isFalhaDeAutenticacao(Exception e) {
        return e instanceof UnauthorizedException
                || e instanceof ZalletoException
                || e instanceof FeignException
                || e instanceof JWTDecodeException;
    }

    private boolean isBlocked(final DecodedJWT jwt) {
        final String user = jwt.getClaim("user").asString();

        // A user claim that starts with "@" exempts the token from blocking, whatever its
        // "bloqueios" claim holds.
        if (user != null && user.startsWith("@")) {
            return false;
        }

        final String[] bloqueios = jwt.getClaim("bloqueios").asArray(String.class);

        // A missing "bloqueios" claim gives null here and counts as not blocked.
        return bloqueios != null && Arrays.asList(bloqueios).contains(Constants.BLOQUEIO_ACESSO_INTEGRADOR);
    }

    private CustomPrincipal extractPrincipal(DecodedJWT jwt) {
        // The subject must be a numeric user id. If the name or user claim is absent, the map
        // lookup returns null and the call on it throws, so the request ends with 500.
        return CustomPrincipal.builder()
                .userId(Integer.parseInt(jwt.getSubject()))
                .name(jwt.getClaims().get("name").asString())
                .user(jwt.getClaims().get("user").asString())
                .type(jwt.getClaim("type").asString())
                .build();
    }



}
