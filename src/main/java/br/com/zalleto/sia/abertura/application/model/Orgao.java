/*
 * JPA entity for a registry body that exchanges requests with this service. It holds the kind of
 * request the body handles and two tokens, one for each direction of the exchange.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacaoSituacao;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Registry body (Junta Comercial) that sends requests. Its id is the Controle.codigo of the
 * SIGFácil calls.
 */
@Entity
@Table(name = "ORGAO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Orgao extends Identifiable {

    /**
     * Label only; the body is identified by its id. tipo is stored by constant name, and AMBAS
     * marks a body that serves both kinds.
     */
    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Kind of requests this body handles.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO")
    private TipoSolicitacaoSituacao tipo;

    /**
     * Token the body must present when calling in.
     */
    @Column(name = "TOKEN_CONSULTA")
    private String tokenConsulta;

    /**
     * Token sent when answering the body.
     */
    @Column(name = "TOKEN_ENVIO")
    private String tokenEnvio;
}
