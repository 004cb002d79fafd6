/*
 * Converts SolicitacaoAtividade to and from its DTO, copying descricao, principal, auxiliar and
 * exerceNoLocal directly and building the nested cnae with two local helpers instead of an
 * injected mapper. The helpers copy the Cnae id in both directions, so a cnae always refers to a
 * row by the id it carries, while the outer toEntity overloads take the activity's own id as a
 * separate argument. No solicitacao back-reference is set here; SolicitacaoDTOMapper.toEntity sets
 * it on each activity afterwards.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.CnaeDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoAtividadeDTO;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;

import org.springframework.stereotype.Component;

@Component
public class SolicitacaoAtividadeDTOMapperImpl extends SolicitacaoAtividadeDTOMapper {

    @Override
    public SolicitacaoAtividadeDTO toDto(SolicitacaoAtividade entity) {
        if (entity == null) {
            return null;
        }

        SolicitacaoAtividadeDTO.SolicitacaoAtividadeDTOBuilder solicitacaoAtividadeDTO = SolicitacaoAtividadeDTO.builder();

        solicitacaoAtividadeDTO.id(entity.getId());
        // A null cnae stays null, because the helper returns null for null input.
        solicitacaoAtividadeDTO.cnae(cnaeToCnaeDTO(entity.getCnae()));
        solicitacaoAtividadeDTO.descricao(entity.getDescricao());
        solicitacaoAtividadeDTO.principal(entity.getPrincipal());
        solicitacaoAtividadeDTO.auxiliar(entity.getAuxiliar());
        solicitacaoAtividadeDTO.exerceNoLocal(entity.getExerceNoLocal());

        return solicitacaoAtividadeDTO.build();
    }

    @Override
    public SolicitacaoAtividade toEntity(Integer id, SolicitacaoAtividadeDTO dto) {
        // Null only when both inputs are null; toEntity(6, null) gives an activity with id 6, no
        // cnae and null principal, auxiliar and exerceNoLocal.
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoAtividade.SolicitacaoAtividadeBuilder<?, ?> solicitacaoAtividade = SolicitacaoAtividade.builder();

        if (dto != null) {
            // The Cnae is built from its DTO including the id, so it points at the same Cnae the
            // DTO names.
            solicitacaoAtividade.cnae(cnaeDTOToCnae(dto.getCnae()));
            solicitacaoAtividade.descricao(dto.getDescricao());
            solicitacaoAtividade.principal(dto.getPrincipal());
            solicitacaoAtividade.auxiliar(dto.getAuxiliar());
            solicitacaoAtividade.exerceNoLocal(dto.getExerceNoLocal());
        }

        if (id != null) {
            // The Integer id is widened to Long, e.g. 6 becomes 6L; a null id leaves it unset.
            solicitacaoAtividade.id(id.longValue());
        }

        return solicitacaoAtividade.build();
    }

    @Override
    public SolicitacaoAtividade toEntity(Long id, SolicitacaoAtividadeDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        SolicitacaoAtividade.SolicitacaoAtividadeBuilder<?, ?> solicitacaoAtividade = SolicitacaoAtividade.builder();

        if (dto != null) {
            solicitacaoAtividade.cnae(cnaeDTOToCnae(dto.getCnae()));
            solicitacaoAtividade.descricao(dto.getDescricao());
            solicitacaoAtividade.principal(dto.getPrincipal());
            solicitacaoAtividade.auxiliar(dto.getAuxiliar());
            solicitacaoAtividade.exerceNoLocal(dto.getExerceNoLocal());
        }

        // Set without a null check; a null Long leaves the activity without id.
        solicitacaoAtividade.id(id);

        return solicitacaoAtividade.build();
    }

    /**
     * Copies id, codigo and descricao of a Cnae and returns null for null, so the caller can pass
     * the field straight through.
     */
    protected CnaeDTO cnaeToCnaeDTO(Cnae cnae) {
        if (cnae == null) {
            return null;
        }

        CnaeDTO.CnaeDTOBuilder cnaeDTO = CnaeDTO.builder();

        cnaeDTO.id(cnae.getId());
        cnaeDTO.codigo(cnae.getCodigo());
        cnaeDTO.descricao(cnae.getDescricao());

        return cnaeDTO.build();
    }

    /**
     * Unlike the activity itself, the Cnae takes its id from its DTO, since no separate id
     * argument exists for it.
     */
    protected Cnae cnaeDTOToCnae(CnaeDTO cnaeDTO) {
        if (cnaeDTO == null) {
            return null;
        }

        Cnae.CnaeBuilder<?, ?> cnae = Cnae.builder();

        cnae.id(cnaeDTO.getId());
        cnae.codigo(cnaeDTO.getCodigo());
        cnae.descricao(cnaeDTO.getDescricao());

        return cnae.build();
    }
}
