/*
 * Lombok data holder for a contribuinte with six child lists, each entry carrying an ObjectState,
 * so a single update can add, change or delete children. The lists default to empty through
 * @Builder.Default, and NON_NULL still writes them as [] because they are non-null.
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
 * SIA8 contribuinte as read and updated. tipoCnt is a TipoPessoaCNT ordinal; the flags are 'S'/'N'.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GrContribuintes {

    private String codCnt;
    /**
     * Set with ordinal(), e.g. TipoPessoaCNT.JURIDICA.ordinal() gives 1 and FISICA gives 0.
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
    private List<GrContribuinteRel> relacionamentos = new ArrayList<>();

    @Builder.Default
    private List<GrContribuintesAtividade> atividades = new ArrayList<>();

    /**
     * The ordinal is the SIA8 code: keep the order.
     */
    public enum TipoPessoaCNT {
        FISICA,
        JURIDICA
    }
}
