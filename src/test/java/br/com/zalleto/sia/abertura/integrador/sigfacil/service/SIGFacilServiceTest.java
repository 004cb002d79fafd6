/*
 * Drives each incoming Junta web service, WS01 to WS07, through SIGFacilService and checks what it
 * persisted: the solicitação row, anexos, exigências, status history and sync log lines. Every
 * test takes a fresh protocol and CNPJ from protocolo() and cnpj(), so rows from other tests never
 * match. Most tests seed an open licensing with licenciamento() so the service can find it by
 * protocol or CNPJ. Tests follow a first-call-then-second-call shape. The repeat shows the call
 * returns the same id without duplicating rows, or an unknown key gives an exact exception
 * message. The private builders at the end wrap payloads in their request envelopes with the
 * órgão's controle block.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.enums.OrigemInformacao;
import br.com.zalleto.sia.abertura.application.enums.RegimeApuracaoSimples;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.model.Empresa;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAnexo;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoExigencia;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoStatus;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Controle;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosArquivo;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosAtividade;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosPessoa;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Pergunta;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.Periodo;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.ConsultaPreviaRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.DadosConsultaPrevia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws02Empresa.DadosSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws03Documento.DadosDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws03Documento.DadosDocumentoExigencia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws03Documento.DadosDocumentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.DadosSolicitacaoDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.EmpresaDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.SolicitacaoDocumentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws04SolicitacaoDocumentos.UsuarioDocumento;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws05Cancelamento.CancelamentoRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws05Cancelamento.DadosCancelamentoSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws06Exigencia.DadosRetornoExigencia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws06Exigencia.ExigenciaRetorno;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws06Exigencia.RetornoExigenciaRequest;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws07Simples.DadosSimplesNacional;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws07Simples.SimplesNacionalRequest;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * WS01-WS07, what the Junta sends in. Each test has its own protocol and CNPJ.
 */
class SIGFacilServiceTest extends SIGFacilTestSupport {

    /**
     * A token is accepted only when it equals the órgão's consulta token and the controle code
     * names a known órgão. Code -1 matches none, so even the right token is refused.
     */
    @Test
    void isValidTokenComparaComOTokenDeConsultaDoOrgao() {
        assertThat(service.isValidToken(controle(), TOKEN_CONSULTA)).isTrue();
        assertThat(service.isValidToken(controle(), "outro")).isFalse();
        assertThat(service.isValidToken(Controle.builder().codigo(-1L).build(), TOKEN_CONSULTA)).isFalse();
    }

    /**
     * The first call creates a VIABILIDADE row tied to the órgão named in controle, found
     * afterwards by its REDESIM protocol.
     */
    @Test
    void consultaPreviaNovaCriaAViabilidadeEProtocoloConhecidoDevolveOMesmoId() {
        String protocolo = protocolo();

        Integer id = service.processarConsultaPrevia(consultaPrevia(protocolo, controle())).getId();

        Solicitacao viabilidade = integrador.getViabilidadeByProtocoloRedesim(protocolo).orElseThrow();
        assertThat(viabilidade.getId().intValue()).isEqualTo(id);
        assertThat(viabilidade.getTipoSolicitacao()).isEqualTo(TipoSolicitacao.VIABILIDADE);
        assertThat(viabilidade.getOrgao().getId()).isEqualTo(orgao.getId());

        // A second call with the same protocol returns the existing id. The count query proves no
        // second row was inserted, each call adds its own SINCRONIZADO log line, and in this
        // configuration no answer is sent to the Junta.
        assertThat(service.processarConsultaPrevia(consultaPrevia(protocolo, controle())).getId()).isEqualTo(id);
        assertThat(jdbc.queryForObject("select count(*) from solicitacao where protocolo_redesim = ?", Long.class, protocolo)).isEqualTo(1);
        assertThat(logs(id)).containsExactly("SINCRONIZADO /consultas-previas ", "SINCRONIZADO /consultas-previas ");
        assertThat(respostasDaJunta(protocolo)).isEmpty();
    }

    @Test
    void consultaPreviaComViabilidadeAutomaticaRespondeAJunta() {
        // With automatic viability on, the service answers at once. It sends one CONSULTA_PREVIA
        // whose situation is the deferred-viability code parsed to an integer, and whose approved
        // name echoes the "Padaria " + protocolo sent in. It also moves the row to that status and
        // marks the analysis as sent.
        Constants.APP_CONFIG.setViabilidadeAutomatica(SimNao.SIM);
        String protocolo = protocolo();

        Integer id = service.processarConsultaPrevia(consultaPrevia(protocolo, controle())).getId();

        List<Map<String, Object>> respostas = respostasDaJunta(protocolo);
        assertThat(respostas).singleElement().extracting(r -> r.get("tipo")).isEqualTo("CONSULTA_PREVIA");
        assertThat(dados(respostas.get(0))).containsEntry("situacao_consulta", Integer.valueOf(deferidaViabilidade.getCodigo()))
                .containsEntry("nome_aprovado", "Padaria " + protocolo).containsEntry("classificacao_risco", "Baixo Risco A");
        Solicitacao viabilidade = carregar(id);
        assertThat(viabilidade.getStatus()).isEqualTo(deferidaViabilidade.getStatus());
        assertThat(viabilidade.getAnaliseEnviada()).isEqualTo(SimNao.SIM);
    }

    @Test
    void consultaPreviaDeOrgaoDesconhecidoFalhaERegistraOErro() {
        String protocolo = protocolo();
        // The log table is shared by every test, so the count is read before and after and only
        // the increase of one is tied to this call.
        String sql = "select count(*) from sincronizacao_log_solicitacao where status = 'ERRO' and descricao = '/consultas-previas ID da solicitação nulo!'";
        Long erros = jdbc.queryForObject(sql, Long.class);

        assertThatThrownBy(() -> service.processarConsultaPrevia(consultaPrevia(protocolo, Controle.builder().codigo(-1L).build())))
                .isInstanceOf(SIGFacilServiceException.class);

        // The failure leaves no viability behind for the protocol, as well as writing the ERRO log
        // line.
        assertThat(integrador.getViabilidadeByProtocoloRedesim(protocolo)).isEmpty();
        assertThat(jdbc.queryForObject(sql, Long.class)).isEqualTo(erros + 1);
    }

    @Test
    void empresaNovaCriaOLicenciamentoComAnexosEReenvioSoAtualiza() {
        String protocolo = protocolo();
        DadosSolicitacao dados = empresa(protocolo, cnpj());
        // The attachment without a URL is dropped, so only contrato.pdf is stored.
        dados.setArquivosEntidadeRegistro(List.of(arquivo("contrato.pdf"), DadosArquivo.builder().nome("sem url").build()));
        // The partner's qualification text "Sócio" is expected to be stored as the code "22".
        dados.setSocios(List.of(DadosPessoa.builder().cpfCnpj(cnpj().substring(3)).nome("Sócia").qualificacao("Sócio").build()));

        Integer id = service.processarEmpresa(request(dados)).getId();

        Solicitacao criada = carregar(id);
        assertThat(criada).extracting(Solicitacao::getTipoSolicitacao, Solicitacao::getStatus, Solicitacao::getCnpj)
                .containsExactly(TipoSolicitacao.ABERTURA, StatusSolicitacao.ANALISE, dados.getCnpj());
        assertThat(anexos(id)).extracting(SolicitacaoAnexo::getNome).containsExactly("contrato.pdf");
        assertThat(logs(id)).containsExactly("SINCRONIZADO /empresas ");
        assertThat(criada.getPessoas()).filteredOn(p -> p.getTipoRelacionamento() == TipoRelacionamento.SOCIO)
                .extracting(SolicitacaoPessoa::getQualificacao).containsExactly("22");

        // Resending the same protocol updates nome fantasia in place and returns the same id. The
        // anexo count stays at one after outro.pdf is sent.
        dados.setNomeFantasia("Fantasia Nova");
        dados.setArquivosEntidadeRegistro(List.of(arquivo("outro.pdf")));
        assertThat(service.processarEmpresa(request(dados)).getId()).isEqualTo(id);
        assertThat(fantasia(id)).isEqualTo("Fantasia Nova");
        assertThat(anexos(id)).hasSize(1);
    }

    @Test
    void solicitacaoAtualizaOLicenciamentoAbertoComQuestionarioEDeixaOConcluido() {
        String protocolo = protocolo();
        Integer id = licenciamento(protocolo, cnpj());
        // A null is passed where other calls pass a CNPJ, so the update must find the licensing by
        // protocol alone.
        DadosSolicitacao dados = empresa(protocolo, null);
        dados.setNomeFantasia("Atualizada");
        dados.setQuestionario(List.of(Pergunta.builder().descricao("Possui alvará sanitário?").resposta("Sim").build()));

        assertThat(service.processarSolicitacao(request(dados)).getId()).isEqualTo(id);

        assertThat(fantasia(id)).isEqualTo("Atualizada");
        // Each questionnaire answer is stored against a question whose text matches the one sent,
        // read back here as text=answer.
        assertThat(carregar(id).getQuestionario().getQuestoesRespostas())
                .extracting(r -> r.getQuestao().getTexto() + "=" + r.getTextoResposta()).containsExactly("Possui alvará sanitário?=Sim");

        // After CONCLUIDA is forced directly in the table, a further update still returns the id
        // but leaves nome fantasia untouched.
        jdbc.update("update solicitacao set status = 'CONCLUIDA' where id = ?", id.longValue());
        dados.setNomeFantasia("Ignorada");
        assertThat(service.processarSolicitacao(request(dados)).getId()).isEqualTo(id);
        assertThat(fantasia(id)).isEqualTo("Atualizada");

        // A protocol with no licensing fails rather than creating one.
        assertThatThrownBy(() -> service.processarSolicitacao(request(empresa(protocolo(), null))))
                .isInstanceOf(SIGFacilServiceException.class).hasMessage("Solicitação não encontrada");
    }

    @Test
    void statusDocumentoEmitidoGravaAInscricaoMunicipalOHistoricoEOAnexo() {
        String protocolo = protocolo();
        Integer id = licenciamento(protocolo, cnpj());

        // Situation 3 with the municipal-inscription type stores IM-77 on the empresa and copies
        // the observation. It adds one JUNTA_COMERCIAL history row with the emitido status and a
        // fixed description, and saves the URL as an anexo tagged with the document type. The
        // solicitação itself stays in ANALISE.
        assertThat(service.processarStatusDocumento(documento(DadosDocumento.builder().protocoloRedesim(protocolo).tipo(TIPO_DOC_IM)
                .situacao(3).numero("IM-77").observacao("Inscrição emitida").url("http://junta/im.pdf"))).getId()).isEqualTo(id);

        Solicitacao solicitacao = carregar(id);
        assertThat(solicitacao.getEmpresa().getInscricaoMunicipal()).isEqualTo("IM-77");
        assertThat(solicitacao.getStatus()).isEqualTo(StatusSolicitacao.ANALISE);
        assertThat(solicitacao.getObservacoes()).isEqualTo("Inscrição emitida");
        assertThat(solicitacao.getStatusList()).filteredOn(s -> s.getOrigem() == OrigemInformacao.JUNTA_COMERCIAL)
                .extracting(SolicitacaoStatus::getStatus, SolicitacaoStatus::getDescricao)
                .containsExactly(tuple(emitido.getStatus(), "Inscrição Municipal - Atualização recebida da Junta Comercial."));
        assertThat(anexos(id)).extracting(SolicitacaoAnexo::getUrl, SolicitacaoAnexo::getIdTipoDocumento)
                .containsExactly(tuple("http://junta/im.pdf", TIPO_DOC_IM));
    }

    @Test
    void statusDocumentoGravaInscricaoEstadualExigenciasERecusaProtocoloOuTipoDesconhecido() {
        String protocolo = protocolo();
        Integer id = licenciamento(protocolo, cnpj());

        // The state-inscription document with situation 3 sets only inscricao estadual.
        service.processarStatusDocumento(documento(DadosDocumento.builder().protocoloRedesim(protocolo).tipo(TIPO_DOC_IE).situacao(3).numero("IE-1")));
        // Situation 2 with exigências 7 and 8 moves the status to the em-exigência status and
        // leaves the municipal inscription null.
        service.processarStatusDocumento(documento(DadosDocumento.builder().protocoloRedesim(protocolo).tipo(TIPO_DOC_IM).situacao(2)
                .exigencias(List.of(DadosDocumentoExigencia.builder().codigo(7).build(), DadosDocumentoExigencia.builder().codigo(8).build()))));

        Solicitacao solicitacao = carregar(id);
        assertThat(solicitacao.getEmpresa()).extracting(Empresa::getInscricaoEstadual, Empresa::getInscricaoMunicipal).containsExactly("IE-1", null);
        assertThat(solicitacao.getStatus()).isEqualTo(emExigencia.getStatus());
        assertThat(solicitacao.getExigencias()).extracting(SolicitacaoExigencia::getIdMotivoExigencia).containsExactlyInAnyOrder(7, 8);

        // Unknown-key cases behave differently here. An unknown but non-empty protocol yields null
        // without an exception, while an empty protocol or an unknown document type (-1) throws
        // with its own message.
        assertThat(service.processarStatusDocumento(documento(DadosDocumento.builder().protocoloRedesim(protocolo()).tipo(TIPO_DOC_IM).situacao(3)))).isNull();
        assertThatThrownBy(() -> service.processarStatusDocumento(documento(DadosDocumento.builder().protocoloRedesim("").tipo(TIPO_DOC_IM).situacao(3))))
                .isInstanceOf(SIGFacilServiceException.class).hasMessage("Protocolo não encontrado.");
        assertThatThrownBy(() -> service.processarStatusDocumento(documento(DadosDocumento.builder().protocoloRedesim(protocolo).tipo(-1).situacao(3))))
                .isInstanceOf(SIGFacilServiceException.class).hasMessage("Tipo de arquivo não encontrado.");
    }

    @Test
    void exigenciasRecebidasSubstituemAsAnteriores() {
        String protocolo = protocolo();
        Integer id = licenciamento(protocolo, cnpj());
        // Two rounds of exigências on the same protocol: the second list replaces the first, so
        // only 13 remains.
        for (List<Integer> codigos : List.of(List.of(11, 12), List.of(13))) {
            service.processarStatusDocumento(documento(DadosDocumento.builder().protocoloRedesim(protocolo).tipo(TIPO_DOC_IM).situacao(2)
                    .exigencias(codigos.stream().map(c -> DadosDocumentoExigencia.builder().codigo(c).build()).collect(Collectors.toList()))));
        }
        assertThat(carregar(id).getExigencias()).extracting(SolicitacaoExigencia::getIdMotivoExigencia).containsExactly(13);

        // WS06 also replaces the list, even though it names the state-inscription type rather than
        // the municipal one the earlier exigências came with.
        service.processarRetornoExigencias(RetornoExigenciaRequest.builder().retornoExigencia(DadosRetornoExigencia.builder()
                .protocoloRedesim(protocolo).tipo(TIPO_DOC_IE).exigencias(List.of(ExigenciaRetorno.builder().codigo(23).build())).build()).build());
        assertThat(carregar(id).getExigencias()).extracting(SolicitacaoExigencia::getIdMotivoExigencia).containsExactly(23);
    }

    @Test
    void solicitacoesDocumentosGuardaOsAnexosEAnotaNoHistorico() {
        String protocolo = protocolo();
        String cnpj = cnpj();
        Integer id = licenciamento(protocolo, cnpj);
        // The attachment without a URL is skipped, the rest are tagged with the request's document
        // type, and the usuario name goes into the history.
        DadosSolicitacaoDocumento dados = DadosSolicitacaoDocumento.builder().protocoloRedesim(protocolo)
                .empresa(EmpresaDocumento.builder().cnpj(cnpj).build()).tipo(TIPO_DOC_IE)
                .anexos(List.of(arquivo("planta.pdf"), DadosArquivo.builder().nome("sem url").build()))
                .usuario(UsuarioDocumento.builder().nome("Maria").build()).build();
        SolicitacaoDocumentoRequest request = SolicitacaoDocumentoRequest.builder().solicitacaoDocumento(dados).build();

        // The licensing is found by protocol. Its own status stays ANALISE, while the added
        // "Notificação de Documentos" history row is ANDAMENTO with user Maria.
        assertThat(service.processarSolicitacoesDocumentos(request, controle()).getId()).isEqualTo(id);

        assertThat(anexos(id)).extracting(SolicitacaoAnexo::getNome, SolicitacaoAnexo::getIdTipoDocumento).containsExactly(tuple("planta.pdf", TIPO_DOC_IE));
        Solicitacao solicitacao = carregar(id);
        assertThat(solicitacao.getStatus()).isEqualTo(StatusSolicitacao.ANALISE);
        assertThat(solicitacao.getStatusList()).filteredOn(s -> "Notificação de Documentos".equals(s.getDescricao()))
                .extracting(SolicitacaoStatus::getStatus, SolicitacaoStatus::getUsuario).containsExactly(tuple(StatusSolicitacao.ANDAMENTO, "Maria"));

        // Mutating dados changes the request already built around it, so the retry carries an
        // unknown protocol. The message ends with "!", unlike the WS03 message ending with ".".
        dados.setProtocoloRedesim(protocolo());
        assertThatThrownBy(() -> service.processarSolicitacoesDocumentos(request, controle()))
                .isInstanceOf(SIGFacilServiceException.class).hasMessage("Protocolo não encontrado!");
    }

    @Test
    void cancelamentoCancelaASolicitacaoComOMotivoDaJunta() {
        String protocolo = protocolo();
        Integer id = licenciamento(protocolo, cnpj());
        // A fixed timestamp lets dataStatus be compared exactly with the Junta's date.
        LocalDateTime data = LocalDateTime.of(2024, 5, 10, 14, 30);

        // Cancelling sets status CANCELADA with the Junta's date and copies the motive into both
        // observacoes and the cancelamento record. It also adds a CANCELADA history entry.
        assertThat(service.processarCancelamentosSolicitacoes(cancelamento(protocolo, data)).getId()).isEqualTo(id);

        Solicitacao solicitacao = carregar(id);
        assertThat(solicitacao).extracting(Solicitacao::getStatus, Solicitacao::getDataStatus, Solicitacao::getObservacoes)
                .containsExactly(StatusSolicitacao.CANCELADA, data, "Desistência");
        assertThat(solicitacao.getCancelamento().getMotivo()).isEqualTo("Desistência");
        assertThat(solicitacao.getStatusList()).extracting(SolicitacaoStatus::getStatus).contains(StatusSolicitacao.CANCELADA);

        // An unknown protocol fails with WS05's own message.
        assertThatThrownBy(() -> service.processarCancelamentosSolicitacoes(cancelamento(protocolo(), data)))
                .isInstanceOf(SIGFacilServiceException.class).hasMessage("Registro não encontrado!");
    }

    @Test
    void retornoExigenciasGravaAsExigenciasEOsAnexosDeCadaUma() {
        String protocolo = protocolo();
        Integer id = licenciamento(protocolo, cnpj());
        // Each exigência carries its own anexos, all stored with the request's document type. The
        // empty DadosArquivo is skipped, so only a.pdf and b.pdf remain.
        DadosRetornoExigencia dados = DadosRetornoExigencia.builder().protocoloRedesim(protocolo).tipo(TIPO_DOC_IE).exigencias(List.of(
                ExigenciaRetorno.builder().codigo(9).anexos(List.of(arquivo("a.pdf"))).build(),
                ExigenciaRetorno.builder().codigo(10).anexos(List.of(arquivo("b.pdf"), DadosArquivo.builder().build())).build())).build();
        RetornoExigenciaRequest request = RetornoExigenciaRequest.builder().retornoExigencia(dados).build();

        assertThat(service.processarRetornoExigencias(request).getId()).isEqualTo(id);

        assertThat(carregar(id).getExigencias()).extracting(SolicitacaoExigencia::getIdMotivoExigencia).containsExactlyInAnyOrder(9, 10);
        assertThat(anexos(id)).extracting(SolicitacaoAnexo::getNome, SolicitacaoAnexo::getIdTipoDocumento)
                .containsExactlyInAnyOrder(tuple("a.pdf", TIPO_DOC_IE), tuple("b.pdf", TIPO_DOC_IE));

        // The same request object now points to an unknown protocol, which WS06 reports with its
        // own wording.
        dados.setProtocoloRedesim(protocolo());
        assertThatThrownBy(() -> service.processarRetornoExigencias(request))
                .isInstanceOf(SIGFacilServiceException.class).hasMessage("Protocolo não localizado.");
    }

    @Test
    void simplesNacionalGravaOpcaoMeiEPeriodosDaEmpresa() {
        String cnpj = cnpj();
        Integer id = licenciamento(protocolo(), cnpj);
        // Built with setters rather than a builder. The request carries no protocol, so the
        // licensing must be found by CNPJ.
        DadosSimplesNacional dados = new DadosSimplesNacional();
        dados.setCnpj(cnpj);
        dados.setSimples(true);
        // One Simples period with only an inclusion date and an empty MEI list. The expected
        // result is SIM with FED_E_MUN_SIMPLES, start 2024-01-01, no end date and MEI NAO.
        dados.setPeriodoSimples(List.of(Periodo.builder().inclusao(LocalDate.of(2024, 1, 1)).build()));
        dados.setPeriodoMei(List.of());
        SimplesNacionalRequest request = SimplesNacionalRequest.builder().simplesNacional(dados).build();

        assertThat(service.processarDadosSimplesNacional(request).getId()).isEqualTo(id);

        assertThat(carregar(id).getEmpresa()).extracting(Empresa::getSimplesNacional, Empresa::getRegimeApuracaoSimples,
                        Empresa::getDtInicioSn, Empresa::getDtFimSn, Empresa::getMei)
                .containsExactly(SimNao.SIM, RegimeApuracaoSimples.FED_E_MUN_SIMPLES, LocalDate.of(2024, 1, 1), null, SimNao.NAO);

        // A fresh CNPJ matches no licensing and fails.
        dados.setCnpj(cnpj());
        assertThatThrownBy(() -> service.processarDadosSimplesNacional(request))
                .isInstanceOf(SIGFacilServiceException.class).hasMessage("Solicitação não encontrada");
    }

    private ConsultaPreviaRequest consultaPrevia(String protocolo, Controle controle) {
        // The nome empresarial "Padaria " + protocolo is what the automatic-viability test expects
        // back as nome aprovado. The single principal activity uses the shared cnae.
        return ConsultaPreviaRequest.builder().controle(controle).consultaPrevia(DadosConsultaPrevia.builder().protocoloRedesim(protocolo)
                .nomeEmpresarial("Padaria " + protocolo).endereco(endereco())
                .atividades(List.of(DadosAtividade.builder().cnae(cnae.getCodigo()).principal(true).build())).build()).build();
    }

    /**
     * Takes the builder unbuilt so each test sets only the fields it varies. It always wraps it
     * with the órgão's controle.
     */
    private DadosDocumentoRequest documento(DadosDocumento.DadosDocumentoBuilder dados) {
        return DadosDocumentoRequest.builder().controle(controle()).dadosDocumento(dados.build()).build();
    }

    private static CancelamentoRequest cancelamento(String protocolo, LocalDateTime data) {
        // The motive is fixed at "Desistência", the value the cancellation test expects in both
        // observacoes and the cancelamento.
        return CancelamentoRequest.builder().cancelamentoSolicitacao(DadosCancelamentoSolicitacao.builder()
                .protocoloRedesim(protocolo).motivo("Desistência").data(data).build()).build();
    }

    private String fantasia(Integer id) {
        // Nome fantasia sits several levels down: empresa, then pessoa, then pessoa jurídica, read
        // from a freshly loaded solicitação.
        return carregar(id).getEmpresa().getPessoa().getPessoaJuridica().getNomeFantasia();
    }
}
