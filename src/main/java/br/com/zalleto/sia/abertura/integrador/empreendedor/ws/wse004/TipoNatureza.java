/*
 * JAXB enum for the establishment nature, read from and written to the service's XML.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Nature of the establishment at the address; the constant names are the xs:string values.
 */
@XmlType(name = "tipoNatureza", namespace = "http://ws.ie.gov.br/")
@XmlEnum
public enum TipoNatureza {
    /**
     * Renaming a constant changes its XML value, and an unmatched value unmarshals to null.
     */
    MATRIZ,
    FILIAL
}
