/*
 * Builds the security filter chain: stateless, with CORS on and CSRF, HTTP Basic and form login
 * off. SecurityFilter is placed ahead of UsernamePasswordAuthenticationFilter and receives both
 * token-check clients and the shared ObjectMapper.
 */
package br.com.zalleto.sia.abertura.application.config;

import br.com.zalleto.sia.abertura.application.client.sia7.AuthSia7Client;
import br.com.zalleto.sia.abertura.application.client.sia8.AuthClient;
import br.com.zalleto.sia.abertura.application.security.SecurityFilter;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Runs SecurityFilter on every request. It is built here and not declared as a bean, so that Boot
 * does not register it a second time as a plain servlet filter.
 */
@Configuration
public class SecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, AuthClient authClient,
                                                   AuthSia7Client authSia7Client, ObjectMapper objectMapper) throws Exception {
        // Every request passes the authorization rule, so this chain rejects nothing by itself,
        // and any refusal has to come from SecurityFilter. STATELESS means Spring Security never
        // creates an HTTP session or uses one to carry a login between requests.
        http.cors().and()
                .csrf().disable()
                .httpBasic().disable()
                .formLogin().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
                .authorizeRequests().anyRequest().permitAll().and()
                .addFilterBefore(new SecurityFilter(authClient, authSia7Client, objectMapper),
                        UsernamePasswordAuthenticationFilter.class);
        return http.build();
    }
}
