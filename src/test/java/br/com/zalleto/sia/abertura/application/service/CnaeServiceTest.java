/*
 * Checks CnaeService lookups and updates against CNAE rows saved before each test and rolled back
 * by @Transactional. The three codes are stored in different shapes: masked, plain digits, and
 * seven digits with leading zeros. This lets each fallback of buscarCnae be reached: id first,
 * then code, then code with the mask removed, then zero-padded digits, then the masked form.
 */
package br.com.zalleto.sia.abertura.application.service;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;
import br.com.zalleto.sia.abertura.application.repository.CnaeRepository;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
class CnaeServiceTest extends IntegrationTest {

    @Autowired
    private CnaeService service;

    @Autowired
    private CnaeRepository repository;

    private Cnae mascarado;
    private Cnae digitos;
    private Cnae completado;

    /**
     * The rows are saved inside the test transaction, so the service returns these same managed
     * instances, which is why assertions can use isSameAs.
     */
    @BeforeEach
    void cnaes() {
        mascarado = repository.save(Cnae.builder().codigo("0012-3/02").descricao("Mascarado").build());
        digitos = repository.save(Cnae.builder().codigo("9998101").descricao("Só dígitos").build());
        completado = repository.save(Cnae.builder().codigo("0011302").descricao("Completado").build());
    }

    private Cnae buscar(Integer id, String codigo) {
        // The id and code are wrapped in a SolicitacaoAtividade because buscarCnae reads the CNAE
        // from an activity request.
        return service.buscarCnae(SolicitacaoAtividade.builder().cnae(Cnae.builder().id(id).codigo(codigo).build()).build());
    }

    @Test
    void buscaPorIdPorCodigoEListaPaginadaRsql() {
        assertThat(service.findById(digitos.getId())).get().isSameAs(digitos);
        assertThat(service.findByCodigo("0012-3/02")).get().isSameAs(mascarado);
        assertThat(service.findAll(PageRequestDTO.builder().query("descricao==Completado").build()).getContent())
                .containsExactly(completado);
    }

    @Test
    void buscarCnaeTentaIdCodigoDigitosCompletadoEMascara() {
        // A matching id wins even when the code is meaningless.
        assertThat(buscar(completado.getId(), "qualquer")).isSameAs(completado);
        assertThat(buscar(null, "0012-3/02")).isSameAs(mascarado);
        // The masked input 9998-1/01 reaches the row stored as 9998101, so the mask is stripped
        // before comparing.
        assertThat(buscar(null, "9998-1/01")).isSameAs(digitos);
        // 11302 is left-padded to seven digits, giving 0011302, which matches the unmasked row.
        assertThat(buscar(null, "11302")).isSameAs(completado);
        // 12302 pads to 0012302, which no unmasked row holds, so the lookup falls through to the
        // masked form 0012-3/02.
        assertThat(buscar(null, "12302")).isSameAs(mascarado);
        // Only the id's digits remain once the text is dropped, and they resolve the row by id.
        assertThat(buscar(null, "id " + digitos.getId())).isSameAs(digitos);
        // A null code, or one without any digit, yields null rather than an exception.
        assertThat(buscar(null, null)).isNull();
        assertThat(buscar(null, "sem dígitos")).isNull();
    }

    @Test
    void atualizarCarimbaAAlteracao() {
        digitos.setDescricao("Alterado");
        // atualizar stamps the login and time of the change; with no request bound, the login is
        // the default user.
        service.atualizar(digitos);

        Cnae lido = repository.findById(digitos.getId()).orElseThrow();
        assertThat(lido.getDescricao()).isEqualTo("Alterado");
        assertThat(lido.getLoginAlteracao()).isEqualTo(Constants.USUARIO_DEFAULT);
        assertThat(lido.getDataAlteracao()).isNotNull();
    }
}
