/*
 * Immutable holder for a company's registration data: Lombok generates getters, equals, hashCode,
 * toString and a builder, and callers fill the fields through that builder.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.dto;

import br.com.zalleto.sia.abertura.integrador.sinq.enums.Situacao;
import br.com.zalleto.sia.abertura.integrador.sinq.enums.TipoPessoa;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.Size;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class DadosEmpresa implements Serializable {

    private Integer id;
    private String cliente;
    private String inclusao;
    @Size(min = 1, max = 1)
    private final TipoPessoa tipoPessoa;
    private String cpfCnpj;
    private String razaoSocial;
    private String inscricaoMunicipal;
    private String numeroRegistro;
    private String dataRegistro;
    private final Situacao situacao;
    private String abertura;
    private String encerramento;
    /**
     * Java serialization of this object succeeds only if Cbo, Endereco, Contador and the list
     * elements are serializable too.
     */
    private Cbo cbo;
    private Endereco endereco;
    private String dddTelefone;
    private String telefone;
    private String email;
    private List<Socios> socios;
    private List<DadosAtividade> atividades;
    /**
     * Boolean and Double wrappers stay null when the builder never sets them, so an unset flag
     * differs from false.
     */
    private Boolean simples;
    private Boolean mei;
    private Double capitalSocial;
    private List<Periodo> periodosSimples;
    private List<Periodo> periodosMEI;
    private String dataCnpj;
    private String codigoNaturezaJuridica;
    private String nomeFantasia;
    private String dataDoAcontecimento;
    private String nivelEscolaridade;
    private Double areaTotal;
    private Double areaUtilizada;
    private String porte;
    private Contador contador;
    private String situacaoRFB;
    private String eventosRFB;
    private String protocolo;

}
