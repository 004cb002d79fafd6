/*
 * Carries a company's registration, tax and opening data, nesting the owning PessoaDTO and the
 * opening-hours list. The numeric codes codMbl, codEsc, codTpc and codTem sit beside codCadMbl,
 * which is text. No field is validated or defaulted here.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.ExigibilidadeISS;
import br.com.zalleto.sia.abertura.application.enums.RegimeApuracaoSimples;
import br.com.zalleto.sia.abertura.application.enums.RegimeEspecialTributacao;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.TipoDeclaracaoPrestador;
import br.com.zalleto.sia.abertura.application.enums.TipoISSQN;

import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Mirrors the Empresa entity field by field (see EmpresaDTOMapperImpl); funcionamento is a list
 * here and a set on the entity.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EmpresaDTO {

    private Long id;

    private Integer codMbl;

    private String codCadMbl;

    private Integer codEsc;

    private Integer codTpc;

    private Integer codTem;

    private SimNao estabelecido;

    private SimNao matriz;

    private String horarioFunc;

    private Double capitalSocial;

    private String objetoSocial;

    private Integer nroFuncionarios;

    private Double area;

    private SimNao simplesNacional;

    private RegimeApuracaoSimples regimeApuracaoSimples;

    /**
     * These start and end dates pair with simplesNacional by position only. The class checks
     * neither their order nor that the flag is SIM when they are set.
     */
    private LocalDate dtInicioSn;

    private LocalDate dtFimSn;

    private SimNao mei;

    private LocalDate dtInicioMei;

    private LocalDate dtFimMei;

    private LocalDate dataConstituicao;

    private LocalDate inicioAtividades;

    private LocalDate dataAlteracao;

    private String inscricaoMunicipal;

    private String inscricaoEstadual;

    private PessoaDTO pessoa;

    private List<FuncionamentoEmpresaDTO> funcionamento;

    private ExigibilidadeISS exigibilidadeIss;

    private RegimeEspecialTributacao regimeEspecial;

    private TipoISSQN tipoISSQN;

    private String siglaConselho;

    private SimNao utilizaDeclTomador;

    /**
     * Typed as TipoDeclaracaoPrestador rather than SimNao, unlike its neighbour
     * utilizaDeclTomador.
     */
    private TipoDeclaracaoPrestador utilizaDeclPrestador;

    private SimNao permiteRps;

    private SimNao utilizaNfe;
}
