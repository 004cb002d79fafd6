/*
 * JAXB request for confirmaRespostaPrefeitura. It carries authentication, the protocol of the
 * viabilidade being answered and the address analysis, in that element order. It is filled with
 * setters before being sent.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import br.com.zalleto.sia.abertura.integrador.empreendedor.ws.AutenticacaoRequestVo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of confirmaRespostaPrefeitura: the municipality's answer for one viabilidade.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wse004ConfirmaRespostaPrefeituraRequestVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "autenticacao",
    "protocolo",
    "analiseEndereco"
})
public class Wse004ConfirmaRespostaPrefeituraRequestVo {

    // This is the shared AutenticacaoRequestVo, the same type that every wse004 request carries
    // first in its propOrder.
    protected AutenticacaoRequestVo autenticacao;
    protected String protocolo;
    // The analysis object is marshalled as given; nothing here checks that it matches the
    // protocolo above.
    protected AnaliseEnderecoRequestVo analiseEndereco;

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

    public AnaliseEnderecoRequestVo getAnaliseEndereco() {
        return analiseEndereco;
    }

    public void setAnaliseEndereco(AnaliseEnderecoRequestVo value) {
        this.analiseEndereco = value;
    }

}
