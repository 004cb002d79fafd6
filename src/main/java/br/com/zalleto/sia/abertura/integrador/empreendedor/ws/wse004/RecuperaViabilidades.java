/*
 * JAXB request wrapper for the recuperaViabilidades operation that carries one authentication-only
 * request under arg0.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of the recuperaViabilidades operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "recuperaViabilidades", namespace = "http://ws.ie.gov.br/", propOrder = {
    "arg0"
})
public class RecuperaViabilidades {

    // This is the same request type that RecuperaViabilidadesCancelada carries, and it has no
    // protocolo field.
    protected Wse004RecuperaViabilidadesRequestVo arg0;

    public Wse004RecuperaViabilidadesRequestVo getArg0() {
        return arg0;
    }

    public void setArg0(Wse004RecuperaViabilidadesRequestVo value) {
        this.arg0 = value;
    }

}
