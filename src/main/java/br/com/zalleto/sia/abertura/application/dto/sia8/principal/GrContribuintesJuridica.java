/*
 * Entry of the juridica list of GrContribuintes and GrContribuintesInsercao. Its numeric tax
 * fields take their codes from enums in this package, some by id and some by ordinal, as noted per
 * field.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;

import java.time.LocalDate;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Pessoa jurídica part of a SIA8 contribuinte, with its tax settings. codCntPju is the owner's
 * codCnt. exigibilidadeiss_pju keeps the underscore of the SIA8 field name.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GrContribuintesJuridica {

    private String codCntPju;
    private String nomeFantasiaPju;
    private String inscrmunPju;
    private Double capitPju;
    private String optantesimplesPju;
    private LocalDate dataopcaoPju;
    private LocalDate dataopcaofimPju;
    /**
     * EnquadramentoClassificacao.getId(), e.g. 3 for MEI.
     */
    private Integer enquadramentoClassificacaoPju;
    /**
     * AliquotaSimplesNacional ordinal: 0 for ALIQUOTA_SIMPLES, 1 for NAO_OPTANTE.
     */
    private Integer situacaolimitePjuu;
    /**
     * ExigibilidadeISS.getId(), e.g. 1 for EXIGIVEL or 3 for ISENCAO.
     */
    private Integer exigibilidadeiss_pju;
    private LocalDate dataexigibilidadePju;
    private String responsaTriPju;
    private Integer regimeespecialtribPju;
    private LocalDate dataregimeespecialtribPju;
    /**
     * TipoISSQN.getId(), e.g. 2 for SOBRE_FATURAMENTO.
     */
    private Integer tipoissPju;
    private LocalDate datatipoissPju;
    /**
     * DeclaracaoPrestador ordinal, so NAO_DECLARA sends 0.
     */
    private Integer utilizadeclaprestadorPju;
    private ObjectState objectState;

    /**
     * Sent by ordinal in utilizadeclaprestadorPju: keep the order.
     */
    public enum DeclaracaoPrestador {
        NAO_DECLARA
    }
}
