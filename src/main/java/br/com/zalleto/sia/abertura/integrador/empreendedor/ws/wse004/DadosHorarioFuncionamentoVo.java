/*
 * Holds the per-weekday HorarioFuncionamentoVo entries for JAXB, each marshalled as a repeated
 * horarioFuncionamento element.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Opening hours.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dadosHorarioFuncionamentoVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "horarioFuncionamento"
})
public class DadosHorarioFuncionamentoVo {

    protected List<HorarioFuncionamentoVo> horarioFuncionamento;

    // Creates an empty ArrayList on first access and returns that same instance, so callers fill
    // it in place because there is no setter.
    public List<HorarioFuncionamentoVo> getHorarioFuncionamento() {
        if (horarioFuncionamento == null) {
            horarioFuncionamento = new ArrayList<>();
        }
        return this.horarioFuncionamento;
    }

}
