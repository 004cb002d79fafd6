/*
 * Copies id, codigo, descricao and classificacao between Enquadramento and EnquadramentoDTO. In
 * toEntity the id comes only from the first argument, and because the entity stores an Integer,
 * the Long overload narrows it.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.EnquadramentoDTO;
import br.com.zalleto.sia.abertura.application.model.Enquadramento;

import org.springframework.stereotype.Component;

@Component
public class EnquadramentoDTOMapperImpl extends EnquadramentoDTOMapper {

    @Override
    public EnquadramentoDTO toDto(Enquadramento entity) {
        if (entity == null) {
            return null;
        }

        EnquadramentoDTO.EnquadramentoDTOBuilder enquadramentoDTO = EnquadramentoDTO.builder();

        enquadramentoDTO.id(entity.getId());
        enquadramentoDTO.codigo(entity.getCodigo());
        enquadramentoDTO.descricao(entity.getDescricao());
        enquadramentoDTO.classificacao(entity.getClassificacao());

        return enquadramentoDTO.build();
    }

    @Override
    public Enquadramento toEntity(Integer id, EnquadramentoDTO dto) {
        // The method returns null only when the id and the DTO are both null; an id on its own
        // yields an Enquadramento holding just that id.
        if (id == null && dto == null) {
            return null;
        }

        Enquadramento.EnquadramentoBuilder<?, ?> enquadramento = Enquadramento.builder();

        if (dto != null) {
            enquadramento.codigo(dto.getCodigo());
            enquadramento.descricao(dto.getDescricao());
            enquadramento.classificacao(dto.getClassificacao());
        }

        // The Integer id is stored as it is, null included.
        enquadramento.id(id);

        return enquadramento.build();
    }

    @Override
    public Enquadramento toEntity(Long id, EnquadramentoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        Enquadramento.EnquadramentoBuilder<?, ?> enquadramento = Enquadramento.builder();

        if (dto != null) {
            enquadramento.codigo(dto.getCodigo());
            enquadramento.descricao(dto.getDescricao());
            enquadramento.classificacao(dto.getClassificacao());
        }

        if (id != null) {
            // intValue keeps the low 32 bits, so a Long within int range, such as 12L, becomes 12,
            // while larger values do not come through unchanged.
            enquadramento.id(id.intValue());
        }

        return enquadramento.build();
    }
}
