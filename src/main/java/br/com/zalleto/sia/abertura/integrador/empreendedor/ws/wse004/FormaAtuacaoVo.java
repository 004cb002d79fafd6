/*
 * JAXB-bound code and description of one form of operation, the item type of FormasAtuacaoVo's
 * list.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A form of operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "formaAtuacaoVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "codigo",
    "descricao"
})
public class FormaAtuacaoVo {

    // Both fields are Strings set independently, and nothing here checks that the description
    // matches the code.
    protected String codigo;
    protected String descricao;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String value) {
        this.descricao = value;
    }

}
