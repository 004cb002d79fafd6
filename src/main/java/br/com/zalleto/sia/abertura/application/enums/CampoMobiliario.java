/*
 * Lists the fields of a registration record, each with a Portuguese display label and a SimNao
 * value stored as aceitaAlteracao. Lombok generates the two-argument constructor and both getters.
 * No lookup method exists, so callers use the constants directly.
 */
package br.com.zalleto.sia.abertura.application.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum CampoMobiliario {
    /**
     * Arguments follow the field declaration order: label first, then the SimNao value. Only AREA,
     * DATA_ABERTURA, SIMPLES_NACIONAL and ENQUADRAMENTO carry NAO.
     */
    AREA("Área", SimNao.NAO),
    CAPITAL_SOCIAL("Capital Social", SimNao.SIM),
    NRO_FUNCIONARIOS("Nº de Funcionários", SimNao.SIM),
    NOME_FANTASIA("Nome Fantasia", SimNao.SIM),
    RAZAO_SOCIAL("Razão Social", SimNao.SIM),
    DATA_ABERTURA("Data Abertura", SimNao.NAO),
    MEI("MEI", SimNao.SIM),
    INICIO_MEI("Início MEI", SimNao.SIM),
    SIMPLES_NACIONAL("Simples Nacional", SimNao.NAO),
    REGIME_APURACAO_SIMPLES("Regime de Apuração do Simples", SimNao.SIM),
    INICIO_SIMPLES_NACIONAL("Início Simples Nacional", SimNao.SIM),
    FIM_SIMPLES_NACIONAL("Fim Simples Nacional", SimNao.SIM),
    ENQUADRAMENTO("Enquadramento", SimNao.NAO),
    NUMERO_JUNTA("Número Junta", SimNao.SIM),
    DATA_CONSTITUICAO("Data Constituição", SimNao.SIM),
    COD_IPT("Código Imóvel", SimNao.SIM),
    LOGRADOURO("Logradouro", SimNao.SIM),
    NUMERO("Número", SimNao.SIM),
    BAIRRO("Bairro", SimNao.SIM),
    COMPLEMENTO("Complemento", SimNao.SIM),
    CEP("CEP", SimNao.SIM),
    LOGRADOURO_CORRESP("Logradouro Correspondência", SimNao.SIM),
    NUMERO_CORRESP("Número Correspondência", SimNao.SIM),
    BAIRRO_CORRESP("Bairro Correspondência", SimNao.SIM),
    COD_ESC("Escritório", SimNao.SIM),
    SOCIO("Sócio", SimNao.SIM),
    ATIVIDADE("Atividade", SimNao.SIM);

    @Getter
    private final String nome;

    @Getter
    private final SimNao aceitaAlteracao;

}
