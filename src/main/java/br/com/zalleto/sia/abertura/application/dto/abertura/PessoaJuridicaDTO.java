/*
 * Company-specific data of a PessoaDTO. Its inscricaoMunicipal is separate from
 * EmpresaDTO.inscricaoMunicipal, and nothing here keeps the two in step.
 */
package br.com.zalleto.sia.abertura.application.dto.abertura;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PessoaJuridicaDTO {

    private Long id;

    private String nomeFantasia;

    private String nroRegistro;

    private String inscricaoMunicipal;

    private EnquadramentoDTO enquadramento;

    private NaturezaJuridicaDTO naturezaJuridica;
}
