/*
 * The Boolean flags retornarDoc and enviarDam are wrappers with no default, so an unset flag is
 * null rather than false.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The answer to a licensing request (situation, document, exigências and links) sent to SIGFácil.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EnviarRespostaDTO {

    private SituacaoDTO situacao;

    private String observacao;

    private Boolean retornarDoc;

    private TipoDocumentoDTO tipoDocumento;

    private String numDocumento;

    /**
     * Only exigencias gets a builder default: an empty list, so reasons can be appended after
     * build.
     */
    @Builder.Default
    private List<MotivoExigenciaDTO> exigencias = new ArrayList<>();

    private Boolean enviarDam;

    private SolicitacaoAnexoDTO solicitacaoAnexo;
}
