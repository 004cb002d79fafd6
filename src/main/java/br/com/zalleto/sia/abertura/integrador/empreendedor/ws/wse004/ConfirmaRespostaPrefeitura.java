/*
 * Wraps the confirmaRespostaPrefeitura request so that JAXB emits it as the operation element with
 * a single arg0 child.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of the confirmaRespostaPrefeitura operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "confirmaRespostaPrefeitura", namespace = "http://ws.ie.gov.br/", propOrder = {
    "arg0"
})
public class ConfirmaRespostaPrefeitura {

    // The field name arg0 is the element name the operation expects, so renaming the field changes
    // the XML and breaks the call.
    protected Wse004ConfirmaRespostaPrefeituraRequestVo arg0;

    public Wse004ConfirmaRespostaPrefeituraRequestVo getArg0() {
        return arg0;
    }

    public void setArg0(Wse004ConfirmaRespostaPrefeituraRequestVo value) {
        this.arg0 = value;
    }

}
