/*
 * Converts PessoaFisica to and from its DTO by copying the id alone; no other property crosses in
 * either direction.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaFisicaDTO;
import br.com.zalleto.sia.abertura.application.model.PessoaFisica;

import org.springframework.stereotype.Component;

@Component
public class PessoaFisicaDTOMapperImpl extends PessoaFisicaDTOMapper {

    @Override
    public PessoaFisicaDTO toDto(PessoaFisica entity) {
        if (entity == null) {
            return null;
        }

        PessoaFisicaDTO.PessoaFisicaDTOBuilder pessoaFisicaDTO = PessoaFisicaDTO.builder();

        pessoaFisicaDTO.id(entity.getId());

        return pessoaFisicaDTO.build();
    }

    @Override
    public PessoaFisica toEntity(Integer id, PessoaFisicaDTO dto) {
        // Returns null only when both inputs are null; since no DTO field is copied, toEntity(9,
        // dto) and toEntity(9, null) build the same entity with id 9.
        if (id == null && dto == null) {
            return null;
        }

        PessoaFisica.PessoaFisicaBuilder<?, ?> pessoaFisica = PessoaFisica.builder();

        if (dto != null) {
        }

        if (id != null) {
            pessoaFisica.id(id.longValue());
        }

        return pessoaFisica.build();
    }

    @Override
    public PessoaFisica toEntity(Long id, PessoaFisicaDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        PessoaFisica.PessoaFisicaBuilder<?, ?> pessoaFisica = PessoaFisica.builder();

        if (dto != null) {
        }

        // Set even when null, so a null Long id gives an entity without id.
        pessoaFisica.id(id);

        return pessoaFisica.build();
    }
}
