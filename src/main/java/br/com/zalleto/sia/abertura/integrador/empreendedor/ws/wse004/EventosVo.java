/*
 * Lists event codes as plain strings, each marshalled as one repeated evento element.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Codes of the Redesim events of the viabilidade.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "eventosVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "evento"
})
public class EventosVo {

    protected List<String> evento;

    // Creates the list on first access and returns the live instance, so codes are added to it
    // because there is no setter.
    public List<String> getEvento() {
        if (evento == null) {
            evento = new ArrayList<>();
        }
        return this.evento;
    }

}
