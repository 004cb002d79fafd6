/*
 * A mutable settings bag: @Data gives every field a setter, and the helper methods only read
 * fields and cache nothing, so a change made through a setter shows in the next helper call. Flags
 * are tested with == against SimNao.SIM, and the two situation getters fall back to ATIVO.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.SistemaIntegrador;
import br.com.zalleto.sia.abertura.application.enums.SituacaoMobilSia7;
import br.com.zalleto.sia.abertura.application.enums.SituacaoMobiliario;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Installation settings held in Constants.APP_CONFIG, bound at start from zalleto.config.*. The
 * SimNao flags read by the boolean helpers count as NAO when unset; the others stay nullable
 * because callers check them for null.
 */
@Data
@NoArgsConstructor
public class ConfiguracaoDTO {

    private VersaoSIA versaoSIA;

    private SistemaIntegrador sistemaIntegrador;

    private MunicipioDTO municipio;

    private Long idMotivoCancelamentoPadrao;

    private Integer codigoCobrancaPadrao;

    /** Opens a SIA8 Fluxo process for each new request. */
    private SimNao integrarFluxo;

    /**
     * These four flags have no helper here. Code reading them gets the raw SimNao, which may be
     * null.
     */
    private SimNao gerarCadastroAutomatico;

    private SimNao gerarInscricaoAutomatico;

    private SimNao enviarMaskInscr;

    private SimNao preencherInscricaoComCadastro;

    /** Answers SIGFácil viabilidades automatically. */
    private SimNao viabilidadeAutomatica;

    /** JUCESP inscrição automation. */
    private Boolean inscricaoAutomatizada = Boolean.FALSE;

    /** Starts a questionnaire for each new request. */
    private SimNao coleta;

    /** Creates a cadastro in the SIA for an ENCERRAMENTO whose cadastro does not exist. */
    private SimNao criarCadastroBaixa;

    /** Reuses an inactive SIA8 cadastro found by CNPJ instead of creating a new one. */
    private SimNao reativarCadastroInativo;

    /** Situation of a new mobiliário; ATIVO when unset. */
    private SituacaoMobilSia7 situacaoAberturaSia7;

    private SituacaoMobiliario situacaoAberturaSia8;

    // Address parts that SIGFácil may not change once filled from the cadastro.
    private SimNao bloquearEnderecoCep;

    private SimNao bloquearEnderecoTipoLogradouro;

    private SimNao bloquearEnderecoLogradouro;

    private SimNao bloquearEnderecoNumero;

    private SimNao bloquearEnderecoBairro;

    // SINQ credentials.
    private Integer idCliente;

    private Integer idFornecedor;

    private String accessKeyId;

    /**
     * Each helper is true only for SIM; null and NAO both yield false. Comparing enum constants
     * with == is null-safe, so no guard is needed.
     */
    public boolean usaColeta() {
        return SimNao.SIM == coleta;
    }

    public boolean criaCadastroBaixa() {
        return SimNao.SIM == criarCadastroBaixa;
    }

    public boolean reativaCadastroInativo() {
        return SimNao.SIM == reativarCadastroInativo;
    }

    public boolean bloqueiaEnderecoCep() {
        return SimNao.SIM == bloquearEnderecoCep;
    }

    public boolean bloqueiaEnderecoTipoLogradouro() {
        return SimNao.SIM == bloquearEnderecoTipoLogradouro;
    }

    public boolean bloqueiaEnderecoLogradouro() {
        return SimNao.SIM == bloquearEnderecoLogradouro;
    }

    public boolean bloqueiaEnderecoNumero() {
        return SimNao.SIM == bloquearEnderecoNumero;
    }

    public boolean bloqueiaEnderecoBairro() {
        return SimNao.SIM == bloquearEnderecoBairro;
    }

    /**
     * Example: when unset this returns ATIVO; when set to any other SituacaoMobilSia7 value, that
     * value is returned unchanged.
     */
    public SituacaoMobilSia7 situacaoAberturaSia7OuPadrao() {
        return situacaoAberturaSia7 != null ? situacaoAberturaSia7 : SituacaoMobilSia7.ATIVO;
    }

    /**
     * Same fallback for the SIA8 enum. This is a separate type from the SIA7 one, even though both
     * default to a constant named ATIVO.
     */
    public SituacaoMobiliario situacaoAberturaSia8OuPadrao() {
        return situacaoAberturaSia8 != null ? situacaoAberturaSia8 : SituacaoMobiliario.ATIVO;
    }
}
