/*
 * Copies id and descricao from the entity into the DTO, and copies descricao plus the
 * caller-supplied id back into the entity.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.MotivoCancelamentoDTO;
import br.com.zalleto.sia.abertura.application.model.MotivoCancelamento;

import org.springframework.stereotype.Component;

@Component
public class MotivoCancelamentoDTOMapperImpl extends MotivoCancelamentoDTOMapper {

    @Override
    public MotivoCancelamentoDTO toDto(MotivoCancelamento entity) {
        if (entity == null) {
            return null;
        }

        MotivoCancelamentoDTO.MotivoCancelamentoDTOBuilder motivoCancelamentoDTO = MotivoCancelamentoDTO.builder();

        motivoCancelamentoDTO.id(entity.getId());
        motivoCancelamentoDTO.descricao(entity.getDescricao());

        return motivoCancelamentoDTO.build();
    }

    @Override
    public MotivoCancelamento toEntity(Integer id, MotivoCancelamentoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        MotivoCancelamento.MotivoCancelamentoBuilder<?, ?> motivoCancelamento = MotivoCancelamento.builder();

        if (dto != null) {
            motivoCancelamento.descricao(dto.getDescricao());
        }

        if (id != null) {
            motivoCancelamento.id(id.longValue());
        }

        return motivoCancelamento.build();
    }

    @Override
    public MotivoCancelamento toEntity(Long id, MotivoCancelamentoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        MotivoCancelamento.MotivoCancelamentoBuilder<?, ?> motivoCancelamento = MotivoCancelamento.builder();

        if (dto != null) {
            motivoCancelamento.descricao(dto.getDescricao());
        }

        // Reached with a null id only when dto is non-null, in which case the entity's id is
        // explicitly null.
        motivoCancelamento.id(id);

        return motivoCancelamento.build();
    }
}
