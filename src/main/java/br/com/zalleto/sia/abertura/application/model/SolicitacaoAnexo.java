/*
 * Maps a file attached either to a request or to one questionnaire answer, recording its document
 * type, its name and where it can be fetched.
 */
package br.com.zalleto.sia.abertura.application.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * A file attached to a request. The request and the questionnaire answer are plain id columns,
 * not associations; a null idQuestaoResposta means a file of the request itself.
 */
@Entity
@Table(name = "SOLICITACAO_ANEXO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class SolicitacaoAnexo extends Identifiable {

    /**
     * These are plain id columns, so loading an attachment never loads the request or the answer,
     * and JPA keeps no relation to either.
     */
    @Column(name = "ID_SOLICITACAO")
    private Long idSolicitacao;

    @Column(name = "ID_QUESTAO_RESPOSTA")
    private Long idQuestaoResposta;

    @Column(name = "ID_TIPO_DOCUMENTO")
    private Integer idTipoDocumento;

    @Column(name = "NOME")
    private String nome;

    /**
     * Where the file is published by the sender.
     */
    @Column(name = "URL")
    private String url;
}
