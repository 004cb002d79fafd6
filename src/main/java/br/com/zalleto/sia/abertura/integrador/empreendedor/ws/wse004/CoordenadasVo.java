/*
 * JAXB-bound latitude and longitude pair used by DadosViabilidadeEnderecoVo, marshalled field by
 * field in that order.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Geographic coordinates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "coordenadasVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "latitude",
    "longitude"
})
public class CoordenadasVo {

    // Boxed Double, so an absent coordinate stays null instead of defaulting to 0.0, which would
    // be a real point on the map.
    protected Double latitude;
    protected Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double value) {
        this.latitude = value;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double value) {
        this.longitude = value;
    }

}
