/*
 * Registers a single RSQLParser bean, built with the parser's default operators, for parsing RSQL
 * filter strings.
 */
package br.com.zalleto.sia.abertura.application.config;

import cz.jirutka.rsql.parser.RSQLParser;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RsqlConfig {

    @Bean
    public RSQLParser rsqlParser() {
        return new RSQLParser();
    }
}
