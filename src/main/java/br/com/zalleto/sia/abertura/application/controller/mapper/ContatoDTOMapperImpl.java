/*
 * Copies id, tipo and contato from PessoaContato into a ContatoDTO, and tipo and contato back,
 * taking the entity id only from the separate argument. Both toEntity overloads return null only
 * when the id and the DTO are both null.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.ContatoDTO;
import br.com.zalleto.sia.abertura.application.model.PessoaContato;

import org.springframework.stereotype.Component;

@Component
public class ContatoDTOMapperImpl extends ContatoDTOMapper {

    @Override
    public ContatoDTO toDto(PessoaContato entity) {
        if (entity == null) {
            return null;
        }

        ContatoDTO.ContatoDTOBuilder contatoDTO = ContatoDTO.builder();

        contatoDTO.id(entity.getId());
        contatoDTO.tipo(entity.getTipo());
        contatoDTO.contato(entity.getContato());

        return contatoDTO.build();
    }

    @Override
    public PessoaContato toEntity(Integer id, ContatoDTO dto) {
        // An id with a null DTO still yields an entity that holds just that id; for example,
        // toEntity(5, null) gives a PessoaContato with id 5 and no tipo or contato.
        if (id == null && dto == null) {
            return null;
        }

        PessoaContato.PessoaContatoBuilder<?, ?> pessoaContato = PessoaContato.builder();

        if (dto != null) {
            pessoaContato.tipo(dto.getTipo());
            pessoaContato.contato(dto.getContato());
        }

        if (id != null) {
            // The entity stores a Long, so the Integer is widened.
            pessoaContato.id(id.longValue());
        }

        return pessoaContato.build();
    }

    @Override
    public PessoaContato toEntity(Long id, ContatoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        PessoaContato.PessoaContatoBuilder<?, ?> pessoaContato = PessoaContato.builder();

        if (dto != null) {
            pessoaContato.tipo(dto.getTipo());
            pessoaContato.contato(dto.getContato());
        }

        // The id is set even when it is null, which is how toEntity(dto) leaves the id empty.
        pessoaContato.id(id);

        return pessoaContato.build();
    }
}
