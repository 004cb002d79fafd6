/*
 * Same shape as GrContribuintes but without codCnt or atividades, and its relacionamentos use
 * GrContribuinteRelInsercao. The lists default to empty through @Builder.Default, and NON_NULL
 * drops null scalars while still writing the empty lists as [].
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Payload to register a SIA8 contribuinte. tipoCnt is a GrContribuintes.TipoPessoaCNT ordinal.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GrContribuintesInsercao {

    /**
     * Use TipoPessoaCNT.ordinal(), e.g. 1 for a company (JURIDICA) and 0 for a person (FISICA);
     * reordering that enum would change what is sent.
     */
    private Integer tipoCnt;
    private String cnpjCnt;
    private String nomeCnt;
    private String rgCnt;
    private String utilizaNfsCnt;
    private String declaracaoTomadorCnt;

    @Builder.Default
    private List<GrContribuintesJuridica> juridica = new ArrayList<>();

    @Builder.Default
    private List<GrContribuintesFisica> fisica = new ArrayList<>();

    @Builder.Default
    private List<GrEnderecos> enderecos = new ArrayList<>();

    @Builder.Default
    private List<GrContribuintesContato> contatos = new ArrayList<>();

    @Builder.Default
    private List<GrContribuinteRelInsercao> relacionamentos = new ArrayList<>();
}
