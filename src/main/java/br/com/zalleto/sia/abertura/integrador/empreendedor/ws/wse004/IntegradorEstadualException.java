/*
 * JAXB bean whose single message string is read from, or written to, the detail of the SOAP fault.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Fault bean of the IntegradorEstadualException SOAP fault (a plain JAXB bean, not a Throwable).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegradorEstadualException", namespace = "http://ws.ie.gov.br/", propOrder = {
    "message"
})
public class IntegradorEstadualException {

    // This stays null when the fault detail has no message element, because JAXB leaves absent
    // fields at their default.
    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
