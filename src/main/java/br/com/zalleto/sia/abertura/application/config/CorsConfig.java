/*
 * Registers one CORS rule covering every path. It allows the listed HTTP methods from a fixed set
 * of exact origins and from wildcard origin patterns, and extends those patterns at startup with
 * any read from configuration. Credentials are disabled, so browsers send no cookies or auth
 * headers on cross-origin calls.
 */
package br.com.zalleto.sia.abertura.application.config;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class CorsConfig implements WebMvcConfigurer {
    private static final Logger log = LoggerFactory.getLogger(CorsConfig.class);
    private static final String[] allowedOrigins = {
        "https://192.168.0.54:9902",
        "https://homologacao.example",
    };
    private static final String[] allowedOriginPatterns = {
        "https://*.integrador.example*",
        "https://*.cloudhost.example*",
        "https://*-integrador.partner.example*",
        "https://integrador.*",
        "https://redesim.*",
        "http://redesim.*",
        "https://flowdocs.*",
        "http://127.0.0.1*",
        "https://127.0.0.1*",
        "http://203.0.113.10:2096*",
        "http://203.0.113.10:2053*",
        "http://localhost*",
        "https://localhost*",
        "http://10.100.200.16*"
    };

    /**
     * This is a comma-separated property. Its empty default binds to no usable entries, so by
     * default only the built-in patterns apply.
     */
    @Value("${zalleto.cors.allowed-origin-patterns:}")
    private String[] extraAllowedOriginPatterns;


    @Override
    public void addCorsMappings(CorsRegistry registry) {
        // The LinkedHashSet keeps the built-ins first, in order, and drops extras that duplicate
        // one. With the 14 built-ins, extras " x ", "" and an exact copy of a built-in leave 15
        // entries.
        Set<String> patterns = new LinkedHashSet<>(Arrays.asList(allowedOriginPatterns));
        for (String pattern : extraAllowedOriginPatterns) {
            // Blank entries are skipped and the rest are trimmed before being added.
            if (!pattern.trim().isEmpty()) {
                patterns.add(pattern.trim());
            }
        }
        // Logging happens only when at least one new pattern survives deduplication. The log shows
        // the raw configured extras, not the trimmed ones.
        if (patterns.size() > allowedOriginPatterns.length) {
            log.info("Padrões de origem CORS adicionais da instalação: {}", Arrays.asList(extraAllowedOriginPatterns));
        }
        // Exact origins and origin patterns are both registered, and a request origin that matches
        // either one is accepted.
        registry.addMapping("/**")
                .allowedMethods("GET", "POST", "PUT", "PATCH", "DELETE", "OPTIONS")
                .allowCredentials(false)
                .allowedOriginPatterns(patterns.toArray(new String[0]))
                .allowedOrigins(allowedOrigins);
    }


}
