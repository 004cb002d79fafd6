/*
 * Maps one answer given in a questionnaire: the answer text, an inconsistency flag, the question
 * answered and the questionnaire it belongs to.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.model.converters.SimNaoConverter;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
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
 * The answer to one question of a questionnaire.
 */
@Entity
@Table(name = "QUESTIONARIO_QUESTAO_RESPOSTA")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class QuestionarioQuestaoResposta extends Identifiable {

    @Column(name = "TEXTO_RESPOSTA")
    private String textoResposta;

    /**
     * SimNao goes through SimNaoConverter rather than being stored by enum name, so the column
     * holds whatever that converter writes.
     */
    @Convert(converter = SimNaoConverter.class)
    @Column(name = "INCONSISTENTE")
    private SimNao inconsistente;

    /**
     * Cascade PERSIST and MERGE: questions received from the Junta Comercial are new and are
     * saved with their answer.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "ID_QUESTAO", referencedColumnName = "ID")
    private Questao questao;

    /**
     * Owning side of the link to Questionario. The questionnaire's questoesRespostas set is only
     * its mappedBy mirror, so this field alone decides ID_QUESTIONARIO.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_QUESTIONARIO", referencedColumnName = "ID")
    private Questionario questionario;
}
