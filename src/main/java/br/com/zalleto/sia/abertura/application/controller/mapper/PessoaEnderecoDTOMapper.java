/*
 * Declares the Spring mapper between PessoaEndereco and PessoaEnderecoDTO; listing
 * EnderecoDTOMapper in uses makes it the delegate for the nested endereco, which
 * PessoaEnderecoDTOMapperImpl receives through its constructor.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaEnderecoDTO;
import br.com.zalleto.sia.abertura.application.model.PessoaEndereco;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", uses = {EnderecoDTOMapper.class},
        unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class PessoaEnderecoDTOMapper
        extends AbstractDTOMapper<PessoaEnderecoDTO, PessoaEndereco> {
}
