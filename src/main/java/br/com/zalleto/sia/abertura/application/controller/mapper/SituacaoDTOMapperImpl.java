/*
 * Copies codigo, descricao, status and tipo between Situacao and its DTO through their builders;
 * the entity id is an Integer, so the Integer overload passes it through and the Long overload
 * narrows it.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SituacaoDTO;
import br.com.zalleto.sia.abertura.application.model.Situacao;

import org.springframework.stereotype.Component;

@Component
public class SituacaoDTOMapperImpl extends SituacaoDTOMapper {

    @Override
    public SituacaoDTO toDto(Situacao entity) {
        if (entity == null) {
            return null;
        }

        SituacaoDTO.SituacaoDTOBuilder situacaoDTO = SituacaoDTO.builder();

        situacaoDTO.id(entity.getId());
        situacaoDTO.codigo(entity.getCodigo());
        situacaoDTO.descricao(entity.getDescricao());
        situacaoDTO.status(entity.getStatus());
        situacaoDTO.tipo(entity.getTipo());

        return situacaoDTO.build();
    }

    @Override
    public Situacao toEntity(Integer id, SituacaoDTO dto) {
        // Null only for two null inputs; toEntity(3, null) gives id 3 with the four fields null.
        if (id == null && dto == null) {
            return null;
        }

        Situacao.SituacaoBuilder<?, ?> situacao = Situacao.builder();

        if (dto != null) {
            situacao.codigo(dto.getCodigo());
            situacao.descricao(dto.getDescricao());
            situacao.status(dto.getStatus());
            situacao.tipo(dto.getTipo());
        }

        // Assigned even when null, so a DTO with a null id gives a Situacao without id.
        situacao.id(id);

        return situacao.build();
    }

    @Override
    public Situacao toEntity(Long id, SituacaoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        Situacao.SituacaoBuilder<?, ?> situacao = Situacao.builder();

        if (dto != null) {
            situacao.codigo(dto.getCodigo());
            situacao.descricao(dto.getDescricao());
            situacao.status(dto.getStatus());
            situacao.tipo(dto.getTipo());
        }

        if (id != null) {
            // Narrowed with intValue; values within int range map unchanged, e.g. 8L becomes 8. A
            // null id is skipped.
            situacao.id(id.intValue());
        }

        return situacao.build();
    }
}
