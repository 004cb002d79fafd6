/*
 * Queries the SIA7 business and property records through the SIA7 services: businesses by CNPJ,
 * and properties by registration number or by code. Every lookup answers empty when nothing
 * matches. The business lookup depends on the configured SIA version, so the test sets
 * Constants.APP_CONFIG explicitly before each part.
 */
package br.com.zalleto.sia.abertura.application.service.sia7;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.sia7.IpCadIptuDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.LiMobilDTO;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Lookups in the records of the SIA7 stand-in (stubs/data/sia7-empresas.json, sia7-imoveis.json).
 */
class ConsultaCadastrosSia7Test extends IntegrationTest {

    @Autowired
    private MobiliarioSia7Service mobiliarioService;

    @Autowired
    private ImobiliarioSia7Service imobiliarioService;

    @Test
    void mobiliarioPeloCnpjOuVazioESoNoSia7() {
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        // The masked CNPJ finds the same company as the unmasked form on the next line.
        assertThat(mobiliarioService.buscarMobiliarioByCnpj("11.222.333/0001-81").getData()).extracting(LiMobilDTO::getCodMbl).contains("1001");
        assertThat(mobiliarioService.buscarMobiliarioSia7ByCNPJ("11222333000181")).get().extracting(LiMobilDTO::getCodCntMbl).isEqualTo("5001");
        assertThat(mobiliarioService.buscarMobiliarioSia7ByCNPJ("99999999000191")).isEmpty();
        // A blank CNPJ yields a result with a zero count instead of failing.
        assertThat(mobiliarioService.buscarMobiliarioByCnpj("").getCount()).isZero();

        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA8);
        // Under SIA8 the SIA7 lookup returns empty even for a CNPJ that exists.
        assertThat(mobiliarioService.buscarMobiliarioSia7ByCNPJ("11222333000181")).isEmpty();
    }

    @Test
    void imovelPelaInscricaoEPeloCodigoComLogradouroEBairroOuVazio() {
        // The property comes back with its street and district records attached, so their codes
        // can be read directly.
        IpCadIptuDTO imovel = imobiliarioService.buscarImobiliarioPelaInscricao("01.02.003.0004.001").orElseThrow();
        assertThat(imovel.getCodIpt()).isEqualTo("2001");
        assertThat(imovel.getGrLograImovel().getCodLog()).isEqualTo(101);
        assertThat(imovel.getGrBairroImovel().getCodBai()).isEqualTo(1);
        assertThat(imobiliarioService.buscarImobiliarioPelaInscricao("99.99.999.9999.999")).isEmpty();

        // The lookup by code returns the street code held on the property itself.
        assertThat(imobiliarioService.buscarImobiliarioByCod("2003")).get().extracting(IpCadIptuDTO::getCodLogIpt).isEqualTo(105);
        assertThat(imobiliarioService.buscarImobiliarioByCod("999999")).isEmpty();
    }
}
