/*
 * JAXB bean that binds the SOAP response element of the informaRecebimentoViabilidadeCancelada
 * operation and holds one WsRetornoVo outcome.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper of the informaRecebimentoViabilidadeCancelada operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "informaRecebimentoViabilidadeCanceladaResponse", namespace = "http://ws.ie.gov.br/", propOrder = {
    "_return"
})
public class InformaRecebimentoViabilidadeCanceladaResponse {

    // The field is named _return because return is a Java keyword, and @XmlElement maps it back to
    // the XML element name return.
    @XmlElement(name = "return")
    protected WsRetornoVo _return;

    public WsRetornoVo getReturn() {
        return _return;
    }

    public void setReturn(WsRetornoVo value) {
        this._return = value;
    }

}
