package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Dados do Tipo de Unidade.
 *
 *
 * <p>
 * Classe Java de dadosTipoUnidadeVo complex type.
 *
 * <pre>
 * <complexType name="dadosTipoUnidadeVo">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="codTipoUnidade" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="descTipoUnidade" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="formasAtuacao" type="{http://ws.ie.gov.br/}formasAtuacaoVo" minOccurs="0"/>
 *         <element name="listaTipoUnidade" type="{http://ws.ie.gov.br/}tipoListaTipoUnidade" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dadosTipoUnidadeVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "codTipoUnidade",
    "descTipoUnidade",
    "formasAtuacao",
    "listaTipoUnidade"
})
public class DadosTipoUnidadeVo {

    // These are the code and description of the selected unit type. The same pair is repeated per
    // entry in listaTipoUnidade.
    protected String codTipoUnidade;
    protected String descTipoUnidade;
    // This is null when the formasAtuacao element is absent. It has no lazy creation, unlike the
    // list below.
    protected FormasAtuacaoVo formasAtuacao;
    // The list has no setter. JAXB fills the field directly, and callers change it through the
    // live list returned by the getter.
    protected List<ListaTipoUnidadeVo> listaTipoUnidade;

    /**
     * Obtém o valor da propriedade codTipoUnidade.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCodTipoUnidade() {
        return codTipoUnidade;
    }

    /**
     * Define o valor da propriedade codTipoUnidade.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCodTipoUnidade(String value) {
        this.codTipoUnidade = value;
    }

    /**
     * Obtém o valor da propriedade descTipoUnidade.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDescTipoUnidade() {
        return descTipoUnidade;
    }

    /**
     * Define o valor da propriedade descTipoUnidade.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDescTipoUnidade(String value) {
        this.descTipoUnidade = value;
    }

    // Returns null if formasAtuacao was not received or set.
    public FormasAtuacaoVo getFormasAtuacao() {
        return formasAtuacao;
    }

    public void setFormasAtuacao(FormasAtuacaoVo value) {
        this.formasAtuacao = value;
    }

    /**
     * Obtém o valor da propriedade listaTipoUnidade.
     *
     * <p>
     * Retorna a própria lista do objeto, criando-a se ainda não existir; alterações nela refletem no objeto. Por exemplo, para adicionar um novo item, faça o seguinte:
     *
     * <pre>
     * getListaTipoUnidade().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Estes objetos são {@link ListaTipoUnidadeVo }
     *
     *
     */
    public List<ListaTipoUnidadeVo> getListaTipoUnidade() {
        // The list is created on first access, so this getter never returns null. An empty list
        // and an absent element both marshal to no listaTipoUnidade elements, so the two cases
        // cannot be told apart afterwards.
        if (listaTipoUnidade == null) {
            listaTipoUnidade = new ArrayList<>();
        }
        return this.listaTipoUnidade;
    }

}
