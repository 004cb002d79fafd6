/*
 * JAXB-bound street address made of eight String fields, marshalled in the fixed propOrder from
 * cep through uf. With field access the getters and setters play no part in the binding, and a
 * null field is simply omitted from the XML.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Street address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enderecoVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "cep",
    "tipoLogradouro",
    "logradouro",
    "numero",
    "complemento",
    "bairro",
    "municipio",
    "uf"
})
public class EnderecoVo {

    // Held as a String, so a postal code keeps its leading zeros and any hyphen exactly as set.
    protected String cep;
    protected String tipoLogradouro;
    protected String logradouro;
    // A String rather than a number, so values with a suffix letter or a no-number marker can be
    // carried unchanged.
    protected String numero;
    protected String complemento;
    protected String bairro;
    // Free text; nothing here ties it to a code list.
    protected String municipio;
    // Stored as given, with no length or case check made here.
    protected String uf;

    public String getCep() {
        return cep;
    }

    public void setCep(String value) {
        this.cep = value;
    }

    public String getTipoLogradouro() {
        return tipoLogradouro;
    }

    public void setTipoLogradouro(String value) {
        this.tipoLogradouro = value;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String value) {
        this.logradouro = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String value) {
        this.complemento = value;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String value) {
        this.bairro = value;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String value) {
        this.municipio = value;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String value) {
        this.uf = value;
    }

}
