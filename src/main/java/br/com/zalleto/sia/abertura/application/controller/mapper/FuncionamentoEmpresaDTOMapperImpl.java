/*
 * Copies diaSemana, horaInicio and horaFim between FuncionamentoEmpresa and its DTO through each
 * side's builder. toDto also copies the id, but both toEntity overloads take the id as a separate
 * argument, so an id inside the DTO never reaches the entity.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.FuncionamentoEmpresaDTO;
import br.com.zalleto.sia.abertura.application.model.FuncionamentoEmpresa;

import org.springframework.stereotype.Component;

@Component
public class FuncionamentoEmpresaDTOMapperImpl extends FuncionamentoEmpresaDTOMapper {

    @Override
    public FuncionamentoEmpresaDTO toDto(FuncionamentoEmpresa entity) {
        // A null entity maps to null rather than to an empty DTO.
        if (entity == null) {
            return null;
        }

        FuncionamentoEmpresaDTO.FuncionamentoEmpresaDTOBuilder funcionamentoEmpresaDTO = FuncionamentoEmpresaDTO.builder();

        funcionamentoEmpresaDTO.id(entity.getId());
        funcionamentoEmpresaDTO.diaSemana(entity.getDiaSemana());
        funcionamentoEmpresaDTO.horaInicio(entity.getHoraInicio());
        funcionamentoEmpresaDTO.horaFim(entity.getHoraFim());

        return funcionamentoEmpresaDTO.build();
    }

    @Override
    public FuncionamentoEmpresa toEntity(Integer id, FuncionamentoEmpresaDTO dto) {
        // Null is returned only when both inputs are null; an id with no DTO still yields an
        // entity, e.g. toEntity(7, null) gives id 7 with diaSemana, horaInicio and horaFim all
        // null.
        if (id == null && dto == null) {
            return null;
        }

        FuncionamentoEmpresa.FuncionamentoEmpresaBuilder<?, ?> funcionamentoEmpresa = FuncionamentoEmpresa.builder();

        if (dto != null) {
            funcionamentoEmpresa.diaSemana(dto.getDiaSemana());
            funcionamentoEmpresa.horaInicio(dto.getHoraInicio());
            funcionamentoEmpresa.horaFim(dto.getHoraFim());
        }

        if (id != null) {
            // The entity id is a Long, so the Integer argument is widened, e.g. 42 becomes 42L; a
            // null Integer leaves the id unset.
            funcionamentoEmpresa.id(id.longValue());
        }

        return funcionamentoEmpresa.build();
    }

    @Override
    public FuncionamentoEmpresa toEntity(Long id, FuncionamentoEmpresaDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        FuncionamentoEmpresa.FuncionamentoEmpresaBuilder<?, ?> funcionamentoEmpresa = FuncionamentoEmpresa.builder();

        if (dto != null) {
            funcionamentoEmpresa.diaSemana(dto.getDiaSemana());
            funcionamentoEmpresa.horaInicio(dto.getHoraInicio());
            funcionamentoEmpresa.horaFim(dto.getHoraFim());
        }

        // Unlike the Integer overload, the id is set even when null, so a DTO passed with a null
        // Long id gives an entity whose id stays null.
        funcionamentoEmpresa.id(id);

        return funcionamentoEmpresa.build();
    }
}
