/*
 * The aggregate of one licensing request. It holds identifiers and protocols, the company or CBO
 * data, and child lists for activities, addresses, units, persons, status history and events. Each
 * list starts empty when built.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoAutonomo;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SolicitacaoDTO {

    private Long id;

    private Long codigoSolicitacao;

    private TipoSolicitacao tipoSolicitacao;

    private TipoAutonomo tipoAutonomo;

    private String protocoloRedesim;

    private String protocoloViabilidade;

    private String cnpj;

    /**
     * The free-text situacao sits beside the StatusSolicitacao enum, and the class does not derive
     * one from the other.
     */
    private String situacao;

    private StatusSolicitacao status;

    private LocalDateTime dataSolicitacao;

    private LocalDateTime dataStatus;

    private LocalDateTime dataInclusao;

    private EmpresaDTO empresa;

    private CboDTO cbo;

    @Builder.Default
    private List<SolicitacaoAtividadeDTO> atividades = new ArrayList<>();

    @Builder.Default
    private List<SolicitacaoEnderecoDTO> enderecos = new ArrayList<>();

    @Builder.Default
    private List<SolicitacaoUnidadeDTO> unidades = new ArrayList<>();

    @Builder.Default
    private List<SolicitacaoPessoaDTO> pessoas = new ArrayList<>();

    @Builder.Default
    private List<SolicitacaoStatusDTO> statusList = new ArrayList<>();

    @Builder.Default
    private List<SolicitacaoEventoDTO> eventos = new ArrayList<>();
}
