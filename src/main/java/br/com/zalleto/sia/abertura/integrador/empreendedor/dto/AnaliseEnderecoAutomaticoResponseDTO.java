/*
 * Immutable response that reports one status and an optional message for a protocol, plus a list
 * of per-CNAE results. Jackson reads it back through the Lombok builder rather than a constructor.
 * On output, null fields are left out.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;

import java.util.List;

@Getter
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = AnaliseEnderecoAutomaticoResponseDTO.AnaliseEnderecoAutomaticoResponseDTOBuilder.class)
public class AnaliseEnderecoAutomaticoResponseDTO {

    /**
     * Holds the expected values of status, but the field is a plain String, so any other text
     * still deserializes.
     */
    public static final String STATUS_OK = "OK";
    public static final String STATUS_NOK = "NOK";

    private String protocoloRedesim;
    private String status;
    private List<Cnae> cnaes;
    private String mensagem;

    /**
     * The empty prefix matches Lombok's builder methods, which are named after the fields; without
     * it Jackson would look for withX setters and ignore every property.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class AnaliseEnderecoAutomaticoResponseDTOBuilder {
    }

    public enum Resposta {
        S, N, M, R
    }

    /**
     * Entry for one CNAE code, with one Resposta value and three separate reason fields that the
     * response may leave null.
     */
    @Getter
    @Builder
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = Cnae.CnaeBuilder.class)
    public static class Cnae {

        private String codigoCnae;
        private Resposta resposta;
        private String motivoIndeferimento;
        private String motivoAnaliseManual;
        private String motivoRestricao;

        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class CnaeBuilder {
        }
    }
}
