/*
 * JAXB value object for the applicant inside a ViabilidadeVo, holding a CPF and a name as plain
 * strings.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Applicant of the viabilidade.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "requerenteVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "cpf",
    "nome"
})
public class RequerenteVo {

    // The CPF is kept exactly as received, with no formatting or check-digit validation done here.
    protected String cpf;
    protected String nome;

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
    }

}
