/*
 * Converts SolicitacaoUnidade, with its area measurements and its TipoUnidade, to and from the DTO
 * form. The area and testada values pass through unchanged, and TipoUnidade is copied inline by
 * the two helpers at the end. The toEntity overloads take the id only from their argument and
 * return null only when the id and the DTO are both null.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoUnidadeDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.TipoUnidadeDTO;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoUnidade;
import br.com.zalleto.sia.abertura.application.model.TipoUnidade;

import org.springframework.stereotype.Component;

@Component
public class SolicitacaoUnidadeDTOMapperImpl extends SolicitacaoUnidadeDTOMapper {

    /**
     * Null gives null. Only tipoUnidade changes type; the four measurements are copied as they
     * are.
     */
    @Override
    public SolicitacaoUnidadeDTO toDto(SolicitacaoUnidade entity) {
        if (entity == null) {
            return null;
        }

        SolicitacaoUnidadeDTO.SolicitacaoUnidadeDTOBuilder solicitacaoUnidadeDTO = SolicitacaoUnidadeDTO.builder();

        solicitacaoUnidadeDTO.id(entity.getId());
        // Built by tipoUnidadeToTipoUnidadeDTO below, which carries only id and descricao.
        solicitacaoUnidadeDTO.tipoUnidade(tipoUnidadeToTipoUnidadeDTO(entity.getTipoUnidade()));
        solicitacaoUnidadeDTO.areaEstabelecimento(entity.getAreaEstabelecimento());
        solicitacaoUnidadeDTO.areaImovel(entity.getAreaImovel());
        solicitacaoUnidadeDTO.areaTerreno(entity.getAreaTerreno());
        solicitacaoUnidadeDTO.testada(entity.getTestada());

        return solicitacaoUnidadeDTO.build();
    }

    /**
     * A null DTO with an id gives an id-only entity. For example, toEntity(4, null) yields id 4L
     * with tipoUnidade and all areas unset.
     */
    @Override
    public SolicitacaoUnidade toEntity(Integer id, SolicitacaoUnidadeDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoUnidade.SolicitacaoUnidadeBuilder<?, ?> solicitacaoUnidade = SolicitacaoUnidade.builder();

        if (dto != null) {
            solicitacaoUnidade.tipoUnidade(tipoUnidadeDTOToTipoUnidade(dto.getTipoUnidade()));
            solicitacaoUnidade.areaEstabelecimento(dto.getAreaEstabelecimento());
            solicitacaoUnidade.areaImovel(dto.getAreaImovel());
            solicitacaoUnidade.areaTerreno(dto.getAreaTerreno());
            solicitacaoUnidade.testada(dto.getTestada());
        }

        // Guarded because longValue on a null Integer would throw NullPointerException.
        if (id != null) {
            solicitacaoUnidade.id(id.longValue());
        }

        return solicitacaoUnidade.build();
    }

    /**
     * Long overload with an identical copy and no widening.
     */
    @Override
    public SolicitacaoUnidade toEntity(Long id, SolicitacaoUnidadeDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoUnidade.SolicitacaoUnidadeBuilder<?, ?> solicitacaoUnidade = SolicitacaoUnidade.builder();

        if (dto != null) {
            solicitacaoUnidade.tipoUnidade(tipoUnidadeDTOToTipoUnidade(dto.getTipoUnidade()));
            solicitacaoUnidade.areaEstabelecimento(dto.getAreaEstabelecimento());
            solicitacaoUnidade.areaImovel(dto.getAreaImovel());
            solicitacaoUnidade.areaTerreno(dto.getAreaTerreno());
            solicitacaoUnidade.testada(dto.getTestada());
        }

        // Runs for a null id as well, so the builder gets an explicit null.
        solicitacaoUnidade.id(id);

        return solicitacaoUnidade.build();
    }

    /**
     * Copies only id and descricao. Null gives null.
     */
    protected TipoUnidadeDTO tipoUnidadeToTipoUnidadeDTO(TipoUnidade tipoUnidade) {
        if (tipoUnidade == null) {
            return null;
        }

        TipoUnidadeDTO.TipoUnidadeDTOBuilder tipoUnidadeDTO = TipoUnidadeDTO.builder();

        tipoUnidadeDTO.id(tipoUnidade.getId());
        tipoUnidadeDTO.descricao(tipoUnidade.getDescricao());

        return tipoUnidadeDTO.build();
    }

    /**
     * Reverse copy that keeps the DTO's id in the TipoUnidade, unlike the toEntity methods above,
     * which never read the DTO id.
     */
    protected TipoUnidade tipoUnidadeDTOToTipoUnidade(TipoUnidadeDTO tipoUnidadeDTO) {
        if (tipoUnidadeDTO == null) {
            return null;
        }

        TipoUnidade.TipoUnidadeBuilder<?, ?> tipoUnidade = TipoUnidade.builder();

        tipoUnidade.id(tipoUnidadeDTO.getId());
        tipoUnidade.descricao(tipoUnidadeDTO.getDescricao());

        return tipoUnidade.build();
    }
}
