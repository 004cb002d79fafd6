/*
 * Read-only request body for automatic address analysis, made of a protocol, one address and a
 * list of CNAE entries, all held as strings. Jackson builds each level through its Lombok builder
 * instead of setters, because every class names its builder in @JsonDeserialize.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * Requisição utilizada para o serviço de análise de endereço automático (viabilidade automática
 * para o Balcão Único).
 */
@Getter
@Builder
@JsonDeserialize(builder = AnaliseEnderecoAutomaticoRequestDTO.AnaliseEnderecoAutomaticoRequestDTOBuilder.class)
public class AnaliseEnderecoAutomaticoRequestDTO {

    private String protocoloRedesim;
    private Endereco endereco;
    private List<Cnae> cnaes;

    @Getter
    @Builder
    @JsonDeserialize(builder = Endereco.EnderecoBuilder.class)
    public static class Endereco {

        private String codigoIdentificadorLotePrefeitura;
        private String codLogradouroPrefeitura;
        private String numero;
        private String codigoCadastralPrefeitura;
        /**
         * Areas arrive as text and are not parsed here, so any numeric format check falls to
         * whoever reads them.
         */
        private String areaTotalEdificacao;
        private String areaTotalUtilizada;
        private String plusCodeGlobal;
        private String plusCodeComposto;
        private String domicilioFiscal;
        private String cep;

        @JsonPOJOBuilder(withPrefix = "")
        public static class EnderecoBuilder {
        }
    }

    @Getter
    @Builder
    @JsonDeserialize(builder = Cnae.CnaeBuilder.class)
    public static class Cnae {

        private String codigoCnae;
        /**
         * Kept as a string; this DTO imposes no flag format on it.
         */
        private String principal;

        @JsonPOJOBuilder(withPrefix = "")
        public static class CnaeBuilder {
        }
    }

    /**
     * Left empty for Lombok to fill. withPrefix "" makes Jackson call builder methods named
     * exactly like the fields, such as protocoloRedesim(...), then build().
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class AnaliseEnderecoAutomaticoRequestDTOBuilder {
    }
}
