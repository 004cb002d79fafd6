/*
 * Declares the Pessoa mapper, whose abstract toDto MapStruct implements, with contacts, addresses
 * and the person subtypes converted through the listed mappers. The single-argument toEntity takes
 * the id from the DTO itself. The after-mapping hook normalizes the documento and keeps exactly
 * one of pessoaFisica or pessoaJuridica, linked back to the parent and sharing its id.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaDTO;
import br.com.zalleto.sia.abertura.application.enums.TipoPessoa;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.PessoaFisica;
import br.com.zalleto.sia.abertura.application.model.PessoaJuridica;
import br.com.zalleto.sia.abertura.util.DocumentoUtils;

import java.util.Objects;

import org.mapstruct.AfterMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", uses = {EnderecoDTOMapper.class, ContatoDTOMapper.class, PessoaFisicaDTOMapper.class, PessoaJuridicaDTOMapper.class, PessoaEnderecoDTOMapper.class},
        unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class PessoaDTOMapper extends AbstractDTOMapper<PessoaDTO, Pessoa> {

    @Override
    @Mappings({
            @Mapping(source = "contatos", target = "contatos"),
            @Mapping(source = "enderecos", target = "enderecos")})
    public abstract PessoaDTO toDto(Pessoa pessoa);

    @Override
    public Pessoa toEntity(PessoaDTO dto) {
        // A null DTO gives null without reaching the two-argument overload.
        return dto == null ? null : toEntity(dto.getId(), dto);
    }

    @AfterMapping
    Pessoa afterMapping(@MappingTarget final Pessoa.PessoaBuilder<?, ?> builder) {
        var pessoa = builder.build();

        // Only a non-null documento is normalized.
        if (Objects.nonNull(pessoa.getDocumento())) {
            pessoa.setDocumento(DocumentoUtils.normalizar(pessoa.getDocumento()));
        }

        // For FISICA, any pessoaJuridica is dropped and an empty PessoaFisica is created if none
        // was mapped. It then receives the parent's id and a back-reference.
        if (pessoa.getTipo() == TipoPessoa.FISICA) {
            pessoa.setPessoaJuridica(null);
            if (Objects.isNull(pessoa.getPessoaFisica())) {
                pessoa.setPessoaFisica(PessoaFisica.builder().build());
            }
            pessoa.getPessoaFisica().setId(pessoa.getId());
            pessoa.getPessoaFisica().setPessoa(pessoa);
        } else {
            pessoa.setPessoaFisica(null);
            if (Objects.isNull(pessoa.getPessoaJuridica())) {
                pessoa.setPessoaJuridica(PessoaJuridica.builder().build());
            }
            pessoa.getPessoaJuridica().setId(pessoa.getId());
            pessoa.getPessoaJuridica().setPessoa(pessoa);
        }

        return pessoa;
    }
}
