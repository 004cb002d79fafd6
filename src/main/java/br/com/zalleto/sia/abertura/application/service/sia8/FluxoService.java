/*
 * Opens a workflow process in the SIA8 Fluxo system for one person. It builds a
 * ProcessoFluxoInsercao from the Pessoa's code, normalised document, name and first e-mail
 * contact, plus the request type's enum name, and sends it through FluxoClient. The answer is
 * checked before it is returned, and every failure reaches the caller as a ZalletoException. No
 * state is kept between calls.
 */
package br.com.zalleto.sia.abertura.application.service.sia8;

import br.com.zalleto.sia.abertura.application.client.sia8.FluxoClient;
import br.com.zalleto.sia.abertura.application.dto.fluxo.FluxoDTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.fluxo.ProcessoFluxoInsercao;
import br.com.zalleto.sia.abertura.application.enums.TipoContato;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.PessoaContato;
import br.com.zalleto.sia.abertura.util.DocumentoUtils;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * SIA8 Fluxo (process workflow).
 */
@Service
@AllArgsConstructor
public class FluxoService {

    private final FluxoClient fluxoClient;

    /**
     * Opens a Fluxo process for the requester and returns its id and access code. Every failure,
     * remote or not, and an answer without an id, is thrown as ZalletoException.
     */
    public FluxoDTO gerarProcesso(final Pessoa pessoa, final TipoSolicitacao tipoSolicitacao) {
        try {
            final FluxoDTO fluxo = fluxoClient.gerarProcesso(ProcessoFluxoInsercao.builder()
                    .codUsr(pessoa.getCodPes())
                    .documento(DocumentoUtils.normalizar(pessoa.getDocumento()))
                    .nome(pessoa.getNome())
                    .email(email(pessoa.getContatos()))
                    .tipoSolicitacao(tipoSolicitacao.name())
                    .build());
            // A body without idFluxo is rejected here rather than returned, so a returned FluxoDTO
            // always carries an id.
            if (fluxo == null || fluxo.getIdFluxo() == null) {
                throw new ZalletoException("O Fluxo não retornou o processo aberto.");
            }
            return fluxo;
        } catch (ZalletoException e) {
            // Rethrown unchanged so the message from the check above is not wrapped a second time
            // by the generic handler below.
            throw e;
        } catch (Exception e) {
            // Anything else is wrapped with its message and kept as the cause. This includes
            // client errors and a NullPointerException from a null pessoa or tipoSolicitacao.
            throw new ZalletoException("Erro ao abrir processo no Fluxo: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the first contact of type EMAIL that has a non-null value. When several exist,
     * "first" follows the set's iteration order. A null set or no match gives null, which is then
     * sent as the e-mail.
     */
    private static String email(final Set<PessoaContato> contatos) {
        return Optional.ofNullable(contatos).stream()
                .flatMap(Set::stream)
                .filter(c -> c.getTipo() == TipoContato.EMAIL && Objects.nonNull(c.getContato()))
                .map(PessoaContato::getContato)
                .findFirst()
                .orElse(null);
    }
}
