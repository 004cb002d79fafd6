/*
 * JAXB value object for an operation outcome, a code and a message as strings, used inside
 * wrappers and RetornoViabilidadeEnderecoVo.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Outcome of an operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsRetornoVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "codigo",
    "mensagem"
})
public class WsRetornoVo {

    // The code is a string, so it must be compared as text. Either field stays null when absent
    // from the XML.
    protected String codigo;
    protected String mensagem;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String value) {
        this.mensagem = value;
    }

}
