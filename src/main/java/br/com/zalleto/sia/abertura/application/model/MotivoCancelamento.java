/*
 * JPA entity for the MOTIVO_CANCELAMENTO table. It holds a required description and records who
 * created or last changed the row, and when. Lombok generates the getters, setters, no-argument
 * constructor and builder.
 */
package br.com.zalleto.sia.abertura.application.model;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Entity
@Table(name = "MOTIVO_CANCELAMENTO")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class MotivoCancelamento extends Identifiable {
    
    /**
     * Bean Validation rejects a null description or one longer than 256 characters.
     */
    @Size(max = 256)
    @NotNull
    @Column(name = "DESCRICAO")
    private String descricao;
    
    @Size(max = 30)
    @Column(name = "LOGIN_INCLUSAO")
    private String loginInclusao;
    
    @Column(name = "DATA_INCLUSAO")
    private LocalDateTime dataInclusao;
    
    
    @Size(max = 30)
    @Column(name = "LOGIN_ALTERACAO")
    private String loginAlteracao;
    
    @Column(name = "DATA_ALTERACAO")
    private LocalDateTime dataAlteracao;

    
}
