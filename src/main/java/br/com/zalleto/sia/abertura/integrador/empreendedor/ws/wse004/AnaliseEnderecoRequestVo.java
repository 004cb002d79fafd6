/*
 * Carries the municipality's verdict on an address as two strings, situacao then observacao. JAXB
 * binds them straight from the fields in that element order.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The municipality's analysis of the viabilidade address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "analiseEnderecoRequestVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "situacao",
    "observacao"
})
public class AnaliseEnderecoRequestVo {

    // Free-form string with no value set enforced here, so callers decide which status codes are
    // valid.
    protected String situacao;
    protected String observacao;

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String value) {
        this.situacao = value;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String value) {
        this.observacao = value;
    }

}
