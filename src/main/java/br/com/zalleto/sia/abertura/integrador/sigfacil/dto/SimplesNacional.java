/*
 * Holds a Simples Nacional and MEI status block read from JSON by Jackson, with each snake_case
 * key bound to both a field and its setter. The two option flags are Boolean wrappers and stay
 * null when their keys are absent, while the simples and mei flags are primitives that fall back
 * to false. Each of those two flags has its own optional list of Periodo entries, and the getters
 * return the stored lists themselves, not copies.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.validation.constraints.NotNull;

public class SimplesNacional {

    /**
     * A wrapper type, so null (key missing) stays distinct from an explicit false.
     */
    @JsonProperty("is_indicador_opcao_simples")
    Boolean opcaoSimples;

    @JsonProperty("is_indicador_opcao_regime_regular")
    Boolean opcaoRegimeRegular;

    /**
     * A primitive, so a JSON object without this key leaves it false instead of null.
     */
    @NotNull
    @JsonProperty("is_indicador_simples_nacional")
    boolean simples;

    /**
     * Null when the key is absent, so callers must check before iterating.
     */
    @JsonProperty("periodo_simples")
    List<Periodo> periodoSimples;

    @NotNull
    @JsonProperty("is_indicador_mei")
    boolean mei;

    @JsonProperty("periodo_mei")
    List<Periodo> periodoMei;

    public Boolean getOpcaoSimples() {
        return opcaoSimples;
    }

    public Boolean getOpcaoRegimeRegular() {
        return opcaoRegimeRegular;
    }

    public boolean isSimples() {
        return simples;
    }

    public List<Periodo> getPeriodoSimples() {
        return periodoSimples;
    }

    public boolean isMei() {
        return mei;
    }

    public List<Periodo> getPeriodoMei() {
        return periodoMei;
    }

    /**
     * The key repeats the one on the field; change both together so they stay bound to one
     * property.
     */
    @JsonProperty("is_indicador_opcao_simples")
    public void setOpcaoSimples(final Boolean opcaoSimples) {
        this.opcaoSimples = opcaoSimples;
    }

    @JsonProperty("is_indicador_opcao_regime_regular")
    public void setOpcaoRegimeRegular(final Boolean opcaoRegimeRegular) {
        this.opcaoRegimeRegular = opcaoRegimeRegular;
    }

    @JsonProperty("is_indicador_simples_nacional")
    public void setSimples(final boolean simples) {
        this.simples = simples;
    }

    @JsonProperty("periodo_simples")
    public void setPeriodoSimples(final List<Periodo> periodoSimples) {
        this.periodoSimples = periodoSimples;
    }

    @JsonProperty("is_indicador_mei")
    public void setMei(final boolean mei) {
        this.mei = mei;
    }

    @JsonProperty("periodo_mei")
    public void setPeriodoMei(final List<Periodo> periodoMei) {
        this.periodoMei = periodoMei;
    }
}
