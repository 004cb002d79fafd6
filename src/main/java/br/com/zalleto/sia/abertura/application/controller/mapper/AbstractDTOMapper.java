/*
 * Common contract of the DTO mappers: toDto plus toEntity overloads that take an Integer id, a
 * Long id, or no id at all.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import org.mapstruct.Mapping;

/**
 * Base of every DTO mapper. The two-argument toEntity methods take the id from the argument, not
 * from the DTO.
 */
public abstract class AbstractDTOMapper<D, E> {

    public abstract D toDto(E entity);

    @Mapping(target = "id", source = "id")
    public abstract E toEntity(Integer id, D dto);

    @Mapping(target = "id", source = "id")
    public abstract E toEntity(Long id, D dto);

    /**
     * Maps the DTO to a new entity: the id is left unset. Mappers whose DTO carries an id that must
     * be kept override this with toEntity(dto.getId(), dto).
     */
    public E toEntity(D dto) {
        // The cast picks the Long overload; a bare null would match both the Integer and Long
        // versions, and the call would not compile.
        return toEntity((Long) null, dto);
    }
}
