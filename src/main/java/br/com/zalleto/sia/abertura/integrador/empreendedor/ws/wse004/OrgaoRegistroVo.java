/*
 * JAXB value object for the registry office inside a ViabilidadeVo, holding a code and a name as
 * plain strings.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Registry office of the viabilidade.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "orgaoRegistroVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "codigo",
    "nome"
})
public class OrgaoRegistroVo {

    // Both fields are marshalled in propOrder order, codigo before nome, and either stays null
    // when its element is absent.
    protected String codigo;
    protected String nome;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
    }

}
