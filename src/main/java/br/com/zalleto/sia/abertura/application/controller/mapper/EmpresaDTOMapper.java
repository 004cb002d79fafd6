/*
 * Spring mapper between EmpresaDTO and Empresa that hands nested conversions to PessoaDTOMapper
 * and FuncionamentoEmpresaDTOMapper, injected through the constructor; the inherited toEntity(dto)
 * leaves the Empresa id unset.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.EmpresaDTO;
import br.com.zalleto.sia.abertura.application.model.Empresa;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", uses = {PessoaDTOMapper.class, FuncionamentoEmpresaDTOMapper.class},
        unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class EmpresaDTOMapper
        extends AbstractDTOMapper<EmpresaDTO, Empresa> {
}
