/*
 * JPA entity for one unit of a Solicitacao, holding four area measures, a unit type and the owning
 * request. The type column is written only through idTipoUnidade. Callers set that id, and read
 * tipoUnidade for the description after a reload.
 */
package br.com.zalleto.sia.abertura.application.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * An establishment unit with its areas. The unit type is stored through idTipoUnidade; the
 * tipoUnidade association is a read-only view of the same column.
 */
@Entity
@Table(name = "SOLICITACAO_UNIDADE")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoUnidade extends Identifiable {

    @Column(name = "AREA_ESTABELECIMENTO", precision = 15)
    private Double areaEstabelecimento;

    @Column(name = "AREA_IMOVEL", precision = 15)
    private Double areaImovel;

    @Column(name = "AREA_TERRENO", precision = 15)
    private Double areaTerreno;

    @Column(name = "TESTADA", precision = 15)
    private Double testada;

    /**
     * Setting this id is what persists the type. Assigning tipoUnidade alone leaves the column
     * unchanged, because that mapping is neither insertable nor updatable.
     */
    @Column(name = "ID_TIPO_UNIDADE")
    private Integer idTipoUnidade;

    @ManyToOne
    @JoinColumn(name = "ID_TIPO_UNIDADE", referencedColumnName = "ID", insertable = false, updatable = false)
    private TipoUnidade tipoUnidade;

    /**
     * Lazy, so loading a unit does not also load its Solicitacao. ID_SOLICITACAO is written from
     * this association.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;
}
