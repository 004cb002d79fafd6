/*
 * JPA entity for the SOLICITACAO_PESSOA table. Each row ties one Pessoa to one Solicitacao with a
 * relationship type, start and end dates, participation value, percentage and quota count, a
 * principal flag and a qualification code. Converters map the two enums to and from their column
 * values. The objectState field travels with the object in memory but is never stored.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.model.converters.SimNaoConverter;
import br.com.zalleto.sia.abertura.application.model.converters.TipoRelacionamentoConverter;

import java.time.LocalDate;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Entity
@Table(name = "SOLICITACAO_PESSOA")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoPessoa extends Identifiable {
    
    /**
     * TipoRelacionamentoConverter translates between the enum and the stored column value on every
     * read and write.
     */
    @Convert(converter = TipoRelacionamentoConverter.class)
    @Column(name = "TIPO_RELACIONAMENTO")
    private TipoRelacionamento tipoRelacionamento;
    
    @Column(name = "DATA_INICIO")
    private LocalDate dataInicio;
    
    @Column(name = "DATA_TERMINO")
    private LocalDate dataTermino;
    
    @Column(name = "VALOR_PARTICIPACAO", precision = 15)
    private Double valorParticipacao;
    
    @Column(name = "PORCENTAGEM_PARTICIPACAO", precision = 15)
    private Double porcentagemParticipacao;
    
    @Column(name = "QUANTIDADE_QUOTAS", precision = 15)
    private Double quantidadeQuotas;
    
    /**
     * SimNaoConverter stores the yes/no enum through its own column representation rather than
     * JPA's default enum mapping.
     */
    @Convert(converter = SimNaoConverter.class)
    @Column(name = "PRINCIPAL")
    private SimNao principal;
    
    @Size(max = 5)
    @Column(name = "QUALIFICACAO")
    private String qualificacao;
    
    /**
     * Cascade ALL carries persist, merge, remove, refresh and detach from this row to its Pessoa,
     * so saving a row with a new person also inserts that person.
     */
    @ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PESSOA", referencedColumnName = "ID")
    private Pessoa pessoa;
    
    /**
     * No cascade is set here, so the Solicitacao is not saved or removed along with this row.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;

    /**
     * Not persisted, so it is null on any instance loaded from the database.
     */
    @Transient
    private ObjectState objectState;

}
