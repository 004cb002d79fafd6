/*
 * Body of a WS02 licensing request as deserialized by Jackson. The mapper reads it in
 * processarLicenciamento for a new Solicitacao and in atualizarLicenciamento for a resent one. In
 * both, null scalars leave stored values, lists are merged into existing children, and nothing
 * stored is removed.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws02Empresa;

import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosArquivo;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosAtividade;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosEndereco;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosPessoa;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Pergunta;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The company licensing request (WS02). The id is filled locally and returned to the Junta.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DadosSolicitacao {

    @JsonProperty("id")
    private Integer id;

    /**
     * Stored as the new request's protocoloRedesim; atualizarLicenciamento does not read it.
     */
    @JsonProperty("codigo_protocolo_redesim")
    private String codigoProtocoloRedesim;

    /**
     * Replaces the stored viability protocol only when not blank.
     */
    @JsonProperty("protocolo_viabilidade")
    private String protocoloViabilidade;

    /**
     * Null falls back to now for a new request; ignored on update.
     */
    @JsonProperty("data_solicitacao")
    private LocalDateTime dataSolicitacao;

    @JsonProperty("cnpj")
    private String cnpj;

    @JsonProperty("nome_empresarial")
    private String nomeEmpresarial;

    /**
     * Nome fantasia, NIRE, capital and start date are each written only when non-null, so an empty
     * string still replaces a stored value.
     */
    @JsonProperty("nome_fantasia")
    private String nomeFantasia;

    /**
     * Registration number at the Junta (NIRE).
     */
    @JsonProperty("nire")
    private String nire;

    @JsonProperty("natureza_juridica")
    private Integer naturezaJuridica;

    /**
     * Code of the local Enquadramento (company size).
     */
    @JsonProperty("enquadramento")
    private Integer enquadramento;

    /**
     * A Double copied as is to Empresa.capitalSocial.
     */
    @JsonProperty("capital_social")
    private Double capitalSocial;

    @JsonProperty("data_inicio_atividades")
    private LocalDate dataInicioAtividades;

    /**
     * Email and phone become contacts of the company only when not blank and not already listed.
     */
    @JsonProperty("email")
    private String email;

    @JsonProperty("telefone")
    private String telefone;

    /**
     * RedeSim event codes; the first known one decides the request type.
     */
    @Builder.Default
    @JsonProperty("eventos")
    private List<Integer> eventos = new ArrayList<>();

    @JsonProperty("endereco")
    private DadosEndereco endereco;

    @Builder.Default
    @JsonProperty("atividades")
    private List<DadosAtividade> atividades = new ArrayList<>();

    /**
     * Each partner goes through aplicarPessoa with relation SOCIO; a null list is skipped.
     */
    @Builder.Default
    @JsonProperty("socios")
    private List<DadosPessoa> socios = new ArrayList<>();

    @JsonProperty("contador")
    private DadosPessoa contador;

    @JsonProperty("solicitante")
    private DadosPessoa solicitante;

    /**
     * Stays null when the key is absent.
     */
    @JsonProperty("arquivos_entidade_registro")
    private List<DadosArquivo> arquivosEntidadeRegistro;

    @JsonProperty("questionario")
    private List<Pergunta> questionario;
}
