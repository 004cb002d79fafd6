/*
 * Copies SolicitacaoStatus history entries to and from their DTO field by field, with no nested
 * types to convert. The toEntity overloads set the id from their argument only, and they return
 * null only when the id and the DTO are both null.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoStatusDTO;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoStatus;

import org.springframework.stereotype.Component;

@Component
public class SolicitacaoStatusDTOMapperImpl extends SolicitacaoStatusDTOMapper {

    /**
     * status, dtStatus, descricao, origem and usuario pass through unchanged, and a null entity
     * gives null.
     */
    @Override
    public SolicitacaoStatusDTO toDto(SolicitacaoStatus entity) {
        if (entity == null) {
            return null;
        }

        SolicitacaoStatusDTO.SolicitacaoStatusDTOBuilder solicitacaoStatusDTO = SolicitacaoStatusDTO.builder();

        solicitacaoStatusDTO.id(entity.getId());
        solicitacaoStatusDTO.status(entity.getStatus());
        solicitacaoStatusDTO.dtStatus(entity.getDtStatus());
        solicitacaoStatusDTO.descricao(entity.getDescricao());
        solicitacaoStatusDTO.origem(entity.getOrigem());
        solicitacaoStatusDTO.usuario(entity.getUsuario());

        return solicitacaoStatusDTO.build();
    }

    /**
     * With a null DTO the entity holds only the id. For example, toEntity(2, null) gives id 2L
     * with every status field unset.
     */
    @Override
    public SolicitacaoStatus toEntity(Integer id, SolicitacaoStatusDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoStatus.SolicitacaoStatusBuilder<?, ?> solicitacaoStatus = SolicitacaoStatus.builder();

        if (dto != null) {
            solicitacaoStatus.status(dto.getStatus());
            solicitacaoStatus.dtStatus(dto.getDtStatus());
            solicitacaoStatus.descricao(dto.getDescricao());
            solicitacaoStatus.origem(dto.getOrigem());
            solicitacaoStatus.usuario(dto.getUsuario());
        }

        // The null check comes first because longValue on a null Integer throws
        // NullPointerException.
        if (id != null) {
            solicitacaoStatus.id(id.longValue());
        }

        return solicitacaoStatus.build();
    }

    /**
     * Same copy with a Long id, which needs no widening.
     */
    @Override
    public SolicitacaoStatus toEntity(Long id, SolicitacaoStatusDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoStatus.SolicitacaoStatusBuilder<?, ?> solicitacaoStatus = SolicitacaoStatus.builder();

        if (dto != null) {
            solicitacaoStatus.status(dto.getStatus());
            solicitacaoStatus.dtStatus(dto.getDtStatus());
            solicitacaoStatus.descricao(dto.getDescricao());
            solicitacaoStatus.origem(dto.getOrigem());
            solicitacaoStatus.usuario(dto.getUsuario());
        }

        // Executed for a null id too, handing the builder an explicit null.
        solicitacaoStatus.id(id);

        return solicitacaoStatus.build();
    }
}
