/*
 * Copies SolicitacaoPessoa relationship data, including the dates, participation values,
 * principal, qualificacao and objectState, between entity and DTO. The nested pessoa goes through
 * the injected PessoaDTOMapper in both directions. The toEntity overloads copy qualificacao
 * exactly as received. Normalization happens only when the parent class's toEntity(dto) wraps one
 * of them, so calling an overload directly keeps the raw value. The overloads differ only in how
 * the id argument is applied.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoPessoaDTO;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SolicitacaoPessoaDTOMapperImpl extends SolicitacaoPessoaDTOMapper {

    /**
     * Shared by toDto and both toEntity overloads for the nested pessoa.
     */
    private final PessoaDTOMapper pessoaDTOMapper;

    @Autowired
    public SolicitacaoPessoaDTOMapperImpl(PessoaDTOMapper pessoaDTOMapper) {
        this.pessoaDTOMapper = pessoaDTOMapper;
    }

    @Override
    public SolicitacaoPessoaDTO toDto(SolicitacaoPessoa entity) {
        if (entity == null) {
            return null;
        }

        SolicitacaoPessoaDTO.SolicitacaoPessoaDTOBuilder solicitacaoPessoaDTO = SolicitacaoPessoaDTO.builder();

        solicitacaoPessoaDTO.id(entity.getId());
        solicitacaoPessoaDTO.tipoRelacionamento(entity.getTipoRelacionamento());
        solicitacaoPessoaDTO.dataInicio(entity.getDataInicio());
        solicitacaoPessoaDTO.dataTermino(entity.getDataTermino());
        solicitacaoPessoaDTO.valorParticipacao(entity.getValorParticipacao());
        solicitacaoPessoaDTO.porcentagemParticipacao(entity.getPorcentagemParticipacao());
        solicitacaoPessoaDTO.quantidadeQuotas(entity.getQuantidadeQuotas());
        solicitacaoPessoaDTO.principal(entity.getPrincipal());
        solicitacaoPessoaDTO.qualificacao(entity.getQualificacao());
        solicitacaoPessoaDTO.pessoa(pessoaDTOMapper.toDto(entity.getPessoa()));
        solicitacaoPessoaDTO.objectState(entity.getObjectState());

        return solicitacaoPessoaDTO.build();
    }

    @Override
    public SolicitacaoPessoa toEntity(Integer id, SolicitacaoPessoaDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoPessoa.SolicitacaoPessoaBuilder<?, ?> solicitacaoPessoa = SolicitacaoPessoa.builder();

        if (dto != null) {
            solicitacaoPessoa.tipoRelacionamento(dto.getTipoRelacionamento());
            solicitacaoPessoa.dataInicio(dto.getDataInicio());
            solicitacaoPessoa.dataTermino(dto.getDataTermino());
            solicitacaoPessoa.valorParticipacao(dto.getValorParticipacao());
            solicitacaoPessoa.porcentagemParticipacao(dto.getPorcentagemParticipacao());
            solicitacaoPessoa.quantidadeQuotas(dto.getQuantidadeQuotas());
            solicitacaoPessoa.principal(dto.getPrincipal());
            // The raw value is copied; normalization happens later in
            // SolicitacaoPessoaDTOMapper.toEntity(dto), if that is the caller.
            solicitacaoPessoa.qualificacao(dto.getQualificacao());
            // A null nested DTO gives a null pessoa. A non-null one keeps the id carried by the
            // nested DTO.
            solicitacaoPessoa.pessoa(pessoaDTOMapper.toEntity(dto.getPessoa()));
            solicitacaoPessoa.objectState(dto.getObjectState());
        }

        // A null id leaves the id unset; otherwise it is widened to long.
        if (id != null) {
            solicitacaoPessoa.id(id.longValue());
        }

        return solicitacaoPessoa.build();
    }

    @Override
    public SolicitacaoPessoa toEntity(Long id, SolicitacaoPessoaDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoPessoa.SolicitacaoPessoaBuilder<?, ?> solicitacaoPessoa = SolicitacaoPessoa.builder();

        if (dto != null) {
            solicitacaoPessoa.tipoRelacionamento(dto.getTipoRelacionamento());
            solicitacaoPessoa.dataInicio(dto.getDataInicio());
            solicitacaoPessoa.dataTermino(dto.getDataTermino());
            solicitacaoPessoa.valorParticipacao(dto.getValorParticipacao());
            solicitacaoPessoa.porcentagemParticipacao(dto.getPorcentagemParticipacao());
            solicitacaoPessoa.quantidadeQuotas(dto.getQuantidadeQuotas());
            solicitacaoPessoa.principal(dto.getPrincipal());
            solicitacaoPessoa.qualificacao(dto.getQualificacao());
            solicitacaoPessoa.pessoa(pessoaDTOMapper.toEntity(dto.getPessoa()));
            solicitacaoPessoa.objectState(dto.getObjectState());
        }

        // Runs even for a null id when dto is non-null, so the id is then explicitly null.
        solicitacaoPessoa.id(id);

        return solicitacaoPessoa.build();
    }
}
