/*
 * Queries SIA8 business and property records through MobiliarioService and ImobiliarioService,
 * using keys that exist and keys that do not. List lookups return a page whose record count is
 * zero when nothing matches. Single lookups return either empty or null.
 */
package br.com.zalleto.sia.abertura.application.service.sia8;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.sia8.iptu.IpCadastro;
import br.com.zalleto.sia.abertura.application.dto.sia8.mobiliario.LiMobil;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrEnderecos;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Lookups in the records of the SIA8 stand-in (stubs/data/sia8-mobiliarios.json, sia8-imoveis.json).
 */
class ConsultaCadastrosSia8Test extends IntegrationTest {

    @Autowired
    private MobiliarioService mobiliarioService;

    @Autowired
    private ImobiliarioService imobiliarioService;

    @Test
    void mobiliarioPeloCnpjEPeloCodigoOuVazio() {
        // The masked CNPJ is found, just like the unmasked form on the next line.
        assertThat(mobiliarioService.buscarMobiliarioByCnpj("11.222.333/0001-81").getData()).extracting(LiMobil::getCodMbl).contains(2001);
        assertThat(mobiliarioService.buscarMobiliarioSia8ByCNPJ("11222333000181")).get().extracting(LiMobil::getCodCntMbl).isEqualTo("1001");
        assertThat(mobiliarioService.buscarMobiliarioSia8ByCNPJ("99999999000191")).isEmpty();
        // A blank CNPJ gives a page with zero records.
        assertThat(mobiliarioService.buscarMobiliarioByCnpj(" ").getRecords()).isZero();

        assertThat(mobiliarioService.buscarMobiliarioPeloCadastro(2001).getCodCntMbl()).isEqualTo("1001");
        // An unknown cadastro code returns null here, unlike the lookups that return an Optional.
        assertThat(mobiliarioService.buscarMobiliarioPeloCadastro(999999)).isNull();

        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        // The SIA8 lookup is empty once the configured version is SIA7.
        assertThat(mobiliarioService.buscarMobiliarioSia8ByCNPJ("11222333000181")).isEmpty();
    }

    @Test
    void imovelPelaInscricaoEPeloCodigoOuVazio() {
        // Spaces around the registration number are tolerated, and exactly one property matches.
        assertThat(imobiliarioService.buscarImobiliarioPelaInscricao(" 1020304001 ").getData()).extracting(IpCadastro::getCodIpt).containsExactly(501);
        assertThat(imobiliarioService.buscarImobiliarioPelaInscricao("9999999999").getRecords()).isZero();

        // The addresses come back with types 0 and 1, in that order.
        assertThat(imobiliarioService.buscarImobiliarioPeloCadastro(501)).get()
                .extracting(IpCadastro::getEnderecos).asList().extracting("tipoEndereco").containsExactly(0, 1);
        assertThat(imobiliarioService.buscarImobiliarioPeloCadastro(999999)).isEmpty();
    }
}
