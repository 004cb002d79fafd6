/*
 * Holds the partner qualifications known to the SINQ integration, each with a two-digit code and a
 * readable description. Jackson writes a constant as its code through getCod and reads it back
 * through forValue, which needs an exact code match and yields null for blank or unknown text.
 * normalizarCodigo is a separate, looser path for incoming values: short values pass through
 * untouched, while longer ones are matched against descriptions by a key from chaveDescricao that
 * ignores accents, punctuation, spaces and case.
 */
package br.com.zalleto.sia.abertura.integrador.sinq.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * All codes are distinct two-digit strings, so forValue's findFirst can match at most one
 * constant.
 */
public enum QualificacaoSocio {
    ADMINISTRADOR("05", "Administrador"),
    CONSELHEIRO_ADMINISTRACAO("08", "Conselheiro de Administração"),
    DIRETOR("10", "Diretor"),
    INTERVENTOR("11", "Interventor"),
    PRESIDENTE("16", "Presidente"),
    PROCURADOR("17", "Procurador"),
    SINDICO("19", "Síndico"),
    SOCIEDADE_CONSORCIADA("20", "Sociedade Consorciada"),
    SOCIEDADE_FILIADA("21", "Sociedade Filiada"),
    SOCIO("22", "Sócio"),
    SOCIO_CAPITALISTA("23", "Sócio Capitalista"),
    SOCIO_COMANDITADO("24", "Sócio Comanditado"),
    SOCIO_COMANDITARIO("25", "Sócio Comanditário"),
    SOCIO_INDUSTRIA("26", "Sócio de Indústria"),
    SOCIO_GERENTE("28", "Sócio-Gerente"),
    SOCIO_INCAPAZ_OU_RELATIVAMENTE_INCAPAZ("29", "Sócio Incapaz ou Relat. Incapaz (exceto menor)"),
    SOCIO_MENOR("30", "Sócio Menor (assistido/representado)"),
    SOCIO_OSTENSIVO("31", "Sócio Ostensivo"),
    TABELIAO("32", "Tabelião"),
    TITULAR_EMPRESA_INDIVIDUAL_IMOBILIARIA("34", "Titular de Empresa Individual Imobiliária"),
    SOCIO_PJ_DOMICILIADO_EXTERIOR("37", "Sócio Pessoa Jurídica Domiciliado no Exterior"),
    SOCIO_PF_RESIDENTE_EXTERIOR("38", "Sócio Pessoa Física Residente no Exterior"),
    OFICIAL_REGISTRO("42", "Oficial de Registro"),
    SOCIO_PF_RESIDENTE_BRASIL("47", "Sócio Pessoa Física Residente no Brasil"),
    SOCIO_PJ_DOMICILIADO_BRASIL("48", "Sócio Pessoa Jurídica Domiciliado no Brasil"),
    SOCIO_ADMINISTRADOR("49", "Sócio-Administrador"),
    EMPRESARIO("50", "Empresário"),
    SOCIO_COM_CAPITAL("52", "Sócio com Capital"),
    SOCIO_SEM_CAPITAL("53", "Sócio sem Capital"),
    FUNDADOR("54", "Fundador"),
    SOCIO_COMANDITADO_RESIDENTE_EXTERIOR("55", "Sócio Comanditado Residente no Exterior"),
    SOCIO_COMANDITARIO_PF_RESIDENTE_EXTERIOR("56", "Sócio Comanditário Pessoa Física Residente no Exterior"),
    SOCIO_COMANDITARIO_PJ_DOMICILIADO_EXTERIOR("57", "Sócio Comanditário Pessoa Jurídica Domiciliado no Exterior"),
    SOCIO_COMANDITARIO_INCAPAZ("58", "Sócio Comanditário Incapaz"),
    PRODUTOR_RURAL("59", "Produtor Rural"),
    COTAS_EM_TESOURARIA("63", "Cotas em Tesouraria"),
    TITULAR_PF_RESIDENTE_OU_DOMICILIADO_BRASIL("65", "Titular Pessoa Física Residente ou Domiciliado no Brasil"),
    TITULAR_PF_RESIDENTE_OU_DOMICILIADO_EXTERIOR("66", "Titular Pessoa Física Residente ou Domiciliado no Exterior"),
    TITULAR_PF_INCAPAZ_OU_RELATIVAMENTE_INCAPAZ("67", "Titular Pessoa Física Incapaz ou Relativamente Incapaz (exceto menor)"),
    TITULAR_PF_MENOR("68", "Titular Pessoa Física Menor (assistido/representado)"),
    TITULAR_PJ_DOMICILIADA_BRASIL("78", "Titular Pessoa Jurídica Domiciliada no Brasil"),
    TITULAR_PJ_DOMICILIADA_EXTERIOR("79", "Titular Pessoa Jurídica Domiciliada no Exterior");

    /**
     * This is the cutoff between codes and descriptions in normalizarCodigo. Every code here has
     * two characters, and every description is longer, so "Sócio" becomes "22".
     */
    public static final int TAMANHO_MAXIMO_CODIGO = 2;

    /**
     * Serialized form of the constant through getCod, and the exact value forValue compares
     * against.
     */
    private final String cod;
    /**
     * normalizarCodigo matches incoming text against this label only after chaveDescricao reduces
     * both to the same key.
     */
    private final String descricao;

    QualificacaoSocio(String cod, String descricao) {
        this.cod = cod;
        this.descricao = descricao;
    }

    @JsonValue
    public String getCod() {
        return this.cod;
    }

    public String getDescricao() {
        return this.descricao;
    }

    /**
     * Normaliza o código recebido do SINQ. Valores de até TAMANHO_MAXIMO_CODIGO caracteres são devolvidos
     * sem validação; valores maiores são tratados como descrições
     * (ex: "Sócio com Capital" → "52"). Retorna null se não reconhecer a descrição.
     */
    public static String normalizarCodigo(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        var valor = value.trim();
        // Length is measured after trimming, so " 5 " comes back as "5", unpadded; forValue would
        // then find no constant for it, because it compares with "05" exactly.
        if (valor.length() <= TAMANHO_MAXIMO_CODIGO) {
            return valor;
        }
        // The input key is built once, while each constant's key is rebuilt on every call; "socio
        // gerente" and "Sócio-Gerente" both reduce to SOCIOGERENTE and yield "28".
        var chave = chaveDescricao(valor);
        return Stream.of(values())
                .filter(qualificacao -> chaveDescricao(qualificacao.descricao).equals(chave))
                .findFirst()
                .map(QualificacaoSocio::getCod)
                .orElse(null);
    }

    private static String chaveDescricao(String descricao) {
        // Accents must be stripped before the regex runs, otherwise letters such as "ó" would be
        // dropped entirely and "Sócio" would reduce to "SCIO" instead of "SOCIO".
        return StringUtils.stripAccents(descricao).replaceAll("[^A-Za-z0-9]", "").toUpperCase();
    }

    @JsonCreator
    public static QualificacaoSocio forValue(String value) {
        // The value is not trimmed or padded here, so " 05" and "5" both return null rather than
        // ADMINISTRADOR.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return Stream.of(values())
                .filter(qualificacao -> Objects.equals(qualificacao.cod, value))
                .findFirst()
                .orElse(null);
    }
}
