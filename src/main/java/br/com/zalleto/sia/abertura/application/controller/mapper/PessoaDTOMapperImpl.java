/*
 * Converts a Pessoa and its whole graph to and from PessoaDTO by delegating each nested part to
 * another mapper: pessoaFisica and pessoaJuridica to their own mappers, and each contact and
 * address element to ContatoDTOMapper and PessoaEnderecoDTOMapper. Collections change shape on the
 * way, with entity Sets becoming DTO Lists in toDto and DTO Lists becoming insertion-ordered
 * LinkedHashSets in toEntity. The four delegates are injected once through the constructor and
 * held in final fields, so every conversion shares the same instances. Both toEntity overloads end
 * by handing the filled builder to afterMapping, whose result is what the caller receives.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.ContatoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.PessoaEnderecoDTO;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.PessoaContato;
import br.com.zalleto.sia.abertura.application.model.PessoaEndereco;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean that converts between Pessoa and PessoaDTO. Every entity built here goes through
 * afterMapping, which normalizes documento and keeps exactly one of pessoaFisica or pessoaJuridica.
 */
@Component
public class PessoaDTOMapperImpl extends PessoaDTOMapper {

    /**
     * Delegate for single contacts, called element by element by the two contact collection
     * helpers below.
     */
    private final ContatoDTOMapper contatoDTOMapper;
    private final PessoaFisicaDTOMapper pessoaFisicaDTOMapper;
    private final PessoaJuridicaDTOMapper pessoaJuridicaDTOMapper;
    private final PessoaEnderecoDTOMapper pessoaEnderecoDTOMapper;

    /**
     * Spring supplies all four delegates here; the mapping methods call them without null checks,
     * so each must be present.
     */
    @Autowired
    public PessoaDTOMapperImpl(ContatoDTOMapper contatoDTOMapper, PessoaFisicaDTOMapper pessoaFisicaDTOMapper, PessoaJuridicaDTOMapper pessoaJuridicaDTOMapper, PessoaEnderecoDTOMapper pessoaEnderecoDTOMapper) {
        this.contatoDTOMapper = contatoDTOMapper;
        this.pessoaFisicaDTOMapper = pessoaFisicaDTOMapper;
        this.pessoaJuridicaDTOMapper = pessoaJuridicaDTOMapper;
        this.pessoaEnderecoDTOMapper = pessoaEnderecoDTOMapper;
    }

    @Override
    public PessoaDTO toDto(Pessoa entity) {
        if (entity == null) {
            return null;
        }

        PessoaDTO.PessoaDTOBuilder pessoaDTO = PessoaDTO.builder();

        pessoaDTO.id(entity.getId());
        pessoaDTO.documento(entity.getDocumento());
        pessoaDTO.nome(entity.getNome());
        pessoaDTO.tipo(entity.getTipo());
        pessoaDTO.codCnt(entity.getCodCnt());
        pessoaDTO.codPes(entity.getCodPes());
        // A missing pessoaFisica or pessoaJuridica is passed to its delegate as null, so the DTO
        // mirrors which of the two parts the entity has.
        pessoaDTO.pessoaFisica(pessoaFisicaDTOMapper.toDto(entity.getPessoaFisica()));
        pessoaDTO.pessoaJuridica(pessoaJuridicaDTOMapper.toDto(entity.getPessoaJuridica()));
        // Contacts and addresses switch from Set to List; element order follows the entity set's
        // iteration order.
        pessoaDTO.contatos(pessoaContatoSetToContatoDTOList(entity.getContatos()));
        pessoaDTO.enderecos(pessoaEnderecoSetToPessoaEnderecoDTOList(entity.getEnderecos()));

        return pessoaDTO.build();
    }

    @Override
    public Pessoa toEntity(Integer id, PessoaDTO dto) {
        // Returns null only when both inputs are null; with only an id, the builder still goes
        // through afterMapping holding just that id.
        if (id == null && dto == null) {
            return null;
        }

        Pessoa.PessoaBuilder<?, ?> pessoa = Pessoa.builder();

        if (dto != null) {
            pessoa.documento(dto.getDocumento());
            pessoa.nome(dto.getNome());
            pessoa.tipo(dto.getTipo());
            pessoa.codCnt(dto.getCodCnt());
            pessoa.codPes(dto.getCodPes());
            // Nested parts use their mappers' single-argument toEntity, so any id they carry comes
            // from those mappers and never from the id argument of this method.
            pessoa.pessoaFisica(pessoaFisicaDTOMapper.toEntity(dto.getPessoaFisica()));
            pessoa.pessoaJuridica(pessoaJuridicaDTOMapper.toEntity(dto.getPessoaJuridica()));
            pessoa.contatos(contatoDTOListToPessoaContatoSet(dto.getContatos()));
            pessoa.enderecos(pessoaEnderecoDTOListToPessoaEnderecoSet(dto.getEnderecos()));
        }

        if (id != null) {
            // The Integer id is widened to the entity's Long id, e.g. 15 becomes 15L; a null id
            // leaves it unset.
            pessoa.id(id.longValue());
        }

        // The builder, not a built Pessoa, goes to afterMapping, and its return value is the
        // result, so every field must be on the builder before this call.
        return afterMapping(pessoa);
    }

    @Override
    public Pessoa toEntity(Long id, PessoaDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        Pessoa.PessoaBuilder<?, ?> pessoa = Pessoa.builder();

        if (dto != null) {
            pessoa.documento(dto.getDocumento());
            pessoa.nome(dto.getNome());
            pessoa.tipo(dto.getTipo());
            pessoa.codCnt(dto.getCodCnt());
            pessoa.codPes(dto.getCodPes());
            pessoa.pessoaFisica(pessoaFisicaDTOMapper.toEntity(dto.getPessoaFisica()));
            pessoa.pessoaJuridica(pessoaJuridicaDTOMapper.toEntity(dto.getPessoaJuridica()));
            pessoa.contatos(contatoDTOListToPessoaContatoSet(dto.getContatos()));
            pessoa.enderecos(pessoaEnderecoDTOListToPessoaEnderecoSet(dto.getEnderecos()));
        }

        // Set even when null, so a DTO passed with a null Long id reaches afterMapping with no id
        // on the builder.
        pessoa.id(id);

        return afterMapping(pessoa);
    }

    /**
     * Returns null rather than an empty list for a null set, keeping a missing collection distinct
     * from an empty one; an empty set gives an empty list.
     */
    protected List<ContatoDTO> pessoaContatoSetToContatoDTOList(Set<PessoaContato> set) {
        if (set == null) {
            return null;
        }

        List<ContatoDTO> list = new ArrayList<>(set.size());
        for (PessoaContato pessoaContato : set) {
            list.add(contatoDTOMapper.toDto(pessoaContato));
        }

        return list;
    }

    protected Set<PessoaContato> contatoDTOListToPessoaContatoSet(List<ContatoDTO> list) {
        if (list == null) {
            return null;
        }

        // Sized so all elements fit under the default 0.75 load factor without rehashing, never
        // below 16: 30 contacts give (int)(30 / 0.75) + 1 = 41, while 5 give 7, which is raised to
        // 16.
        Set<PessoaContato> set = new LinkedHashSet<PessoaContato>(Math.max((int) (list.size() / .75f) + 1, 16));
        for (ContatoDTO contatoDTO : list) {
            // Entries equal under PessoaContato's equals collapse into one, and the first
            // occurrence keeps its position, so the set can end up smaller than the list.
            set.add(contatoDTOMapper.toEntity(contatoDTO));
        }

        return set;
    }

    /**
     * Same null and ordering rules as the contact conversion, applied to addresses through
     * PessoaEnderecoDTOMapper.
     */
    protected List<PessoaEnderecoDTO> pessoaEnderecoSetToPessoaEnderecoDTOList(Set<PessoaEndereco> set) {
        if (set == null) {
            return null;
        }

        List<PessoaEnderecoDTO> list = new ArrayList<>(set.size());
        for (PessoaEndereco pessoaEndereco : set) {
            list.add(pessoaEnderecoDTOMapper.toDto(pessoaEndereco));
        }

        return list;
    }

    protected Set<PessoaEndereco> pessoaEnderecoDTOListToPessoaEnderecoSet(List<PessoaEnderecoDTO> list) {
        if (list == null) {
            return null;
        }

        // Same sizing rule as for contacts, e.g. 12 addresses give (int)(12 / 0.75) + 1 = 17,
        // which stays above the floor of 16.
        Set<PessoaEndereco> set = new LinkedHashSet<PessoaEndereco>(Math.max((int) (list.size() / .75f) + 1, 16));
        for (PessoaEnderecoDTO pessoaEnderecoDTO : list) {
            // Addresses equal under PessoaEndereco's equals are dropped after the first, so
            // duplicates in the DTO list are not kept.
            set.add(pessoaEnderecoDTOMapper.toEntity(pessoaEnderecoDTO));
        }

        return set;
    }
}
