/*
 * Wraps the applicant's answered questions as repeated pergunta elements of PerguntaVo items.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Questions answered by the applicant.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dadosPerguntasVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "pergunta"
})
public class DadosPerguntasVo {

    protected List<PerguntaVo> pergunta;

    // Returns the live list, creating it empty when null, so answers are added to the result and a
    // later call sees them.
    public List<PerguntaVo> getPergunta() {
        if (pergunta == null) {
            pergunta = new ArrayList<>();
        }
        return this.pergunta;
    }

}
