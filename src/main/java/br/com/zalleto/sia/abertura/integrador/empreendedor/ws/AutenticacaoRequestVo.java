/*
 * JAXB-bound holder of a user name and password pair. With field access the two protected fields
 * are marshalled directly, not the getters, and they always go out in propOrder order, usuario
 * then senha.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Credentials sent with every wse004 request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "autenticacaoRequestVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "usuario",
    "senha"
})
public class AutenticacaoRequestVo {

    // A field left null is omitted from the XML by JAXB instead of being sent as an empty element.
    protected String usuario;
    protected String senha;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String value) {
        this.usuario = value;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String value) {
        this.senha = value;
    }

}
