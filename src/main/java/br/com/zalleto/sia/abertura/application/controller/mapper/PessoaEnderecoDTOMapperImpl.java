/*
 * Copies tipo between PessoaEndereco and its DTO and converts the nested endereco through the
 * injected EnderecoDTOMapper, so the address itself is built by that delegate while this class
 * handles only the link's own fields and id.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaEnderecoDTO;
import br.com.zalleto.sia.abertura.application.model.PessoaEndereco;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PessoaEnderecoDTOMapperImpl extends PessoaEnderecoDTOMapper {

    /**
     * Shared delegate for the nested endereco in both directions; the methods here call it without
     * a null check of their own.
     */
    private final EnderecoDTOMapper enderecoDTOMapper;

    @Autowired
    public PessoaEnderecoDTOMapperImpl(EnderecoDTOMapper enderecoDTOMapper) {
        this.enderecoDTOMapper = enderecoDTOMapper;
    }

    @Override
    public PessoaEnderecoDTO toDto(PessoaEndereco entity) {
        if (entity == null) {
            return null;
        }

        PessoaEnderecoDTO.PessoaEnderecoDTOBuilder pessoaEnderecoDTO = PessoaEnderecoDTO.builder();

        pessoaEnderecoDTO.id(entity.getId());
        pessoaEnderecoDTO.tipo(entity.getTipo());
        // The endereco is passed to the delegate even when null, so that mapper decides what a
        // missing address becomes.
        pessoaEnderecoDTO.endereco(enderecoDTOMapper.toDto(entity.getEndereco()));

        return pessoaEnderecoDTO.build();
    }

    @Override
    public PessoaEndereco toEntity(Integer id, PessoaEnderecoDTO dto) {
        // Returns null only when both inputs are null; an id alone gives an entity holding that id
        // with no tipo or endereco.
        if (id == null && dto == null) {
            return null;
        }

        PessoaEndereco.PessoaEnderecoBuilder<?, ?> pessoaEndereco = PessoaEndereco.builder();

        if (dto != null) {
            pessoaEndereco.tipo(dto.getTipo());
            // Uses the delegate's single-argument toEntity, so the nested address id depends on
            // that mapper and not on the id argument here.
            pessoaEndereco.endereco(enderecoDTOMapper.toEntity(dto.getEndereco()));
        }

        if (id != null) {
            pessoaEndereco.id(id.longValue());
        }

        return pessoaEndereco.build();
    }

    @Override
    public PessoaEndereco toEntity(Long id, PessoaEnderecoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        PessoaEndereco.PessoaEnderecoBuilder<?, ?> pessoaEndereco = PessoaEndereco.builder();

        if (dto != null) {
            pessoaEndereco.tipo(dto.getTipo());
            pessoaEndereco.endereco(enderecoDTOMapper.toEntity(dto.getEndereco()));
        }

        // Assigned even when null, whereas the Integer overload skips a null id and widens the
        // others, e.g. 3 becomes 3L.
        pessoaEndereco.id(id);

        return pessoaEndereco.build();
    }
}
