/*
 * JAXB response wrapper for recuperaViabilidadesCancelada that carries a ViabilidadesVo list under
 * the element return.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper of the recuperaViabilidadesCancelada operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "recuperaViabilidadesCanceladaResponse", namespace = "http://ws.ie.gov.br/", propOrder = {
    "_return"
})
public class RecuperaViabilidadesCanceladaResponse {

    // The field is named _return because return is a Java keyword. The list inside is read through
    // ViabilidadesVo.getViabilidade.
    @XmlElement(name = "return")
    protected ViabilidadesVo _return;

    public ViabilidadesVo getReturn() {
        return _return;
    }

    public void setReturn(ViabilidadesVo value) {
        this._return = value;
    }

}
