/*
 * Declares the Spring mapper contract between SolicitacaoEnderecoDTO and SolicitacaoEndereco. It
 * pulls in EnderecoDTOMapper for the nested address and ignores target fields that have no
 * matching source instead of reporting them.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoEnderecoDTO;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", uses = {EnderecoDTOMapper.class},
        unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class SolicitacaoEnderecoDTOMapper
        extends AbstractDTOMapper<SolicitacaoEnderecoDTO, SolicitacaoEndereco> {
}
