/*
 * Declares the Spring mapper contract between SolicitacaoStatusDTO and SolicitacaoStatus. It
 * extends AbstractDTOMapper with constructor injection and ignores entity fields that have no DTO
 * counterpart.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoStatusDTO;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoStatus;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class SolicitacaoStatusDTOMapper
        extends AbstractDTOMapper<SolicitacaoStatusDTO, SolicitacaoStatus> {
}
