/*
 * Declares the Spring mapper between PessoaJuridica and PessoaJuridicaDTO; the uses list names
 * EnquadramentoDTOMapper and NaturezaJuridicaDTOMapper as delegates for the two nested references,
 * which the implementation receives through its constructor.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaJuridicaDTO;
import br.com.zalleto.sia.abertura.application.model.PessoaJuridica;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", uses = {EnquadramentoDTOMapper.class, NaturezaJuridicaDTOMapper.class},
        unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class PessoaJuridicaDTOMapper
        extends AbstractDTOMapper<PessoaJuridicaDTO, PessoaJuridica> {
}
