/*
 * JAXB wrapper for a repeated viabilidade element, used as the answer of both recuperaViabilidades
 * and recuperaViabilidadesCancelada.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * List of viabilidades.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "viabilidadesVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "viabilidade"
})
public class ViabilidadesVo {

    protected List<ViabilidadeVo> viabilidade;

    // This creates the list on first call and returns the live list, so it never returns null.
    // With no setter, callers add to the returned list directly.
    public List<ViabilidadeVo> getViabilidade() {
        if (viabilidade == null) {
            viabilidade = new ArrayList<>();
        }
        return this.viabilidade;
    }

}
