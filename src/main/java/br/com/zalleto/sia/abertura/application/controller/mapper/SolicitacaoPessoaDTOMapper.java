/*
 * Declares the SolicitacaoPessoa mapper. Its toEntity(dto) takes the id from the DTO, runs the
 * two-argument conversion, then replaces qualificacao with the code from
 * QualificacaoSocio.normalizarCodigo and logs a warning when that code differs from the trimmed
 * input.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoPessoaDTO;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;
import br.com.zalleto.sia.abertura.integrador.sinq.enums.QualificacaoSocio;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mapper(componentModel = "spring", uses = PessoaDTOMapper.class,
        unmappedTargetPolicy = ReportingPolicy.IGNORE, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class SolicitacaoPessoaDTOMapper
        extends AbstractDTOMapper<SolicitacaoPessoaDTO, SolicitacaoPessoa> {

    private static final Logger log = LoggerFactory.getLogger(SolicitacaoPessoaDTOMapper.class);

    @Override
    public SolicitacaoPessoa toEntity(SolicitacaoPessoaDTO dto) {
        // dto must be non-null, since its id is read before anything else.
        var entity = toEntity(dto.getId(), dto);
        // Runs after the copy so the normalized code overwrites the raw qualificacao set by the
        // conversion.
        normalizarQualificacao(dto, entity);
        return entity;
    }

    private void normalizarQualificacao(SolicitacaoPessoaDTO dto, SolicitacaoPessoa entity) {
        var original = dto.getQualificacao();
        var codigo = QualificacaoSocio.normalizarCodigo(original);
        // A null or blank original never logs. A non-blank original whose normalized code is null
        // is logged as discarded.
        if (StringUtils.isNotBlank(original) && !original.trim().equals(codigo)) {
            log.warn("Qualificação '{}' excede {} caracteres e foi {}.",
                    original,
                    5,
                    codigo == null ? "descartada" : "convertida para o código " + codigo);
        }
        // The normalized code is stored even when it is null.
        entity.setQualificacao(codigo);
    }
}
