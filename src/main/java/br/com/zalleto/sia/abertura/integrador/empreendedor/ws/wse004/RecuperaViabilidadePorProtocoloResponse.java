/*
 * JAXB response wrapper for recuperaViabilidadePorProtocolo; it carries one
 * RetornoViabilidadeEnderecoVo holding the outcome and the viabilidade.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper of the recuperaViabilidadePorProtocolo operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "recuperaViabilidadePorProtocoloResponse", namespace = "http://ws.ie.gov.br/", propOrder = {
    "_return"
})
public class RecuperaViabilidadePorProtocoloResponse {

    // The field is named _return because return is a Java keyword. The whole answer is null if the
    // response element is empty.
    @XmlElement(name = "return")
    protected RetornoViabilidadeEnderecoVo _return;

    public RetornoViabilidadeEnderecoVo getReturn() {
        return _return;
    }

    public void setReturn(RetornoViabilidadeEnderecoVo value) {
        this._return = value;
    }

}
