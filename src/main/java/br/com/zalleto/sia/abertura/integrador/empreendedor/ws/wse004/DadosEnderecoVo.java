package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Dados do Endereço.
 *
 *
 * <p>
 * Classe Java de dadosEnderecoVo complex type.
 *
 * <pre>
 * <complexType name="dadosEnderecoVo">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="areaTotalUtilizada" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="areaTotalEdificacao" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="inscricaoImobiliaria" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="latitude" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         <element name="longitude" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         <element name="plusCodeGlobal" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="plusCodeComposto" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="tipoNaturezaEmpresa" type="{http://ws.ie.gov.br/}tipoNatureza" minOccurs="0"/>
 *         <element name="endereco" type="{http://ws.ie.gov.br/}enderecoVo" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dadosEnderecoVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "areaTotalUtilizada",
    "areaTotalEdificacao",
    "inscricaoImobiliaria",
    "latitude",
    "longitude",
    "plusCodeGlobal",
    "plusCodeComposto",
    "tipoNaturezaEmpresa",
    "endereco"
})
public class DadosEnderecoVo {

    // JAXB binds these fields directly (field access), not the getters and setters. Renaming a
    // field renames its XML element. Every mapped field must also be listed in propOrder, which
    // fixes the element order on the wire.
    protected String areaTotalUtilizada;
    // Areas and the property registration are carried as text, so no number format or range is
    // checked here. A value is passed on exactly as it was received or set.
    protected String areaTotalEdificacao;
    protected String inscricaoImobiliaria;
    // Latitude and longitude are boxed so that a missing optional element stays null. A null here
    // means "not sent" and must not be read as coordinate 0.0.
    protected Double latitude;
    protected Double longitude;
    // Both plus-code values are plain strings with no format check. Either one may be null
    // independently of the coordinates.
    protected String plusCodeGlobal;
    protected String plusCodeComposto;
    // The enum is written as an xs:string. Renaming a TipoNatureza constant changes the text
    // exchanged on the wire.
    @XmlSchemaType(name = "string")
    protected TipoNatureza tipoNaturezaEmpresa;
    // This holds a nested address object and is null when the element is absent. Callers must
    // check it before reading its fields.
    protected EnderecoVo endereco;

    /**
     * Obtém o valor da propriedade areaTotalUtilizada.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAreaTotalUtilizada() {
        return areaTotalUtilizada;
    }

    /**
     * Define o valor da propriedade areaTotalUtilizada.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAreaTotalUtilizada(String value) {
        // None of the setters validate their input. Null is accepted and simply removes the
        // element from the marshalled XML.
        this.areaTotalUtilizada = value;
    }

    /**
     * Obtém o valor da propriedade areaTotalEdificacao.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAreaTotalEdificacao() {
        return areaTotalEdificacao;
    }

    /**
     * Define o valor da propriedade areaTotalEdificacao.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAreaTotalEdificacao(String value) {
        this.areaTotalEdificacao = value;
    }

    /**
     * Obtém o valor da propriedade inscricaoImobiliaria.
     *
     * @return possible object is {@link String }
     *
     */
    public String getInscricaoImobiliaria() {
        return inscricaoImobiliaria;
    }

    /**
     * Define o valor da propriedade inscricaoImobiliaria.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setInscricaoImobiliaria(String value) {
        this.inscricaoImobiliaria = value;
    }

    /**
     * Obtém o valor da propriedade latitude.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * Define o valor da propriedade latitude.
     *
     * @param value allowed object is {@link Double }
     *
     */
    public void setLatitude(Double value) {
        this.latitude = value;
    }

    /**
     * Obtém o valor da propriedade longitude.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * Define o valor da propriedade longitude.
     *
     * @param value allowed object is {@link Double }
     *
     */
    public void setLongitude(Double value) {
        this.longitude = value;
    }

    /**
     * Obtém o valor da propriedade plusCodeGlobal.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPlusCodeGlobal() {
        return plusCodeGlobal;
    }

    /**
     * Define o valor da propriedade plusCodeGlobal.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPlusCodeGlobal(String value) {
        this.plusCodeGlobal = value;
    }

    /**
     * Obtém o valor da propriedade plusCodeComposto.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPlusCodeComposto() {
        return plusCodeComposto;
    }

    /**
     * Define o valor da propriedade plusCodeComposto.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPlusCodeComposto(String value) {
        this.plusCodeComposto = value;
    }

    /**
     * Obtém o valor da propriedade tipoNaturezaEmpresa.
     *
     * @return possible object is {@link TipoNatureza }
     *
     */
    public TipoNatureza getTipoNaturezaEmpresa() {
        return tipoNaturezaEmpresa;
    }

    /**
     * Define o valor da propriedade tipoNaturezaEmpresa.
     *
     * @param value allowed object is {@link TipoNatureza }
     *
     */
    public void setTipoNaturezaEmpresa(TipoNatureza value) {
        this.tipoNaturezaEmpresa = value;
    }

    /**
     * Obtém o valor da propriedade endereco.
     *
     * @return possible object is {@link EnderecoVo }
     *
     */
    public EnderecoVo getEndereco() {
        return endereco;
    }

    /**
     * Define o valor da propriedade endereco.
     *
     * @param value allowed object is {@link EnderecoVo }
     *
     */
    public void setEndereco(EnderecoVo value) {
        this.endereco = value;
    }

}
