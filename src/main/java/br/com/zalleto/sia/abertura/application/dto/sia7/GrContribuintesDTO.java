/*
 * All address data sits flat on the contribuinte, with no nested street or bairro DTO, unlike
 * IpCadIptuDTO.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SIA7 contribuinte (taxpayer) with its cadastro address. tipoCnt is "F" or "J"; codCnt is the
 * key that LiMobilDTO.codCntMbl and LiSociosDTO.codCntSoc point at.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GrContribuintesDTO {

    private String codCnt;
    private String tipoCnt;
    private String cnpjCnt;
    private String nomeCnt;
    private String rgCnt;
    /**
     * Street and bairro come both as Integer codes and as text names, and nothing here keeps a
     * code and its name in step.
     */
    private String cepCnt;
    private Integer codLogCnt;
    private String lograCnt;
    private String numeroCnt;
    private String compleCnt;
    private Integer codBaiCnt;
    private String bairroCnt;
}
