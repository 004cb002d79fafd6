/*
 * Verifies that synchronization copies the external SIA key onto local CNAE rows by matching their
 * code. Under SIA8 the key is codAti, and under SIA7 it is codSia. sincronizarById handles one row
 * and returns it, or returns empty for an unknown id. sincronizarAll touches only rows that have
 * no link yet. Rows are saved in the rolled-back test transaction and checked in place, since the
 * service works on the same managed instances.
 */
package br.com.zalleto.sia.abertura.application.service;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.repository.CnaeRepository;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Links local CNAEs to the activities of the SIA stand-in (stubs/data/sia8-atividades.json, sia7-cnaes.json).
 */
@Transactional
class CnaeSincronizacaoTest extends IntegrationTest {

    @Autowired
    private CnaeService service;

    @Autowired
    private CnaeRepository repository;

    /**
     * Saves a CNAE whose description is derived from its code, since the code is the only field
     * synchronization matches on.
     */
    private Cnae salvar(String codigo) {
        return repository.save(Cnae.builder().codigo(codigo).descricao("Sincronização " + codigo).build());
    }

    @Test
    void sia8LigaCodAtiPeloCodigoEOTodosSoOsSemLigacao() {
        Cnae supermercado = salvar("4711-3/02");
        Cnae desconhecido = salvar("9999-9/99");
        Cnae restaurante = salvar("5611201");
        Cnae ligado = salvar("4721-1/02");
        // The link is set only on the managed instance, yet sincronizarAll treats the row as
        // already linked and leaves it alone.
        ligado.setCodAti(555);

        // The masked code 4711-3/02 links to activity 101, and the row is stamped with the default
        // login.
        assertThat(service.sincronizarById(supermercado.getId())).get().extracting(Cnae::getCodAti).isEqualTo(101);
        assertThat(supermercado.getLoginAlteracao()).isEqualTo(Constants.USUARIO_DEFAULT);
        // The unknown id -1 gives an empty Optional, not an exception.
        assertThat(service.sincronizarById(-1)).isEmpty();

        service.sincronizarAll();

        // The unmasked code 5611201 links as well, so matching ignores the mask.
        assertThat(repository.findById(restaurante.getId())).get().extracting(Cnae::getCodAti).isEqualTo(104);
        // Under SIA8 an unmatched code keeps a null codAti but is still stamped with an alteration
        // date, unlike under SIA7 below.
        assertThat(desconhecido.getCodAti()).isNull();
        assertThat(desconhecido.getDataAlteracao()).isNotNull();
        assertThat(ligado.getCodAti()).isEqualTo(555);
        assertThat(ligado.getDataAlteracao()).isNull();
    }

    @Test
    void sia7LigaCodSiaSoQuandoOCadastroConheceOCnae() {
        // From here on codSia is filled, and codAti stays untouched, as the next assertions show.
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        Cnae padaria = salvar("4721-1/02");
        Cnae desconhecido = salvar("9999-9/99");
        Cnae oficina = salvar("4520-0/01");
        Cnae ligado = salvar("6201501");
        ligado.setCodSia("0000000");

        assertThat(service.sincronizarById(padaria.getId())).get().extracting(Cnae::getCodSia).isEqualTo("4721102");
        assertThat(padaria.getCodAti()).isNull();
        // Under SIA7 an unknown code returns the row with a null codSia and no alteration stamp.
        assertThat(service.sincronizarById(desconhecido.getId())).get().extracting(Cnae::getCodSia).isNull();
        assertThat(desconhecido.getDataAlteracao()).isNull();

        service.sincronizarAll();

        // The masked code is stored in codSia as its seven digits, and the row is stamped.
        assertThat(oficina.getCodSia()).isEqualTo("4520001");
        assertThat(oficina.getDataAlteracao()).isNotNull();
        // A row that already has a codSia counts as linked and is skipped entirely.
        assertThat(ligado.getCodSia()).isEqualTo("0000000");
        assertThat(ligado.getDataAlteracao()).isNull();
    }
}
