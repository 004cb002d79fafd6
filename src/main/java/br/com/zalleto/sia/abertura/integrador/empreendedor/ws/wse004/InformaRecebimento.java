/*
 * Wraps the informaRecebimento request so that JAXB emits the operation element with its single
 * arg0 payload.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of the informaRecebimento operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "informaRecebimento", namespace = "http://ws.ie.gov.br/", propOrder = {
    "arg0"
})
public class InformaRecebimento {

    // The same Wse004InformaRecebimentoRequestVo type is also carried by
    // InformaRecebimentoViabilidadeCancelada.
    protected Wse004InformaRecebimentoRequestVo arg0;

    public Wse004InformaRecebimentoRequestVo getArg0() {
        return arg0;
    }

    public void setArg0(Wse004InformaRecebimentoRequestVo value) {
        this.arg0 = value;
    }

}
