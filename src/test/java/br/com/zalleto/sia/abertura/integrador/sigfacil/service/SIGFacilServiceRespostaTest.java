/*
 * Exercises the outgoing side of the SIGFácil integration. Each test seeds data through the shared
 * support helpers and calls one service method. It then checks the return value and the payload
 * recorded for the protocol, which respostasDaJunta lists and dados opens field by field. The
 * address lookup and carnê tests first run on the configured SIA version, which the assertions
 * expect to be SIA8. They then switch the global Constants.APP_CONFIG to SIA7, so the order of
 * assertions inside those methods matters. Each failure path is checked after the successful call,
 * against the state that call left.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.abertura.AnaliseDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.EnviarRespostaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.MotivoExigenciaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.RiscoAssociadoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SituacaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoAnexoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.TipoDocumentoDTO;
import br.com.zalleto.sia.abertura.application.enums.AnaliseGrauRisco;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.exception.NotFoundException;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAnexo;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoExigencia;
import br.com.zalleto.sia.abertura.application.model.TipoLogradouro;
import br.com.zalleto.sia.abertura.application.repository.TipoLogradouroRepository;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco.Desbloqueio;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws30ConsultaEndereco.EnderecoConsulta;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * The municipality's side: answers sent to the Junta (checked in the SIGFácil stand-in), the WS30
 * address lookup on SIA8/SIA7 and the downloads behind the links.
 */
class SIGFacilServiceRespostaTest extends SIGFacilTestSupport {

    /**
     * Used only by the address lookup test to find or create the "RUA" street type whose id both
     * SIA versions must return.
     */
    @Autowired
    private TipoLogradouroRepository tipoLogradouroRepository;

    /**
     * Sends an analysis with situation code "4", refusal motive 12 and ALTO_RISCO. It expects
     * exactly one recorded answer whose controle block carries the órgão's id and description. In
     * the data, the string "4" arrives as the integer 4, tipo_consulta is fixed at 2 and the risk
     * enum is rendered as the label "Alto Risco".
     */
    @Test
    void enviarRespostaConsultaPreviaLevaAAnaliseAJunta() {
        String protocolo = protocolo();
        Integer id = licenciamento(protocolo, cnpj());

        service.enviarRespostaConsultaPrevia(carregar(id), AnaliseDTO.builder()
                .situacao(SituacaoDTO.builder().codigo("4").build()).nomeAprovado("Mercado Aprovado").observacao("Endereço indeferido")
                .codigoMotivoIndeferimento(12).riscoAssociado(RiscoAssociadoDTO.builder().classificacao(AnaliseGrauRisco.ALTO_RISCO).build())
                .build());

        List<Map<String, Object>> respostas = respostasDaJunta(protocolo);
        assertThat(respostas).singleElement().extracting(r -> r.get("controle"))
                .isEqualTo(Map.of("codigo", orgao.getId().intValue(), "orgao", orgao.getDescricao()));
        assertThat(dados(respostas.get(0))).containsEntry("situacao_consulta", 4).containsEntry("tipo_consulta", 2)
                .containsEntry("nome_aprovado", "Mercado Aprovado").containsEntry("observacao", "Endereço indeferido")
                .containsEntry("motivo_indeferimento", 12).containsEntry("classificacao_risco", "Alto Risco");
        // A successful send leaves a sync log line prefixed with the response endpoint.
        assertThat(logs(id)).anyMatch(l -> l.startsWith("SINCRONIZADO /resposta-consultas-previas"));
    }

    @Test
    void respostaSolicitacaoLevaExigenciasELinksAJuntaEExigeAoMenosUmaExigencia() {
        String protocolo = protocolo();
        Integer id = licenciamento(protocolo, cnpj());
        // The carnê number is written straight into the row, and the expected url_taxa ends with
        // this 7001.
        jdbc.update("update solicitacao set cod_odv = 7001 where id = ?", id.longValue());
        SolicitacaoAnexo anexo = anexoRepository.save(SolicitacaoAnexo.builder().idSolicitacao(id.longValue()).nome("alvara.pdf").build());
        EnviarRespostaDTO resposta = EnviarRespostaDTO.builder().situacao(SituacaoDTO.builder().codigo("2").build())
                .observacao("Falta a planta").retornarDoc(true).tipoDocumento(TipoDocumentoDTO.builder().id(TIPO_DOC_IM).build())
                .numDocumento("123").exigencias(List.of(MotivoExigenciaDTO.builder().id(5L).motivo("Planta baixa").build()))
                .enviarDam(true).solicitacaoAnexo(SolicitacaoAnexoDTO.builder().id(anexo.getId()).build()).build();

        // The returned solicitação keeps motive id 5 as its only exigência.
        assertThat(service.respostaSolicitacao(carregar(id), resposta).getExigencias())
                .extracting(SolicitacaoExigencia::getIdMotivoExigencia).containsExactly(5);

        List<Map<String, Object>> respostas = respostasDaJunta(protocolo);
        assertThat(respostas).singleElement().extracting(r -> r.get("tipo")).isEqualTo("DOCUMENTO");
        // Both links start from this base plus the órgão id: taxas/{orgao}/{cod_odv}, giving
        // .../taxas/{id}/7001, and arquivo/{orgao}/{anexo id}.
        String base = "http://localhost:8080/v1/integracao/";
        assertThat(dados(respostas.get(0))).containsEntry("cod_processo_sistema_integrador", id.toString())
                .containsEntry("situacao", 2).containsEntry("observacao", "Falta a planta").containsEntry("retorno_documento", true)
                .containsEntry("tipo_documento", TIPO_DOC_IM).containsEntry("documento", "123")
                .containsEntry("exigencias", List.of(Map.of("codigo", 5, "motivo", "Planta baixa")))
                .containsEntry("url_taxa", base + "taxas/" + orgao.getId() + "/7001")
                .containsEntry("url", base + "arquivo/" + orgao.getId() + "/" + anexo.getId());

        // The same DTO is reused with an empty exigência list, which must be rejected with the
        // validation message.
        resposta.setExigencias(List.of());
        assertThatThrownBy(() -> service.respostaSolicitacao(carregar(id), resposta))
                .isInstanceOf(SIGFacilServiceException.class).hasMessage("É necessário informar ao menos uma exigência!");
        // The count stays at one, so the rejected call recorded no second answer for the protocol.
        assertThat(respostasDaJunta(protocolo)).hasSize(1);
    }

    /** Transactional: the street type row stays uncommitted, so it never doubles another test's "R". */
    @Test
    @Transactional
    void pesquisarInscricaoTrazOEnderecoDoImovelDoSia8EDoSia7ComOsDesbloqueios() {
        // Finds or creates "RUA". The street type returned by both SIA8 and SIA7 must map to this
        // row's id.
        TipoLogradouro rua = tipoLogradouroRepository.findByDescricao("RUA")
                .orElseGet(() -> tipoLogradouroRepository.save(TipoLogradouro.builder().descricao("RUA").abreviatura("R").build()));

        // On SIA8 the inscription is plain digits, and with no blocking settings changed all six
        // Desbloqueio flags come back true.
        EnderecoConsulta sia8 = service.pesquisarInscricao("1020304001").getEndereco().get(0);
        assertThat(sia8.getCeps().get(0).getCep()).isEqualTo("14015040");
        assertThat(sia8).extracting(EnderecoConsulta::getTipoLogradouro, EnderecoConsulta::getDescricaoLogradouro,
                EnderecoConsulta::getNumero, EnderecoConsulta::getBairro).containsExactly(rua.getId(), "São Sebastião", "350", "Centro");
        assertThat(sia8.getDesbloqueio()).isEqualTo(new Desbloqueio(true, true, true, true, true, true));

        // These are global static settings, so they stay in force for the rest of this method and
        // for anything else reading Constants.APP_CONFIG.
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        Constants.APP_CONFIG.setBloquearEnderecoCep(SimNao.SIM);
        Constants.APP_CONFIG.setBloquearEnderecoNumero(SimNao.SIM);
        // SIA7 takes the dotted inscription form. With both blocking settings on, the expected
        // Desbloqueio has its first and fourth flags false and the rest true.
        EnderecoConsulta sia7 = service.pesquisarInscricao("01.02.003.0004.001").getEndereco().get(0);
        assertThat(sia7.getCeps().get(0).getCep()).isEqualTo("13560100");
        assertThat(sia7).extracting(EnderecoConsulta::getTipoLogradouro, EnderecoConsulta::getDescricaoLogradouro,
                EnderecoConsulta::getNumero, EnderecoConsulta::getBairro).containsExactly(rua.getId(), "Rua XV de Novembro", "120", "Centro");
        assertThat(sia7.getDesbloqueio()).isEqualTo(new Desbloqueio(false, true, true, false, true, true));

        // An inscription with no match on SIA7 fails with the exact message "Não encontrado".
        assertThatThrownBy(() -> service.pesquisarInscricao("99.99.999")).isInstanceOf(SIGFacilServiceException.class).hasMessage("Não encontrado");
    }

    @Test
    void baixarAnexoDevolveOAnexoGuardadoOuNotFound() {
        // The anexo is saved without an idSolicitacao, which shows baixarAnexo finds it by its own
        // id alone.
        SolicitacaoAnexo anexo = anexoRepository.save(SolicitacaoAnexo.builder().nome("contrato.pdf").url("http://junta/contrato.pdf").build());

        assertThat(service.baixarAnexo(anexo.getId()).getUrl()).isEqualTo("http://junta/contrato.pdf");
        // -1 is never a saved id, so the lookup fails with NotFoundException rather than returning
        // null.
        assertThatThrownBy(() -> service.baixarAnexo(-1L)).isInstanceOf(NotFoundException.class);
    }

    @Test
    void baixarBoletoTrazOCarneDoSia8EDoSia7() throws IOException {
        // ISO-8859-1 maps every byte to one char. That lets the binary PDF be searched as text for
        // the "%PDF" header and the carnê number.
        assertThat(new String(service.baixarBoleto(7001).getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1))
                .startsWith("%PDF").contains("7001");

        // Switching to SIA7 serves a different carnê, 900001. The unknown number 1 then fails with
        // the number in the message.
        Constants.APP_CONFIG.setVersaoSIA(VersaoSIA.SIA7);
        assertThat(new String(service.baixarBoleto(900001).getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1))
                .startsWith("%PDF").contains("900001");
        assertThatThrownBy(() -> service.baixarBoleto(1)).isInstanceOf(ZalletoException.class).hasMessage("Carnê não encontrado: 1");
    }
}
