/*
 * JPA entity for a questionnaire question: its text, description, answer kind and the request kind
 * it belongs to. For choice questions it also holds the allowed answers, which are saved with it
 * by cascade.
 */
package br.com.zalleto.sia.abertura.application.model;

import br.com.zalleto.sia.abertura.application.enums.TipoRespostaQuestao;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * A question of the complementary questionnaire, asked for one kind of request.
 */
@Entity
@Table(name = "QUESTAO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Questao extends Identifiable {

    /**
     * Question text; callers truncate it to 1024 characters.
     */
    @Column(name = "TEXTO", length = 1024)
    private String texto;

    /**
     * Uses the provider's default column length, unlike texto with its 1024.
     */
    @Column(name = "DESCRICAO")
    private String descricao;

    /**
     * TEXTO or ESCOLHA, stored by constant name. respostasPossiveis matters only for ESCOLHA, but
     * nothing here empties it for TEXTO. Each QuestaoRespostaPossivel must reference this question
     * for its row to link.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_RESPOSTA")
    private TipoRespostaQuestao tipoResposta;

    /**
     * Stored by constant name, so the labels in TipoSolicitacao.descricao never reach this column.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_SOLICITACAO")
    private TipoSolicitacao tipoSolicitacao;

    /**
     * Allowed answers of an ESCOLHA question.
     */
    @Builder.Default
    @OneToMany(mappedBy = "questao", cascade = CascadeType.ALL)
    private Set<QuestaoRespostaPossivel> respostasPossiveis = new HashSet<>();
}
