/*
 * Collects FormaAtuacaoVo items for JAXB as repeated formaAtuacao elements.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Forms of operation of the unit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "formasAtuacaoVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "formaAtuacao"
})
public class FormasAtuacaoVo {

    protected List<FormaAtuacaoVo> formaAtuacao;

    // Replaces a null list with an empty ArrayList and returns that instance, so entries are added
    // through the result.
    public List<FormaAtuacaoVo> getFormaAtuacao() {
        if (formaAtuacao == null) {
            formaAtuacao = new ArrayList<>();
        }
        return this.formaAtuacao;
    }

}
