/*
 * Declares the Spring mapper between Situacao and SituacaoDTO, implemented by
 * SituacaoDTOMapperImpl, and redirects the single-argument toEntity to the id-taking overload with
 * the DTO's own id.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SituacaoDTO;
import br.com.zalleto.sia.abertura.application.model.Situacao;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class SituacaoDTOMapper
        extends AbstractDTOMapper<SituacaoDTO, Situacao> {

    // Reference data: the DTO points at an existing row, so its id is kept.
    @Override
    public Situacao toEntity(SituacaoDTO dto) {
        if (dto == null) {
            return null;
        }
        // Because dto is non-null here, the two-argument call always builds an entity, never null.
        return toEntity(dto.getId(), dto);
    }
}
