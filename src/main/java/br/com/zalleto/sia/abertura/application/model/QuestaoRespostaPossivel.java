/*
 * Maps one allowed answer of a question to the QUESTAO_RESPOSTA_POSSIVEL table, linked to its
 * Questao through ID_QUESTAO.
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

@Entity
@Table(name = "QUESTAO_RESPOSTA_POSSIVEL")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class QuestaoRespostaPossivel extends Identifiable {

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Owning side of the link: ID_QUESTAO is written from this field, and the Questao is loaded
     * only when it is first read.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_QUESTAO", referencedColumnName = "ID")
    private Questao questao;
}
