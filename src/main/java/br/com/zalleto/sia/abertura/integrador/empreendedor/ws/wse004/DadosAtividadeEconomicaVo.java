/*
 * Groups one main CnaeVo with any number of CnaeSecundarioVo entries for JAXB. The list is reached
 * only through its lazy getter.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Economic activities: the main CNAE and the secondary ones.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dadosAtividadeEconomicaVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "cnae",
    "cnaeSecundario"
})
public class DadosAtividadeEconomicaVo {

    protected CnaeVo cnae;
    // May stay null until getCnaeSecundario runs, so read it only through that getter.
    protected List<CnaeSecundarioVo> cnaeSecundario;

    public CnaeVo getCnae() {
        return cnae;
    }

    public void setCnae(CnaeVo value) {
        this.cnae = value;
    }

    // There is no setter. The list is created empty on first call and the live instance is
    // returned, so entries added to the result are the ones marshalled.
    public List<CnaeSecundarioVo> getCnaeSecundario() {
        if (cnaeSecundario == null) {
            cnaeSecundario = new ArrayList<>();
        }
        return this.cnaeSecundario;
    }

}
