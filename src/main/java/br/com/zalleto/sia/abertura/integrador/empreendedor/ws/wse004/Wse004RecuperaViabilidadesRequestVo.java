/*
 * JAXB request for listing viabilidades, shared by RecuperaViabilidades and
 * RecuperaViabilidadesCancelada. It carries only authentication, so no filter is sent.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import br.com.zalleto.sia.abertura.integrador.empreendedor.ws.AutenticacaoRequestVo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of recuperaViabilidades and recuperaViabilidadesCancelada.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wse004RecuperaViabilidadesRequestVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "autenticacao"
})
public class Wse004RecuperaViabilidadesRequestVo {

    // This is the only element, so a null value marshals an empty request element.
    protected AutenticacaoRequestVo autenticacao;

    public AutenticacaoRequestVo getAutenticacao() {
        return autenticacao;
    }

    public void setAutenticacao(AutenticacaoRequestVo value) {
        this.autenticacao = value;
    }

}
