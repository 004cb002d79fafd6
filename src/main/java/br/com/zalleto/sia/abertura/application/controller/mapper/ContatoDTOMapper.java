/*
 * Spring mapper between ContatoDTO and PessoaContato that ignores target fields without a source;
 * it keeps the base toEntity(dto), so a contact mapped that way never carries an id.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.ContatoDTO;
import br.com.zalleto.sia.abertura.application.model.PessoaContato;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class ContatoDTOMapper
        extends AbstractDTOMapper<ContatoDTO, PessoaContato> {
}
