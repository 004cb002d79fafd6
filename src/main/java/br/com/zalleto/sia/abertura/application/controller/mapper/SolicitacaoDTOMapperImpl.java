/*
 * Converts a Solicitacao aggregate to and from its DTO form. toDto copies the plain fields one by
 * one, hands empresa and each element of every child collection to the injected per-type mappers,
 * and maps cbo inline. The entity keeps its children in Sets while the DTO uses Lists, so each
 * collection passes through a Set-to-List or List-to-Set helper. The two toEntity overloads differ
 * only in how the id argument reaches the builder, and neither reads the DTO's own id. Every step
 * tolerates null: a null input object or collection yields null rather than an empty value.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.CboDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoAtividadeDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoEnderecoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoEventoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoPessoaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoStatusDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoUnidadeDTO;
import br.com.zalleto.sia.abertura.application.model.Cbo;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEvento;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoStatus;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoUnidade;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean that converts between Solicitacao and SolicitacaoDTO, handing each child to its
 * own mapper.
 */
@Component
public class SolicitacaoDTOMapperImpl extends SolicitacaoDTOMapper {

    /**
     * Each nested type has its own collaborator. All are set once in the constructor and only read
     * afterwards, so this class keeps no state between calls.
     */
    private final EmpresaDTOMapper empresaDTOMapper;
    private final SolicitacaoAtividadeDTOMapper solicitacaoAtividadeDTOMapper;
    private final SolicitacaoEnderecoDTOMapper solicitacaoEnderecoDTOMapper;
    private final SolicitacaoUnidadeDTOMapper solicitacaoUnidadeDTOMapper;
    private final SolicitacaoPessoaDTOMapper solicitacaoPessoaDTOMapper;
    private final SolicitacaoStatusDTOMapper solicitacaoStatusDTOMapper;
    private final SolicitacaoEventoDTOMapper solicitacaoEventoDTOMapper;

    /**
     * Spring supplies every child mapper through this constructor. If a bean of any of these types
     * is missing, context startup fails instead of a null field turning up later.
     */
    @Autowired
    public SolicitacaoDTOMapperImpl(EmpresaDTOMapper empresaDTOMapper, SolicitacaoAtividadeDTOMapper solicitacaoAtividadeDTOMapper, SolicitacaoEnderecoDTOMapper solicitacaoEnderecoDTOMapper, SolicitacaoUnidadeDTOMapper solicitacaoUnidadeDTOMapper, SolicitacaoPessoaDTOMapper solicitacaoPessoaDTOMapper, SolicitacaoStatusDTOMapper solicitacaoStatusDTOMapper, SolicitacaoEventoDTOMapper solicitacaoEventoDTOMapper) {
        this.empresaDTOMapper = empresaDTOMapper;
        this.solicitacaoAtividadeDTOMapper = solicitacaoAtividadeDTOMapper;
        this.solicitacaoEnderecoDTOMapper = solicitacaoEnderecoDTOMapper;
        this.solicitacaoUnidadeDTOMapper = solicitacaoUnidadeDTOMapper;
        this.solicitacaoPessoaDTOMapper = solicitacaoPessoaDTOMapper;
        this.solicitacaoStatusDTOMapper = solicitacaoStatusDTOMapper;
        this.solicitacaoEventoDTOMapper = solicitacaoEventoDTOMapper;
    }

    /**
     * Returns null for a null entity. Otherwise every DTO field is filled, and null children stay
     * null instead of becoming empty lists.
     */
    @Override
    public SolicitacaoDTO toDto(Solicitacao entity) {
        if (entity == null) {
            return null;
        }

        SolicitacaoDTO.SolicitacaoDTOBuilder solicitacaoDTO = SolicitacaoDTO.builder();

        // Plain fields are passed straight through with no conversion or validation, so each DTO
        // property must have the same type as the matching entity getter.
        solicitacaoDTO.id(entity.getId());
        solicitacaoDTO.codigoSolicitacao(entity.getCodigoSolicitacao());
        solicitacaoDTO.tipoSolicitacao(entity.getTipoSolicitacao());
        solicitacaoDTO.tipoAutonomo(entity.getTipoAutonomo());
        solicitacaoDTO.protocoloRedesim(entity.getProtocoloRedesim());
        solicitacaoDTO.protocoloViabilidade(entity.getProtocoloViabilidade());
        solicitacaoDTO.cnpj(entity.getCnpj());
        solicitacaoDTO.situacao(entity.getSituacao());
        solicitacaoDTO.status(entity.getStatus());
        solicitacaoDTO.dataSolicitacao(entity.getDataSolicitacao());
        solicitacaoDTO.dataStatus(entity.getDataStatus());
        solicitacaoDTO.dataInclusao(entity.getDataInclusao());
        // empresa goes through EmpresaDTOMapper. cbo has no mapper of its own here and is copied
        // by cboToCboDTO below.
        solicitacaoDTO.empresa(empresaDTOMapper.toDto(entity.getEmpresa()));
        solicitacaoDTO.cbo(cboToCboDTO(entity.getCbo()));
        // Each child Set becomes a List in the Set's iteration order, and a null Set leaves the
        // DTO list null.
        solicitacaoDTO.atividades(solicitacaoAtividadeSetToSolicitacaoAtividadeDTOList(entity.getAtividades()));
        solicitacaoDTO.enderecos(solicitacaoEnderecoSetToSolicitacaoEnderecoDTOList(entity.getEnderecos()));
        solicitacaoDTO.unidades(solicitacaoUnidadeSetToSolicitacaoUnidadeDTOList(entity.getUnidades()));
        solicitacaoDTO.pessoas(solicitacaoPessoaSetToSolicitacaoPessoaDTOList(entity.getPessoas()));
        solicitacaoDTO.statusList(solicitacaoStatusSetToSolicitacaoStatusDTOList(entity.getStatusList()));
        solicitacaoDTO.eventos(solicitacaoEventoSetToSolicitacaoEventoDTOList(entity.getEventos()));

        return solicitacaoDTO.build();
    }

    /**
     * Builds an entity from an Integer id and a DTO. It returns null only when both are null. A
     * DTO with a null id yields an entity whose id is never set on the builder, and the DTO's own
     * id field is not read at all.
     */
    @Override
    public Solicitacao toEntity(Integer id, SolicitacaoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        Solicitacao.SolicitacaoBuilder<?, ?> solicitacao = Solicitacao.builder();

        // Skipping this block for a null DTO is what allows an id-only entity. For example,
        // toEntity(7, null) gives a Solicitacao with id 7L and every other field at its builder
        // default.
        if (dto != null) {
            solicitacao.codigoSolicitacao(dto.getCodigoSolicitacao());
            solicitacao.tipoSolicitacao(dto.getTipoSolicitacao());
            solicitacao.tipoAutonomo(dto.getTipoAutonomo());
            solicitacao.protocoloRedesim(dto.getProtocoloRedesim());
            solicitacao.protocoloViabilidade(dto.getProtocoloViabilidade());
            solicitacao.cnpj(dto.getCnpj());
            solicitacao.situacao(dto.getSituacao());
            solicitacao.status(dto.getStatus());
            solicitacao.dataSolicitacao(dto.getDataSolicitacao());
            solicitacao.dataStatus(dto.getDataStatus());
            solicitacao.dataInclusao(dto.getDataInclusao());
            // Children go through the same helpers used by toDto, in the opposite direction, so
            // the DTO Lists turn back into LinkedHashSets.
            solicitacao.empresa(empresaDTOMapper.toEntity(dto.getEmpresa()));
            solicitacao.cbo(cboDTOToCbo(dto.getCbo()));
            solicitacao.atividades(solicitacaoAtividadeDTOListToSolicitacaoAtividadeSet(dto.getAtividades()));
            solicitacao.enderecos(solicitacaoEnderecoDTOListToSolicitacaoEnderecoSet(dto.getEnderecos()));
            solicitacao.unidades(solicitacaoUnidadeDTOListToSolicitacaoUnidadeSet(dto.getUnidades()));
            solicitacao.pessoas(solicitacaoPessoaDTOListToSolicitacaoPessoaSet(dto.getPessoas()));
            solicitacao.statusList(solicitacaoStatusDTOListToSolicitacaoStatusSet(dto.getStatusList()));
            solicitacao.eventos(solicitacaoEventoDTOListToSolicitacaoEventoSet(dto.getEventos()));
        }

        // The entity id is a Long, so the Integer is widened. The null check comes first because
        // calling longValue on a null Integer throws NullPointerException.
        if (id != null) {
            solicitacao.id(id.longValue());
        }

        return solicitacao.build();
    }

    /**
     * Same copy as the Integer overload, except the id needs no conversion.
     */
    @Override
    public Solicitacao toEntity(Long id, SolicitacaoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        Solicitacao.SolicitacaoBuilder<?, ?> solicitacao = Solicitacao.builder();

        if (dto != null) {
            solicitacao.codigoSolicitacao(dto.getCodigoSolicitacao());
            solicitacao.tipoSolicitacao(dto.getTipoSolicitacao());
            solicitacao.tipoAutonomo(dto.getTipoAutonomo());
            solicitacao.protocoloRedesim(dto.getProtocoloRedesim());
            solicitacao.protocoloViabilidade(dto.getProtocoloViabilidade());
            solicitacao.cnpj(dto.getCnpj());
            solicitacao.situacao(dto.getSituacao());
            solicitacao.status(dto.getStatus());
            solicitacao.dataSolicitacao(dto.getDataSolicitacao());
            solicitacao.dataStatus(dto.getDataStatus());
            solicitacao.dataInclusao(dto.getDataInclusao());
            solicitacao.empresa(empresaDTOMapper.toEntity(dto.getEmpresa()));
            solicitacao.cbo(cboDTOToCbo(dto.getCbo()));
            solicitacao.atividades(solicitacaoAtividadeDTOListToSolicitacaoAtividadeSet(dto.getAtividades()));
            solicitacao.enderecos(solicitacaoEnderecoDTOListToSolicitacaoEnderecoSet(dto.getEnderecos()));
            solicitacao.unidades(solicitacaoUnidadeDTOListToSolicitacaoUnidadeSet(dto.getUnidades()));
            solicitacao.pessoas(solicitacaoPessoaDTOListToSolicitacaoPessoaSet(dto.getPessoas()));
            solicitacao.statusList(solicitacaoStatusDTOListToSolicitacaoStatusSet(dto.getStatusList()));
            solicitacao.eventos(solicitacaoEventoDTOListToSolicitacaoEventoSet(dto.getEventos()));
        }

        // Unlike the Integer overload, this line runs unconditionally, so a null id is handed to
        // the builder as an explicit null rather than left untouched.
        solicitacao.id(id);

        return solicitacao.build();
    }

    /**
     * Converts entity children to DTOs in the Set's iteration order, one element at a time through
     * SolicitacaoAtividadeDTOMapper.toDto, so the result has exactly set.size() entries.
     */
    protected List<SolicitacaoAtividadeDTO> solicitacaoAtividadeSetToSolicitacaoAtividadeDTOList(Set<SolicitacaoAtividade> set) {
        if (set == null) {
            return null;
        }

        // Sized to set.size() so the list never has to grow while it is filled.
        List<SolicitacaoAtividadeDTO> list = new ArrayList<>(set.size());
        for (SolicitacaoAtividade solicitacaoAtividade : set) {
            list.add(solicitacaoAtividadeDTOMapper.toDto(solicitacaoAtividade));
        }

        return list;
    }

    /**
     * Turns a DTO list back into entity children and keeps the list order, because LinkedHashSet
     * preserves insertion order. Elements the entity's equals and hashCode treat as equal collapse
     * into one, so the Set can end up smaller than the list.
     */
    protected Set<SolicitacaoAtividade> solicitacaoAtividadeDTOListToSolicitacaoAtividadeSet(List<SolicitacaoAtividadeDTO> list) {
        if (list == null) {
            return null;
        }

        // The capacity keeps the list's elements under the default load factor of 0.75, with 16 as
        // the floor. For 30 items, (int)(30 / 0.75) + 1 = 41. For 5 items the formula gives 7, so
        // the floor of 16 is used.
        Set<SolicitacaoAtividade> set = new LinkedHashSet<SolicitacaoAtividade>(Math.max((int) (list.size() / .75f) + 1, 16));
        for (SolicitacaoAtividadeDTO solicitacaoAtividadeDTO : list) {
            set.add(solicitacaoAtividadeDTOMapper.toEntity(solicitacaoAtividadeDTO));
        }

        return set;
    }

    /**
     * Same Set-to-List conversion for addresses, with each element going through
     * SolicitacaoEnderecoDTOMapper.toDto. Ordering and sizing match the atividades helper.
     */
    protected List<SolicitacaoEnderecoDTO> solicitacaoEnderecoSetToSolicitacaoEnderecoDTOList(Set<SolicitacaoEndereco> set) {
        if (set == null) {
            return null;
        }

        List<SolicitacaoEnderecoDTO> list = new ArrayList<>(set.size());
        for (SolicitacaoEndereco solicitacaoEndereco : set) {
            list.add(solicitacaoEnderecoDTOMapper.toDto(solicitacaoEndereco));
        }

        return list;
    }

    /**
     * List-to-Set conversion for addresses. Sizing, order and the collapsing of equal elements
     * work as in the atividades helper.
     */
    protected Set<SolicitacaoEndereco> solicitacaoEnderecoDTOListToSolicitacaoEnderecoSet(List<SolicitacaoEnderecoDTO> list) {
        if (list == null) {
            return null;
        }

        Set<SolicitacaoEndereco> set = new LinkedHashSet<SolicitacaoEndereco>(Math.max((int) (list.size() / .75f) + 1, 16));
        for (SolicitacaoEnderecoDTO solicitacaoEnderecoDTO : list) {
            set.add(solicitacaoEnderecoDTOMapper.toEntity(solicitacaoEnderecoDTO));
        }

        return set;
    }

    /**
     * Set-to-List conversion for unidades, delegating each element to
     * SolicitacaoUnidadeDTOMapper.toDto.
     */
    protected List<SolicitacaoUnidadeDTO> solicitacaoUnidadeSetToSolicitacaoUnidadeDTOList(Set<SolicitacaoUnidade> set) {
        if (set == null) {
            return null;
        }

        List<SolicitacaoUnidadeDTO> list = new ArrayList<>(set.size());
        for (SolicitacaoUnidade solicitacaoUnidade : set) {
            list.add(solicitacaoUnidadeDTOMapper.toDto(solicitacaoUnidade));
        }

        return list;
    }

    /**
     * List-to-Set conversion for unidades, using the same capacity rule of size / 0.75 + 1 with a
     * floor of 16.
     */
    protected Set<SolicitacaoUnidade> solicitacaoUnidadeDTOListToSolicitacaoUnidadeSet(List<SolicitacaoUnidadeDTO> list) {
        if (list == null) {
            return null;
        }

        Set<SolicitacaoUnidade> set = new LinkedHashSet<SolicitacaoUnidade>(Math.max((int) (list.size() / .75f) + 1, 16));
        for (SolicitacaoUnidadeDTO solicitacaoUnidadeDTO : list) {
            set.add(solicitacaoUnidadeDTOMapper.toEntity(solicitacaoUnidadeDTO));
        }

        return set;
    }

    /**
     * Set-to-List conversion for pessoas, delegating each element to
     * SolicitacaoPessoaDTOMapper.toDto.
     */
    protected List<SolicitacaoPessoaDTO> solicitacaoPessoaSetToSolicitacaoPessoaDTOList(Set<SolicitacaoPessoa> set) {
        if (set == null) {
            return null;
        }

        List<SolicitacaoPessoaDTO> list = new ArrayList<>(set.size());
        for (SolicitacaoPessoa solicitacaoPessoa : set) {
            list.add(solicitacaoPessoaDTOMapper.toDto(solicitacaoPessoa));
        }

        return list;
    }

    /**
     * List-to-Set conversion for pessoas. Two DTOs that map to equal entities leave a single
     * entry.
     */
    protected Set<SolicitacaoPessoa> solicitacaoPessoaDTOListToSolicitacaoPessoaSet(List<SolicitacaoPessoaDTO> list) {
        if (list == null) {
            return null;
        }

        Set<SolicitacaoPessoa> set = new LinkedHashSet<SolicitacaoPessoa>(Math.max((int) (list.size() / .75f) + 1, 16));
        for (SolicitacaoPessoaDTO solicitacaoPessoaDTO : list) {
            set.add(solicitacaoPessoaDTOMapper.toEntity(solicitacaoPessoaDTO));
        }

        return set;
    }

    /**
     * For the status history, the DTO list order is simply the Set's iteration order, which
     * depends on the Set implementation the entity holds.
     */
    protected List<SolicitacaoStatusDTO> solicitacaoStatusSetToSolicitacaoStatusDTOList(Set<SolicitacaoStatus> set) {
        if (set == null) {
            return null;
        }

        List<SolicitacaoStatusDTO> list = new ArrayList<>(set.size());
        for (SolicitacaoStatus solicitacaoStatus : set) {
            list.add(solicitacaoStatusDTOMapper.toDto(solicitacaoStatus));
        }

        return list;
    }

    /**
     * List-to-Set conversion for the status history. The LinkedHashSet keeps entries in the order
     * the DTO list gave them.
     */
    protected Set<SolicitacaoStatus> solicitacaoStatusDTOListToSolicitacaoStatusSet(List<SolicitacaoStatusDTO> list) {
        if (list == null) {
            return null;
        }

        Set<SolicitacaoStatus> set = new LinkedHashSet<SolicitacaoStatus>(Math.max((int) (list.size() / .75f) + 1, 16));
        for (SolicitacaoStatusDTO solicitacaoStatusDTO : list) {
            set.add(solicitacaoStatusDTOMapper.toEntity(solicitacaoStatusDTO));
        }

        return set;
    }

    /**
     * Set-to-List conversion for eventos, delegating each element to
     * SolicitacaoEventoDTOMapper.toDto.
     */
    protected List<SolicitacaoEventoDTO> solicitacaoEventoSetToSolicitacaoEventoDTOList(Set<SolicitacaoEvento> set) {
        if (set == null) {
            return null;
        }

        List<SolicitacaoEventoDTO> list = new ArrayList<>(set.size());
        for (SolicitacaoEvento solicitacaoEvento : set) {
            list.add(solicitacaoEventoDTOMapper.toDto(solicitacaoEvento));
        }

        return list;
    }

    /**
     * List-to-Set conversion for eventos, with the same sizing and ordering as the other helpers.
     */
    protected Set<SolicitacaoEvento> solicitacaoEventoDTOListToSolicitacaoEventoSet(List<SolicitacaoEventoDTO> list) {
        if (list == null) {
            return null;
        }

        Set<SolicitacaoEvento> set = new LinkedHashSet<SolicitacaoEvento>(Math.max((int) (list.size() / .75f) + 1, 16));
        for (SolicitacaoEventoDTO solicitacaoEventoDTO : list) {
            set.add(solicitacaoEventoDTOMapper.toEntity(solicitacaoEventoDTO));
        }

        return set;
    }

    /**
     * Copies id, codigo and descricao field by field, and a null Cbo gives null. Any field not set
     * here does not reach the DTO.
     */
    protected CboDTO cboToCboDTO(Cbo cbo) {
        if (cbo == null) {
            return null;
        }

        CboDTO.CboDTOBuilder cboDTO = CboDTO.builder();

        cboDTO.id(cbo.getId());
        cboDTO.codigo(cbo.getCodigo());
        cboDTO.descricao(cbo.getDescricao());

        return cboDTO.build();
    }

    /**
     * Reverse of cboToCboDTO. Unlike the toEntity methods, it copies the DTO's id into the Cbo.
     */
    protected Cbo cboDTOToCbo(CboDTO cboDTO) {
        if (cboDTO == null) {
            return null;
        }

        Cbo.CboBuilder<?, ?> cbo = Cbo.builder();

        cbo.id(cboDTO.getId());
        cbo.codigo(cboDTO.getCodigo());
        cbo.descricao(cboDTO.getDescricao());

        return cbo.build();
    }
}
