/*
 * Declares the Spring mapper for a whole Solicitacao, naming seven child mappers in uses for the
 * empresa, pessoas, atividades, enderecos, unidades, status list and eventos. The override builds
 * the complete tree first and only then walks each child collection to link it back. That order
 * matters: the parent instance must already exist before any child can be pointed at it, and the
 * child mappers build their entities without knowing any parent.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoDTO;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", uses = {EmpresaDTOMapper.class, SolicitacaoPessoaDTOMapper.class, SolicitacaoAtividadeDTOMapper.class,
        SolicitacaoEnderecoDTOMapper.class, SolicitacaoUnidadeDTOMapper.class, SolicitacaoStatusDTOMapper.class, SolicitacaoEventoDTOMapper.class},
        unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class SolicitacaoDTOMapper
        extends AbstractDTOMapper<SolicitacaoDTO, Solicitacao> {

    /**
     * Maps the whole request tree, keeping the DTO's id, and points every child back at the new
     * Solicitacao (the children own the foreign keys).
     */
    @Override
    public Solicitacao toEntity(SolicitacaoDTO dto) {
        if (dto == null) {
            return null;
        }

        // Must run before the linking below; dto is non-null here, so solicitacao is never null
        // and its getters can be called directly.
        var solicitacao = toEntity(dto.getId(), dto);

        // Each part is checked for null because forEach or setSolicitacao on a null reference
        // would throw NullPointerException; an empty collection simply links nothing.
        if (solicitacao.getEmpresa() != null) {
            solicitacao.getEmpresa().setSolicitacao(solicitacao);
        }
        if (solicitacao.getAtividades() != null) {
            solicitacao.getAtividades().forEach(atividade -> atividade.setSolicitacao(solicitacao));
        }
        if (solicitacao.getPessoas() != null) {
            solicitacao.getPessoas().forEach(pessoa -> pessoa.setSolicitacao(solicitacao));
        }
        if (solicitacao.getEnderecos() != null) {
            solicitacao.getEnderecos().forEach(endereco -> endereco.setSolicitacao(solicitacao));
        }
        if (solicitacao.getUnidades() != null) {
            solicitacao.getUnidades().forEach(unidade -> unidade.setSolicitacao(solicitacao));
        }
        if (solicitacao.getStatusList() != null) {
            solicitacao.getStatusList().forEach(status -> status.setSolicitacao(solicitacao));
        }
        if (solicitacao.getEventos() != null) {
            solicitacao.getEventos().forEach(evento -> evento.setSolicitacao(solicitacao));
        }

        return solicitacao;
    }
}
