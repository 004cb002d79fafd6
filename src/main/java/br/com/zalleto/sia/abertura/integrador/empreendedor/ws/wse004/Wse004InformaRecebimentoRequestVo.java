/*
 * JAXB request shared by informaRecebimento and informaRecebimentoViabilidadeCancelada. It holds
 * authentication followed by the protocol of the viabilidade whose receipt is being reported.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import br.com.zalleto.sia.abertura.integrador.empreendedor.ws.AutenticacaoRequestVo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of informaRecebimento and informaRecebimentoViabilidadeCancelada.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wse004InformaRecebimentoRequestVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "autenticacao",
    "protocolo"
})
public class Wse004InformaRecebimentoRequestVo {

    // Element order is autenticacao, then protocolo. Leaving either null makes JAXB omit that
    // element rather than fail.
    protected AutenticacaoRequestVo autenticacao;
    protected String protocolo;

    public AutenticacaoRequestVo getAutenticacao() {
        return autenticacao;
    }

    public void setAutenticacao(AutenticacaoRequestVo value) {
        this.autenticacao = value;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

}
