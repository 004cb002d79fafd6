/*
 * Pairs the address data, a DadosEnderecoVo, with its CoordenadasVo for JAXB, marshalled in that
 * order.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Address part of the viabilidade.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dadosViabilidadeEnderecoVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "dadosEndereco",
    "coordenadas"
})
public class DadosViabilidadeEnderecoVo {

    // The type is DadosEnderecoVo, not the EnderecoVo in this package. Both members are plain
    // references, and either may be null and is then left out of the XML.
    protected DadosEnderecoVo dadosEndereco;
    protected CoordenadasVo coordenadas;

    public DadosEnderecoVo getDadosEndereco() {
        return dadosEndereco;
    }

    public void setDadosEndereco(DadosEnderecoVo value) {
        this.dadosEndereco = value;
    }

    public CoordenadasVo getCoordenadas() {
        return coordenadas;
    }

    public void setCoordenadas(CoordenadasVo value) {
        this.coordenadas = value;
    }

}
