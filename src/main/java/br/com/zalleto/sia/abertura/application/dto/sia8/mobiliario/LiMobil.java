/*
 * Lombok data holder mapped to SIA8 JSON, with null fields omitted. Its atividades and socios
 * children each carry their own ObjectState, so one payload can add, change or remove links.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario;

import br.com.zalleto.sia.abertura.application.enums.SituacaoMobiliario;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA8 mobiliário (company registration). codMbl is the key, codCadMbl the cadastro code,
 * codCntMbl the owning contribuinte, inscrmunMbl the municipal inscription and rgCnt the
 * contribuinte's state inscription.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LiMobil {

    private Integer codMbl;
    private String codCadMbl;
    private String codCntMbl;
    private String inscrmunMbl;
    private String rgCnt;
    private SituacaoMobiliario situacaoMbl;
    private Integer codEscMbl;

    @Builder.Default
    private List<LiMobilAtividade> atividades = new ArrayList<>();

    @Builder.Default
    private List<LiMobilSocio> socios = new ArrayList<>();
}
