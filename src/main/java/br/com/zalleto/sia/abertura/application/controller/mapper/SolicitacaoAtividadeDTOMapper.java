/*
 * Declares the Spring mapper between SolicitacaoAtividade and SolicitacaoAtividadeDTO; with no
 * uses list, the nested cnae is converted by helper methods inside
 * SolicitacaoAtividadeDTOMapperImpl rather than by a separate mapper.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoAtividadeDTO;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class SolicitacaoAtividadeDTOMapper
        extends AbstractDTOMapper<SolicitacaoAtividadeDTO, SolicitacaoAtividade> {
}
