/*
 * Declares the Spring mapper between NaturezaJuridica and NaturezaJuridicaDTO, implemented by
 * NaturezaJuridicaDTOMapperImpl, and overrides the single-argument toEntity so it delegates to the
 * id-taking overload.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.NaturezaJuridicaDTO;
import br.com.zalleto.sia.abertura.application.model.NaturezaJuridica;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class NaturezaJuridicaDTOMapper
        extends AbstractDTOMapper<NaturezaJuridicaDTO, NaturezaJuridica> {

    // Reference data: the DTO points at an existing row, so its id is kept.
    @Override
    public NaturezaJuridica toEntity(NaturezaJuridicaDTO dto) {
        if (dto == null) {
            return null;
        }
        // Since dto is non-null at this point, the id-taking overload always builds an entity
        // here, never null.
        return toEntity(dto.getId(), dto);
    }
}
