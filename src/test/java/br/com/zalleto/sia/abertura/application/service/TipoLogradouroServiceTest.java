/*
 * Tests the street-type service using two rows saved before each test and rolled back afterwards.
 * It covers lookups by id and by abbreviation, RSQL listing with sorting, and resolver, which
 * picks a type from an id and a description.
 */
package br.com.zalleto.sia.abertura.application.service;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.model.TipoLogradouro;
import br.com.zalleto.sia.abertura.application.repository.TipoLogradouroRepository;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
class TipoLogradouroServiceTest extends IntegrationTest {

    @Autowired
    private TipoLogradouroService service;

    @Autowired
    private TipoLogradouroRepository repository;

    private TipoLogradouro travessa;
    private TipoLogradouro alameda;

    @BeforeEach
    void tipos() {
        travessa = repository.save(TipoLogradouro.builder().descricao("TRAVESSA TESTE").abreviatura("TVT").build());
        alameda = repository.save(TipoLogradouro.builder().descricao("ALAMEDA TESTE").abreviatura("ALT").build());
    }

    @Test
    void buscaPorIdEPorAbreviatura() {
        assertThat(service.findById(travessa.getId())).get().extracting(TipoLogradouro::getAbreviatura).isEqualTo("TVT");
        assertThat(service.findByAbreviatura("ALT")).get().extracting(TipoLogradouro::getId).isEqualTo(alameda.getId());
    }

    @Test
    void resolverPrefereADescricaoSemAcentoNemCaixaAoCodigo() {
        // With no description, resolver falls back to the id.
        assertThat(service.resolver(travessa.getId(), null)).get().isSameAs(travessa);
        // A description with an accent, mixed case and surrounding spaces wins over a conflicting
        // id: the id points to travessa, but alameda is returned.
        assertThat(service.resolver(travessa.getId(), " Alaméda teste ")).get()
                .extracting(TipoLogradouro::getId).isEqualTo(alameda.getId());
        assertThat(service.resolver(null, "travessa teste")).get()
                .extracting(TipoLogradouro::getId).isEqualTo(travessa.getId());
        // An unknown description gives empty even though the id is valid, so the id is not used
        // once a description is given.
        assertThat(service.resolver(travessa.getId(), "VIELA INEXISTENTE")).isEmpty();
    }

    @Test
    void listaPaginadaComConsultaRsql() {
        // The =in= list selects both rows, and sorting on descricao puts them in alphabetical
        // order.
        assertThat(service.findAll(PageRequestDTO.builder().query("abreviatura=in=(TVT,ALT)").sort("descricao").build()).getContent())
                .extracting(TipoLogradouro::getDescricao).containsExactly("ALAMEDA TESTE", "TRAVESSA TESTE");
    }
}
