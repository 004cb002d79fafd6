/*
 * Converts SolicitacaoEndereco to and from its DTO. The address itself goes through the injected
 * EnderecoDTOMapper, while tipoInscricao is copied inline by the two helpers at the end. As in the
 * other child mappers, both toEntity overloads take the id from their argument, never from the
 * DTO. They return null only when the id and the DTO are both null.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoEnderecoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.TipoInscricaoDTO;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;
import br.com.zalleto.sia.abertura.application.model.TipoInscricao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SolicitacaoEnderecoDTOMapperImpl extends SolicitacaoEnderecoDTOMapper {

    /**
     * The only collaborator, used in both directions for the nested endereco. It is set once
     * through the constructor.
     */
    private final EnderecoDTOMapper enderecoDTOMapper;

    @Autowired
    public SolicitacaoEnderecoDTOMapperImpl(EnderecoDTOMapper enderecoDTOMapper) {
        this.enderecoDTOMapper = enderecoDTOMapper;
    }

    /**
     * Null in, null out. principal, tipoImovel and inscricao pass through unchanged; only
     * tipoInscricao and endereco are converted to DTO types.
     */
    @Override
    public SolicitacaoEnderecoDTO toDto(SolicitacaoEndereco entity) {
        if (entity == null) {
            return null;
        }

        SolicitacaoEnderecoDTO.SolicitacaoEnderecoDTOBuilder solicitacaoEnderecoDTO = SolicitacaoEnderecoDTO.builder();

        solicitacaoEnderecoDTO.id(entity.getId());
        solicitacaoEnderecoDTO.tipoEndereco(entity.getTipoEndereco());
        solicitacaoEnderecoDTO.principal(entity.getPrincipal());
        solicitacaoEnderecoDTO.tipoImovel(entity.getTipoImovel());
        solicitacaoEnderecoDTO.tipoInscricao(tipoInscricaoToTipoInscricaoDTO(entity.getTipoInscricao()));
        solicitacaoEnderecoDTO.inscricao(entity.getInscricao());
        solicitacaoEnderecoDTO.endereco(enderecoDTOMapper.toDto(entity.getEndereco()));

        return solicitacaoEnderecoDTO.build();
    }

    /**
     * A null DTO with an id gives an entity holding only that id. For example, toEntity(3, null)
     * yields id 3L with no address data and no tipoInscricao.
     */
    @Override
    public SolicitacaoEndereco toEntity(Integer id, SolicitacaoEnderecoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoEndereco.SolicitacaoEnderecoBuilder<?, ?> solicitacaoEndereco = SolicitacaoEndereco.builder();

        if (dto != null) {
            solicitacaoEndereco.tipoEndereco(dto.getTipoEndereco());
            solicitacaoEndereco.principal(dto.getPrincipal());
            solicitacaoEndereco.tipoImovel(dto.getTipoImovel());
            solicitacaoEndereco.tipoInscricao(tipoInscricaoDTOToTipoInscricao(dto.getTipoInscricao()));
            solicitacaoEndereco.inscricao(dto.getInscricao());
            solicitacaoEndereco.endereco(enderecoDTOMapper.toEntity(dto.getEndereco()));
        }

        if (id != null) {
            // Widened to Long after the null check, because longValue on a null Integer throws.
            solicitacaoEndereco.id(id.longValue());
        }

        return solicitacaoEndereco.build();
    }

    /**
     * Long variant of the method above; the id reaches the builder without conversion.
     */
    @Override
    public SolicitacaoEndereco toEntity(Long id, SolicitacaoEnderecoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoEndereco.SolicitacaoEnderecoBuilder<?, ?> solicitacaoEndereco = SolicitacaoEndereco.builder();

        if (dto != null) {
            solicitacaoEndereco.tipoEndereco(dto.getTipoEndereco());
            solicitacaoEndereco.principal(dto.getPrincipal());
            solicitacaoEndereco.tipoImovel(dto.getTipoImovel());
            solicitacaoEndereco.tipoInscricao(tipoInscricaoDTOToTipoInscricao(dto.getTipoInscricao()));
            solicitacaoEndereco.inscricao(dto.getInscricao());
            solicitacaoEndereco.endereco(enderecoDTOMapper.toEntity(dto.getEndereco()));
        }

        // Runs for a null id as well, so the builder is given an explicit null.
        solicitacaoEndereco.id(id);

        return solicitacaoEndereco.build();
    }

    /**
     * Copies all five TipoInscricao fields, including tipoImovel and sistemaIntegrador. A null
     * value gives null.
     */
    protected TipoInscricaoDTO tipoInscricaoToTipoInscricaoDTO(TipoInscricao tipoInscricao) {
        if (tipoInscricao == null) {
            return null;
        }

        TipoInscricaoDTO.TipoInscricaoDTOBuilder tipoInscricaoDTO = TipoInscricaoDTO.builder();

        tipoInscricaoDTO.id(tipoInscricao.getId());
        tipoInscricaoDTO.codigo(tipoInscricao.getCodigo());
        tipoInscricaoDTO.descricao(tipoInscricao.getDescricao());
        tipoInscricaoDTO.tipoImovel(tipoInscricao.getTipoImovel());
        tipoInscricaoDTO.sistemaIntegrador(tipoInscricao.getSistemaIntegrador());

        return tipoInscricaoDTO.build();
    }

    /**
     * Reverse copy. It keeps the DTO's id, unlike the toEntity methods above, which never read it.
     */
    protected TipoInscricao tipoInscricaoDTOToTipoInscricao(TipoInscricaoDTO tipoInscricaoDTO) {
        if (tipoInscricaoDTO == null) {
            return null;
        }

        TipoInscricao.TipoInscricaoBuilder<?, ?> tipoInscricao = TipoInscricao.builder();

        tipoInscricao.id(tipoInscricaoDTO.getId());
        tipoInscricao.codigo(tipoInscricaoDTO.getCodigo());
        tipoInscricao.descricao(tipoInscricaoDTO.getDescricao());
        tipoInscricao.tipoImovel(tipoInscricaoDTO.getTipoImovel());
        tipoInscricao.sistemaIntegrador(tipoInscricaoDTO.getSistemaIntegrador());

        return tipoInscricao.build();
    }
}
