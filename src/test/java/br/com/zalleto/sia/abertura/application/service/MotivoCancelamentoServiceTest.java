/*
 * Covers the cancellation-reason service. Saving stamps inclusion data, updating stamps alteration
 * data, and listing accepts RSQL queries and page sizes. The reason whose id is configured as the
 * default in Constants.APP_CONFIG is returned by findPadrao and cannot be deleted. Each test is
 * rolled back, and the default id is set inside the tests that need it because the configuration
 * is shared.
 */
package br.com.zalleto.sia.abertura.application.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.MotivoCancelamento;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
class MotivoCancelamentoServiceTest extends IntegrationTest {

    @Autowired
    private MotivoCancelamentoService service;

    /**
     * Saves through the service, not the repository, so the inclusion stamps are applied.
     */
    private MotivoCancelamento salvar(String descricao) {
        return service.salvar(MotivoCancelamento.builder().descricao(descricao).build());
    }

    @Test
    void salvarCarimbaAInclusaoEAtualizarAAlteracao() {
        MotivoCancelamento motivo = salvar("Desistência do requerente");

        assertThat(motivo.getId()).isNotNull();
        // No request is bound, so the stamped login is the default user.
        assertThat(motivo.getLoginInclusao()).isEqualTo(Constants.USUARIO_DEFAULT);
        assertThat(motivo.getDataInclusao()).isNotNull();
        // A new record has no alteration date until atualizar is called.
        assertThat(motivo.getDataAlteracao()).isNull();

        motivo.setDescricao("Desistência");
        service.atualizar(motivo);

        MotivoCancelamento lido = service.findById(motivo.getId()).orElseThrow();
        assertThat(lido.getDescricao()).isEqualTo("Desistência");
        assertThat(lido.getLoginAlteracao()).isEqualTo(Constants.USUARIO_DEFAULT);
        assertThat(lido.getDataAlteracao()).isNotNull();
    }

    @Test
    void oPadraoVemDasConfiguracoesEFicaVazioSemEla() {
        MotivoCancelamento padrao = salvar("Motivo padrão");
        // findPadrao looks up whatever id the configuration holds at call time.
        Constants.APP_CONFIG.setIdMotivoCancelamentoPadrao(padrao.getId());
        assertThat(service.findPadrao()).get().extracting(MotivoCancelamento::getDescricao).isEqualTo("Motivo padrão");

        // With no configured id the result is empty, not an error.
        Constants.APP_CONFIG.setIdMotivoCancelamentoPadrao(null);
        assertThat(service.findPadrao()).isEmpty();
    }

    @Test
    void listaPaginadaComESemConsultaRsql() {
        salvar("Duplicidade de protocolo XYZ");
        salvar("Erro de cadastro XYZ");

        // The wildcard lower-case query matches the mixed-case description, so the comparison
        // ignores case.
        assertThat(service.findAll(PageRequestDTO.builder().query("descricao==\"*protocolo xyz*\"").build()).getContent())
                .extracting(MotivoCancelamento::getDescricao).containsExactly("Duplicidade de protocolo XYZ");
        // Without a query, pageSize 1 caps the page at one row even though at least two exist.
        assertThat(service.findAll(PageRequestDTO.builder().pageSize(1).build()).getContent()).hasSize(1);
    }

    @Test
    void excluirRecusaOMotivoPadrao() {
        MotivoCancelamento padrao = salvar("Padrão");
        MotivoCancelamento outro = salvar("Outro");
        Constants.APP_CONFIG.setIdMotivoCancelamentoPadrao(padrao.getId());

        // Deleting the configured default throws ZalletoException and keeps the row, while the
        // other reason is removed.
        assertThatThrownBy(() -> service.delete(padrao.getId())).isInstanceOf(ZalletoException.class);
        service.delete(outro.getId());

        assertThat(service.findById(padrao.getId())).isPresent();
        assertThat(service.findById(outro.getId())).isEmpty();
    }
}
