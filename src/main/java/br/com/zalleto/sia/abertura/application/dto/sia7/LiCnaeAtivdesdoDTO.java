/*
 * Data holder for one SIA7 row. Lombok supplies the getters, setters, equals, hashCode, toString,
 * a builder and both the no-arg and all-args constructors.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Link between a SIA7 CNAE and one of its municipal activities.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LiCnaeAtivdesdoDTO {

    private String codCnaCad;
    private String codAtdCad;
}
