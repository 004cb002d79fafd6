/*
 * Wraps the informaRecebimentoViabilidadeCancelada request, sending a
 * Wse004InformaRecebimentoRequestVo as arg0 under its own operation element.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of the informaRecebimentoViabilidadeCancelada operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "informaRecebimentoViabilidadeCancelada", namespace = "http://ws.ie.gov.br/", propOrder = {
    "arg0"
})
public class InformaRecebimentoViabilidadeCancelada {

    // Shares its payload type with InformaRecebimento, so only the wrapper's XML type name tells
    // the two operations apart.
    protected Wse004InformaRecebimentoRequestVo arg0;

    public Wse004InformaRecebimentoRequestVo getArg0() {
        return arg0;
    }

    public void setArg0(Wse004InformaRecebimentoRequestVo value) {
        this.arg0 = value;
    }

}
