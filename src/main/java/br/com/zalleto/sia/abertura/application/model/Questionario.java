/*
 * Maps a request's questionnaire with its description, status and answers. Saving the
 * questionnaire also saves the answers through the cascade.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.StatusQuestionario;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Complementary questionnaire of a request. It owns the link to the request (ID_SOLICITACAO).
 */
@Entity
@Table(name = "QUESTIONARIO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Questionario extends Identifiable {

    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * Stored as the enum constant's name, so renaming a StatusQuestionario constant leaves
     * existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS")
    private StatusQuestionario status;

    /**
     * Owning side of ID_SOLICITACAO; Solicitacao.questionario is only its mappedBy mirror, so this
     * field decides the link that is saved.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SOLICITACAO", referencedColumnName = "ID")
    private Solicitacao solicitacao;

    /**
     * Each answer owns ID_QUESTIONARIO, so an answer added here must have its questionario set to
     * this instance or it is saved without the link. Builder.Default keeps a built instance from
     * holding a null set.
     */
    @Builder.Default
    @OneToMany(mappedBy = "questionario", cascade = CascadeType.ALL)
    private Set<QuestionarioQuestaoResposta> questoesRespostas = new HashSet<>();
}
