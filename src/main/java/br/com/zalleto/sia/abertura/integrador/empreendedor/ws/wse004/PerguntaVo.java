/*
 * JAXB value object that pairs one question text with its answer text, marshalled in the order
 * pergunta, then resposta.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A question and its answer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "perguntaVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "pergunta",
    "resposta"
})
public class PerguntaVo {

    // No format or length check happens here, and either string stays null when its element is
    // missing from the XML.
    protected String pergunta;
    protected String resposta;

    public String getPergunta() {
        return pergunta;
    }

    public void setPergunta(String value) {
        this.pergunta = value;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String value) {
        this.resposta = value;
    }

}
