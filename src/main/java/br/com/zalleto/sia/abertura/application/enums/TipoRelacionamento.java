/*
 * Lists the roles a person can hold in a registration, each carrying a short id, a label, a SIA id
 * and a Regin code. Three static lookups resolve a constant from one of those keys, each with its
 * own fallback. idSiaSocio picks a partner's SIA id from its qualification code.
 */
package br.com.zalleto.sia.abertura.application.enums;

import br.com.zalleto.sia.abertura.integrador.sinq.enums.QualificacaoSocio;
import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Arrays;
import java.util.Objects;

@AllArgsConstructor
public enum TipoRelacionamento {
    SOLICITANTE((short) 0, "Solicitante",25, null),
    SOCIO((short) 1, "Sócio", 0, 2),
    CONTADOR((short) 2, "Contador", 26, 3),
    REPRESENTANTE_LEGAL((short) 3, "Representante Legal", 27, 1);

    public static final int ID_SIA_SOCIO_ADMINISTRADOR = 24;

    @Getter
    private final Short id;

    @Getter
    private final String descricao;

    @Getter
    private final Integer idSIA;

    @Getter
    private final Integer codigoRegin;

    /**
     * A null id yields SOCIO, while an unknown non-null id yields SOLICITANTE.
     */
    public static TipoRelacionamento of(final Short id) {
        if (Objects.nonNull(id)) {
            return Arrays.stream(TipoRelacionamento.values())
                    .filter(t -> Objects.equals(t.getId(), id))
                    .findFirst()
                    .orElse(SOLICITANTE);
        }
        return SOCIO;
    }

    /**
     * SOLICITANTE has a null codigoRegin, so a null argument matches it through Objects.equals. An
     * int literal binds to this overload rather than the Short one.
     */
    public static TipoRelacionamento of(final Integer codigoRegin) {
        return Arrays.stream(TipoRelacionamento.values())
                .filter(t -> Objects.equals(t.getCodigoRegin(), codigoRegin))
                .findFirst()
                .orElse(SOCIO);
    }

    public static Integer idSiaSocio(final String qualificacao) {
        if (qualificacao != null && QualificacaoSocio.SOCIO_ADMINISTRADOR.getCod().equals(qualificacao.trim())) {
            return ID_SIA_SOCIO_ADMINISTRADOR;
        } else {
            return SOCIO.getIdSIA();
        }
    }

    /**
     * ofSia(24) returns SOCIO, because no constant stores ID_SIA_SOCIO_ADMINISTRADOR as its idSIA.
     */
    public static TipoRelacionamento ofSia(final Integer id) {
        return Arrays.stream(TipoRelacionamento.values())
                .filter(t -> Objects.equals(t.getIdSIA(), id))
                .findFirst()
                .orElse(SOCIO);
    }
}
