/*
 * Spring mapper between EnquadramentoDTO and Enquadramento that, unlike the base class, keeps the
 * DTO's own id when it converts without an explicit id.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.EnquadramentoDTO;
import br.com.zalleto.sia.abertura.application.model.Enquadramento;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class EnquadramentoDTOMapper
        extends AbstractDTOMapper<EnquadramentoDTO, Enquadramento> {

    // Reference data: the DTO points at an existing row, so its id is kept.
    @Override
    public Enquadramento toEntity(EnquadramentoDTO dto) {
        if (dto == null) {
            return null;
        }
        // The null check above is needed because dto.getId() would otherwise throw; the call
        // resolves to the overload matching the type of the DTO's id.
        return toEntity(dto.getId(), dto);
    }
}
