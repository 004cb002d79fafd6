/*
 * JAXB request wrapper for the recuperaViabilidadePorProtocolo operation that carries its single
 * argument under the element arg0.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of the recuperaViabilidadePorProtocolo operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "recuperaViabilidadePorProtocolo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "arg0"
})
public class RecuperaViabilidadePorProtocolo {

    // The element name is arg0, the operation's first parameter, so renaming the field changes the
    // XML the service expects.
    protected Wse004RecuperaViabilidadePorProtocoloRequestVo arg0;

    public Wse004RecuperaViabilidadePorProtocoloRequestVo getArg0() {
        return arg0;
    }

    public void setArg0(Wse004RecuperaViabilidadePorProtocoloRequestVo value) {
        this.arg0 = value;
    }

}
