/*
 * JAXB object that pairs the outcome of a by-protocol lookup with the viabilidade it found.
 * Callers read retorno for the code and message, and viabilidade for the data.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer of recuperaViabilidadePorProtocolo: the outcome and the viabilidade found.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "retornoViabilidadeEnderecoVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "retorno",
    "viabilidade"
})
public class RetornoViabilidadeEnderecoVo {

    protected WsRetornoVo retorno;
    // This is null when the response carries no viabilidade element, so check it before reading
    // the nested fields.
    protected ViabilidadeVo viabilidade;

    public WsRetornoVo getRetorno() {
        return retorno;
    }

    public void setRetorno(WsRetornoVo value) {
        this.retorno = value;
    }

    public ViabilidadeVo getViabilidade() {
        return viabilidade;
    }

    public void setViabilidade(ViabilidadeVo value) {
        this.viabilidade = value;
    }

}
