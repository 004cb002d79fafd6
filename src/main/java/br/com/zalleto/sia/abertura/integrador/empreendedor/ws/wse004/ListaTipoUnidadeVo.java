package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Lista de Tipo de Unidade.
 *
 *
 * <p>
 * Classe Java de tipoListaTipoUnidade complex type.
 *
 * <pre>
 * <complexType name="tipoListaTipoUnidade">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="codTipoUnidade" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="descTipoUnidade" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tipoListaTipoUnidade", namespace = "http://ws.ie.gov.br/", propOrder = {
    "codTipoUnidade",
    "descTipoUnidade"
})
public class ListaTipoUnidadeVo {

    // Each entry of DadosTipoUnidadeVo.listaTipoUnidade is one instance of this class, bound to
    // the schema type tipoListaTipoUnidade. Both fields are optional and stay null when their
    // element is absent.
    protected String codTipoUnidade;
    protected String descTipoUnidade;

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
        // There is no check on the code or description. Null removes the element from the output.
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

}
