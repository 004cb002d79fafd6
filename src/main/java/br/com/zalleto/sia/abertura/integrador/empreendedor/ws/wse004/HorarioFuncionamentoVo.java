/*
 * JAXB-bound opening window for one weekday, three strings marshalled as diaSemana, horaInicio and
 * horaFim.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Opening hours of one weekday.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "horarioFuncionamentoVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "diaSemana",
    "horaInicio",
    "horaFim"
})
public class HorarioFuncionamentoVo {

    // The weekday is a string whose encoding is whatever the caller sets.
    protected String diaSemana;
    // Times are kept as strings and never parsed, so nothing here checks their format or that
    // horaInicio comes before horaFim. Values pass to the XML exactly as set.
    protected String horaInicio;
    protected String horaFim;

    public String getDiaSemana() {
        return diaSemana;
    }

    public void setDiaSemana(String value) {
        this.diaSemana = value;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String value) {
        this.horaInicio = value;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String value) {
        this.horaFim = value;
    }

}
