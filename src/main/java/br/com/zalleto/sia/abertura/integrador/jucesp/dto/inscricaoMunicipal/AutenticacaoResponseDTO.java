/*
 * Lombok DTO that receives the JSON answer of the Via Rápida autenticar call.
 */
package br.com.zalleto.sia.abertura.integrador.jucesp.dto.inscricaoMunicipal;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer of the JUCESP Via Rápida authentication: the access token and the moment it expires.
 * Cached in Constants.AUTENTICACAO_VIARAPIDA.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AutenticacaoResponseDTO {

    private String token;
    /**
     * This is a zone-less LocalDateTime, so an expiry check against now assumes both values use
     * the same zone.
     */
    private LocalDateTime dataExpiracao;

}
