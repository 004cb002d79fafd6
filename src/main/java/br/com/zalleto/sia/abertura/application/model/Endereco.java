/*
 * JPA entity for a postal address, as received and as coded in SIA, with optional links to the
 * municipality and street-type tables. Each link is mapped twice on one column: a writable id
 * field and a read-only association. A lifecycle callback copies the association's id into an
 * empty id field before each insert or update.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.model.converters.SimNaoConverter;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * A postal address. The municipality and street type are stored through their id columns
 * (idMunicipio, idTipoLogradouro); the municipio and tipoLogradouro associations are read-only
 * views of the same columns. Before insert or update an id still null is taken from the
 * association, so builders that fill only one side keep the link.
 */
@Entity
@Table(name = "ENDERECO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Endereco extends Identifiable {

    /**
     * Stored as given; no format or digit check is applied here.
     */
    @Column(name = "CEP")
    private String cep;

    /**
     * Street type as text (e.g. "Rua"), when not linked to a TipoLogradouro.
     */
    @Column(name = "TIPO_LOGRA")
    private String tipoLogra;

    @Column(name = "LOGRADOURO")
    private String logradouro;

    @Column(name = "NUMERO")
    private String numero;

    @Column(name = "TIPO_COMPLEMENTO")
    private String tipoComplemento;

    @Column(name = "COMPLEMENTO")
    private String complemento;

    @Column(name = "BAIRRO")
    private String bairro;

    @Column(name = "CAIXA_POSTAL")
    private String caixaPostal;

    @Column(name = "PONTO_REFERENCIA")
    private String pontoReferencia;

    /**
     * SIA codes of the street type, street and neighbourhood.
     */
    @Column(name = "COD_TIP")
    private Integer codTip;

    /**
     * The SIA codes are independent of the text fields. Nothing here keeps codLog in step with
     * logradouro or codBai with bairro.
     */
    @Column(name = "COD_LOG")
    private Integer codLog;

    @Column(name = "COD_BAI")
    private Integer codBai;

    /**
     * Municipality name and UF as received, for addresses outside the municipality table.
     */
    @Column(name = "NOME_MUNICIPIO")
    private String nomeMunicipio;

    @Column(name = "UF")
    private String uf;

    /**
     * Whether the address lies in the configured municipality.
     */
    @Convert(converter = SimNaoConverter.class)
    @Column(name = "NO_MUNICIPIO")
    private SimNao noMunicipio;

    /**
     * The writable side of ID_MUNICIPIO. Only this field reaches the database, so a municipio set
     * on its own is saved only through sincronizarIds.
     */
    @Column(name = "ID_MUNICIPIO")
    private Long idMunicipio;

    /**
     * Read-only because insertable and updatable are false. Changing idMunicipio does not change
     * this object in memory until the entity is reloaded.
     */
    @ManyToOne
    @JoinColumn(name = "ID_MUNICIPIO", referencedColumnName = "ID", insertable = false, updatable = false)
    private Municipio municipio;

    /**
     * Writable side of ID_TIPO_LOGRADOURO, following the same pattern as idMunicipio.
     */
    @Column(name = "ID_TIPO_LOGRADOURO")
    private Integer idTipoLogradouro;

    @ManyToOne
    @JoinColumn(name = "ID_TIPO_LOGRADOURO", referencedColumnName = "ID", insertable = false, updatable = false)
    private TipoLogradouro tipoLogradouro;

    /**
     * Runs before both insert and update. It only fills a null id and never overwrites one, so
     * when the two sides disagree the id field wins. Example: with idMunicipio null and a
     * municipio of id 7, 7 is written. With idMunicipio 3 and a municipio of id 7, 3 is written.
     */
    @PrePersist
    @PreUpdate
    void sincronizarIds() {
        // Clearing idMunicipio while municipio is still set does not remove the link, because the
        // next write copies the association's id back.
        if (Objects.isNull(idMunicipio) && Objects.nonNull(municipio)) {
            idMunicipio = municipio.getId();
        }
        if (Objects.isNull(idTipoLogradouro) && Objects.nonNull(tipoLogradouro)) {
            idTipoLogradouro = tipoLogradouro.getId();
        }
    }
}
