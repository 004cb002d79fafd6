/*
 * JAXB request for recuperaViabilidadePorProtocolo. It holds authentication and the protocol
 * string that selects the single viabilidade returned in RetornoViabilidadeEnderecoVo.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import br.com.zalleto.sia.abertura.integrador.empreendedor.ws.AutenticacaoRequestVo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of recuperaViabilidadePorProtocolo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wse004RecuperaViabilidadePorProtocoloRequestVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "autenticacao",
    "protocolo"
})
public class Wse004RecuperaViabilidadePorProtocoloRequestVo {

    protected AutenticacaoRequestVo autenticacao;
    // This has the same shape as Wse004InformaRecebimentoRequestVo, but it is a distinct XML type,
    // so the two are not interchangeable.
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
