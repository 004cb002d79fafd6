/*
 * Lombok data holder for one activity as SIA8 lists it. codigoAti is text, so the CNAE digits keep
 * their leading zeros, while codAti is the integer that LiMobilAtividade refers to.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA8 activity (CNAE) catalogue entry. codigoAti holds the CNAE digits searched by the
 * "codigo_ati" filter; codAti is the SIA8 key stored in Cnae.codAti.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LiAtividade {

    private Integer codAti;
    private String codigoAti;
}
