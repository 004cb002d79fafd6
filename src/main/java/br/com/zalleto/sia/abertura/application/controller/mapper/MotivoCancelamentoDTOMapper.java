/*
 * Declares the Spring-managed mapper between MotivoCancelamento and its DTO, with the conversion
 * contract inherited from AbstractDTOMapper.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.MotivoCancelamentoDTO;
import br.com.zalleto.sia.abertura.application.model.MotivoCancelamento;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class MotivoCancelamentoDTOMapper
        extends AbstractDTOMapper<MotivoCancelamentoDTO, MotivoCancelamento> {
}
