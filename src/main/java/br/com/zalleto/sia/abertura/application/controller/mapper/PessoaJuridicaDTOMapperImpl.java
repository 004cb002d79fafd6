/*
 * Copies nomeFantasia, nroRegistro and inscricaoMunicipal between PessoaJuridica and its DTO and
 * hands the nested enquadramento and naturezaJuridica to two injected mappers. In the entity
 * direction naturezaJuridica goes through NaturezaJuridicaDTOMapper's overridden single-argument
 * toEntity, so the referenced row keeps the id carried in its DTO. The id argument of toEntity
 * applies only to the PessoaJuridica itself, never to the nested references.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaJuridicaDTO;
import br.com.zalleto.sia.abertura.application.model.PessoaJuridica;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PessoaJuridicaDTOMapperImpl extends PessoaJuridicaDTOMapper {

    private final EnquadramentoDTOMapper enquadramentoDTOMapper;
    /**
     * Its toEntity(dto) forwards dto.getId(), so a naturezaJuridica mapped here carries the id
     * sent in its own DTO.
     */
    private final NaturezaJuridicaDTOMapper naturezaJuridicaDTOMapper;

    @Autowired
    public PessoaJuridicaDTOMapperImpl(EnquadramentoDTOMapper enquadramentoDTOMapper, NaturezaJuridicaDTOMapper naturezaJuridicaDTOMapper) {
        this.enquadramentoDTOMapper = enquadramentoDTOMapper;
        this.naturezaJuridicaDTOMapper = naturezaJuridicaDTOMapper;
    }

    @Override
    public PessoaJuridicaDTO toDto(PessoaJuridica entity) {
        if (entity == null) {
            return null;
        }

        PessoaJuridicaDTO.PessoaJuridicaDTOBuilder pessoaJuridicaDTO = PessoaJuridicaDTO.builder();

        pessoaJuridicaDTO.id(entity.getId());
        pessoaJuridicaDTO.nomeFantasia(entity.getNomeFantasia());
        pessoaJuridicaDTO.nroRegistro(entity.getNroRegistro());
        pessoaJuridicaDTO.inscricaoMunicipal(entity.getInscricaoMunicipal());
        pessoaJuridicaDTO.enquadramento(enquadramentoDTOMapper.toDto(entity.getEnquadramento()));
        pessoaJuridicaDTO.naturezaJuridica(naturezaJuridicaDTOMapper.toDto(entity.getNaturezaJuridica()));

        return pessoaJuridicaDTO.build();
    }

    @Override
    public PessoaJuridica toEntity(Integer id, PessoaJuridicaDTO dto) {
        // Null only when both inputs are null; toEntity(4, null) gives id 4 with every other field
        // null.
        if (id == null && dto == null) {
            return null;
        }

        PessoaJuridica.PessoaJuridicaBuilder<?, ?> pessoaJuridica = PessoaJuridica.builder();

        if (dto != null) {
            pessoaJuridica.nomeFantasia(dto.getNomeFantasia());
            pessoaJuridica.nroRegistro(dto.getNroRegistro());
            pessoaJuridica.inscricaoMunicipal(dto.getInscricaoMunicipal());
            pessoaJuridica.enquadramento(enquadramentoDTOMapper.toEntity(dto.getEnquadramento()));
            // Only the nested DTO's own id reaches the NaturezaJuridica; the outer id argument is
            // not passed down.
            pessoaJuridica.naturezaJuridica(naturezaJuridicaDTOMapper.toEntity(dto.getNaturezaJuridica()));
        }

        if (id != null) {
            // Widened to the Long entity id, e.g. 4 becomes 4L; a null Integer leaves the id
            // unset.
            pessoaJuridica.id(id.longValue());
        }

        return pessoaJuridica.build();
    }

    @Override
    public PessoaJuridica toEntity(Long id, PessoaJuridicaDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        PessoaJuridica.PessoaJuridicaBuilder<?, ?> pessoaJuridica = PessoaJuridica.builder();

        if (dto != null) {
            pessoaJuridica.nomeFantasia(dto.getNomeFantasia());
            pessoaJuridica.nroRegistro(dto.getNroRegistro());
            pessoaJuridica.inscricaoMunicipal(dto.getInscricaoMunicipal());
            pessoaJuridica.enquadramento(enquadramentoDTOMapper.toEntity(dto.getEnquadramento()));
            pessoaJuridica.naturezaJuridica(naturezaJuridicaDTOMapper.toEntity(dto.getNaturezaJuridica()));
        }

        // Assigned unconditionally, so a null Long id yields a PessoaJuridica with null id.
        pessoaJuridica.id(id);

        return pessoaJuridica.build();
    }
}
