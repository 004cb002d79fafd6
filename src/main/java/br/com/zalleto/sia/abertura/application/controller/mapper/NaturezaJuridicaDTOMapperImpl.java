/*
 * Copies codigo and descricao between NaturezaJuridica and its DTO through their builders; the
 * entity id is an Integer, so the Integer overload passes the id straight through and the Long
 * overload narrows it.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.NaturezaJuridicaDTO;
import br.com.zalleto.sia.abertura.application.model.NaturezaJuridica;

import org.springframework.stereotype.Component;

@Component
public class NaturezaJuridicaDTOMapperImpl extends NaturezaJuridicaDTOMapper {

    @Override
    public NaturezaJuridicaDTO toDto(NaturezaJuridica entity) {
        if (entity == null) {
            return null;
        }

        NaturezaJuridicaDTO.NaturezaJuridicaDTOBuilder naturezaJuridicaDTO = NaturezaJuridicaDTO.builder();

        naturezaJuridicaDTO.id(entity.getId());
        naturezaJuridicaDTO.codigo(entity.getCodigo());
        naturezaJuridicaDTO.descricao(entity.getDescricao());

        return naturezaJuridicaDTO.build();
    }

    @Override
    public NaturezaJuridica toEntity(Integer id, NaturezaJuridicaDTO dto) {
        // Returns null only if both inputs are null; toEntity(5, null) yields an entity with id 5
        // and no codigo or descricao.
        if (id == null && dto == null) {
            return null;
        }

        NaturezaJuridica.NaturezaJuridicaBuilder<?, ?> naturezaJuridica = NaturezaJuridica.builder();

        if (dto != null) {
            naturezaJuridica.codigo(dto.getCodigo());
            naturezaJuridica.descricao(dto.getDescricao());
        }

        // Set unconditionally, so a null id leaves the entity id null.
        naturezaJuridica.id(id);

        return naturezaJuridica.build();
    }

    @Override
    public NaturezaJuridica toEntity(Long id, NaturezaJuridicaDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        NaturezaJuridica.NaturezaJuridicaBuilder<?, ?> naturezaJuridica = NaturezaJuridica.builder();

        if (dto != null) {
            naturezaJuridica.codigo(dto.getCodigo());
            naturezaJuridica.descricao(dto.getDescricao());
        }

        if (id != null) {
            // The Long is narrowed with intValue; values within int range map unchanged, e.g. 12L
            // becomes 12. A null id is skipped.
            naturezaJuridica.id(id.intValue());
        }

        return naturezaJuridica.build();
    }
}
