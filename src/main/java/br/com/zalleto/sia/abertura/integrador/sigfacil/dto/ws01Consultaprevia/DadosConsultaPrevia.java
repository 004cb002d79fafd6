/*
 * Body of a WS01 query as deserialized by Jackson; the mapper copies its company, address,
 * activities, events and applicant into a VIABILIDADE Solicitacao.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosAtividade;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosEndereco;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosPessoa;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The viability query (WS01). The id is filled locally and returned to the Junta.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosConsultaPrevia {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("protocolo_redesim")
    private String protocoloRedesim;

    /**
     * When null, the new request's date falls back to the current time.
     */
    @JsonProperty("data_solicitacao")
    private LocalDateTime dataSolicitacao;

    /**
     * Present only when the company already exists (alteration).
     */
    @JsonProperty("cnpj")
    private String cnpj;

    @JsonProperty("nome_empresarial")
    private String nomeEmpresarial;

    /**
     * Looked up by id; a non-null value with no match makes the mapper throw
     * SIGFacilServiceException.
     */
    @JsonProperty("natureza_juridica")
    private Integer naturezaJuridica;

    /**
     * RedeSim event codes.
     */
    @Builder.Default
    @JsonProperty("eventos")
    private List<Integer> eventos = new ArrayList<>();

    /**
     * Null makes the mapper leave the request's addresses untouched.
     */
    @JsonProperty("endereco")
    private DadosEndereco endereco;

    /**
     * The builder starts it empty; a JSON null leaves it null, which aplicarAtividades treats as
     * no activities.
     */
    @Builder.Default
    @JsonProperty("atividades")
    private List<DadosAtividade> atividades = new ArrayList<>();

    /**
     * Ignored by the mapper when absent or when its document is blank.
     */
    @JsonProperty("solicitante")
    private DadosPessoa solicitante;
}
