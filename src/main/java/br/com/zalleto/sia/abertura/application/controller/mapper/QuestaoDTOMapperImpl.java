/*
 * Copies texto, descricao, tipoResposta and tipoSolicitacao between Questao and its DTO through
 * their builders; toDto includes the id, while the toEntity overloads take the id as a separate
 * argument and never read an id from the DTO.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.QuestaoDTO;
import br.com.zalleto.sia.abertura.application.model.Questao;

import org.springframework.stereotype.Component;

@Component
public class QuestaoDTOMapperImpl extends QuestaoDTOMapper {

    @Override
    public QuestaoDTO toDto(Questao entity) {
        if (entity == null) {
            return null;
        }

        QuestaoDTO.QuestaoDTOBuilder questaoDTO = QuestaoDTO.builder();

        questaoDTO.id(entity.getId());
        questaoDTO.texto(entity.getTexto());
        questaoDTO.descricao(entity.getDescricao());
        questaoDTO.tipoResposta(entity.getTipoResposta());
        questaoDTO.tipoSolicitacao(entity.getTipoSolicitacao());

        return questaoDTO.build();
    }

    @Override
    public Questao toEntity(Integer id, QuestaoDTO dto) {
        // Returns null only if both inputs are null; toEntity(2, null) gives id 2 with all four
        // fields null.
        if (id == null && dto == null) {
            return null;
        }

        Questao.QuestaoBuilder<?, ?> questao = Questao.builder();

        if (dto != null) {
            questao.texto(dto.getTexto());
            questao.descricao(dto.getDescricao());
            questao.tipoResposta(dto.getTipoResposta());
            questao.tipoSolicitacao(dto.getTipoSolicitacao());
        }

        if (id != null) {
            // The Integer id is widened to the entity's Long, e.g. 2 becomes 2L, and skipped when
            // null.
            questao.id(id.longValue());
        }

        return questao.build();
    }

    @Override
    public Questao toEntity(Long id, QuestaoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        Questao.QuestaoBuilder<?, ?> questao = Questao.builder();

        if (dto != null) {
            questao.texto(dto.getTexto());
            questao.descricao(dto.getDescricao());
            questao.tipoResposta(dto.getTipoResposta());
            questao.tipoSolicitacao(dto.getTipoSolicitacao());
        }

        // No null check here: a null Long is assigned as is, leaving the Questao without id.
        questao.id(id);

        return questao.build();
    }
}
