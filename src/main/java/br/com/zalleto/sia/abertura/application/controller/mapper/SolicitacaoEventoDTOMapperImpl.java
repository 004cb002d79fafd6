/*
 * Maps SolicitacaoEvento, which carries only an id and a nested EventoRedesim, to and from its
 * DTO. EventoRedesim is copied inline field by field, and the entity id always comes from the
 * toEntity argument rather than the DTO.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.EventoRedesimDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoEventoDTO;
import br.com.zalleto.sia.abertura.application.model.EventoRedesim;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEvento;

import org.springframework.stereotype.Component;

@Component
public class SolicitacaoEventoDTOMapperImpl extends SolicitacaoEventoDTOMapper {

    /**
     * Null gives null. The nested EventoRedesim is rebuilt as an EventoRedesimDTO, or left null
     * when it is absent.
     */
    @Override
    public SolicitacaoEventoDTO toDto(SolicitacaoEvento entity) {
        if (entity == null) {
            return null;
        }

        SolicitacaoEventoDTO.SolicitacaoEventoDTOBuilder solicitacaoEventoDTO = SolicitacaoEventoDTO.builder();

        solicitacaoEventoDTO.id(entity.getId());
        solicitacaoEventoDTO.eventoRedesim(eventoRedesimToEventoRedesimDTO(entity.getEventoRedesim()));

        return solicitacaoEventoDTO.build();
    }

    /**
     * Returns null only if both arguments are null. With a null DTO the result carries just the
     * id; for example, toEntity(5, null) gives id 5L and a null eventoRedesim.
     */
    @Override
    public SolicitacaoEvento toEntity(Integer id, SolicitacaoEventoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoEvento.SolicitacaoEventoBuilder<?, ?> solicitacaoEvento = SolicitacaoEvento.builder();

        if (dto != null) {
            solicitacaoEvento.eventoRedesim(eventoRedesimDTOToEventoRedesim(dto.getEventoRedesim()));
        }

        // Guarded because longValue on a null Integer would throw NullPointerException.
        if (id != null) {
            solicitacaoEvento.id(id.longValue());
        }

        return solicitacaoEvento.build();
    }

    /**
     * Long overload with the same copy; here the id is set even when it is null.
     */
    @Override
    public SolicitacaoEvento toEntity(Long id, SolicitacaoEventoDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoEvento.SolicitacaoEventoBuilder<?, ?> solicitacaoEvento = SolicitacaoEvento.builder();

        if (dto != null) {
            solicitacaoEvento.eventoRedesim(eventoRedesimDTOToEventoRedesim(dto.getEventoRedesim()));
        }

        // Runs unconditionally, so a null id reaches the builder as an explicit null.
        solicitacaoEvento.id(id);

        return solicitacaoEvento.build();
    }

    /**
     * Copies id, descricao and tipoSolicitacao of the event type. Null maps to null.
     */
    protected EventoRedesimDTO eventoRedesimToEventoRedesimDTO(EventoRedesim eventoRedesim) {
        if (eventoRedesim == null) {
            return null;
        }

        EventoRedesimDTO.EventoRedesimDTOBuilder eventoRedesimDTO = EventoRedesimDTO.builder();

        eventoRedesimDTO.id(eventoRedesim.getId());
        eventoRedesimDTO.descricao(eventoRedesim.getDescricao());
        eventoRedesimDTO.tipoSolicitacao(eventoRedesim.getTipoSolicitacao());

        return eventoRedesimDTO.build();
    }

    /**
     * Reverse copy that keeps the DTO's id for the EventoRedesim, unlike the toEntity methods.
     */
    protected EventoRedesim eventoRedesimDTOToEventoRedesim(EventoRedesimDTO eventoRedesimDTO) {
        if (eventoRedesimDTO == null) {
            return null;
        }

        EventoRedesim.EventoRedesimBuilder<?, ?> eventoRedesim = EventoRedesim.builder();

        eventoRedesim.id(eventoRedesimDTO.getId());
        eventoRedesim.descricao(eventoRedesimDTO.getDescricao());
        eventoRedesim.tipoSolicitacao(eventoRedesimDTO.getTipoSolicitacao());

        return eventoRedesim.build();
    }
}
