/*
 * SIA8 street entry holding the key, the name and the abbreviation abreTipCep, the same field name
 * Tipologia carries. Its segmentos list defaults to empty, so it is never null when built.
 */
package br.com.zalleto.sia.abertura.application.dto.sia8.principal;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Logradouro {

    private Integer codLog;
    private String nomeLog;
    private String abreTipCep;

    @Builder.Default
    private List<Segmento> segmentos = new ArrayList<>();
}
