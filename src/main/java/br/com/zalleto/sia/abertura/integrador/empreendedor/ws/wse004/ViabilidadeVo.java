/*
 * JAXB value object for one viabilidade, reached from RetornoViabilidadeEnderecoVo and from each
 * entry of ViabilidadesVo. It groups the protocol string with nested objects for events, registry
 * office, applicant, address, economic activity, questions, unit type and operating hours. Every
 * field is plain data filled by unmarshalling, and nothing here validates, derives or defaults a
 * value.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One viabilidade request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "viabilidadeVo", namespace = "http://ws.ie.gov.br/", propOrder = {
    "protocolo",
    "eventos",
    "orgaoRegistro",
    "requerente",
    "dadosViabilidadeEndereco",
    "dadosAtividadeEconomica",
    "dadosPerguntas",
    "dadosTipoUnidade",
    "dadosHorarioFuncionamento"
})
public class ViabilidadeVo {

    // The request types Wse004InformaRecebimentoRequestVo,
    // Wse004RecuperaViabilidadePorProtocoloRequestVo and Wse004ConfirmaRespostaPrefeituraRequestVo
    // each carry a protocolo string of the same kind.
    protected String protocolo;
    // propOrder fixes the element order when marshalling. A new field must also be listed there,
    // or JAXB rejects the class when the context is built.
    protected EventosVo eventos;
    protected OrgaoRegistroVo orgaoRegistro;
    // A nested object stays null when its element is absent, so a caller must check each one
    // before chaining, for example getRequerente().getCpf().
    protected RequerenteVo requerente;
    // The address, activity, question, unit-type and hours groups are separate types, so a change
    // to one of them touches only that nested object.
    protected DadosViabilidadeEnderecoVo dadosViabilidadeEndereco;
    protected DadosAtividadeEconomicaVo dadosAtividadeEconomica;
    protected DadosPerguntasVo dadosPerguntas;
    protected DadosTipoUnidadeVo dadosTipoUnidade;
    protected DadosHorarioFuncionamentoVo dadosHorarioFuncionamento;

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public EventosVo getEventos() {
        return eventos;
    }

    public void setEventos(EventosVo value) {
        this.eventos = value;
    }

    public OrgaoRegistroVo getOrgaoRegistro() {
        return orgaoRegistro;
    }

    public void setOrgaoRegistro(OrgaoRegistroVo value) {
        this.orgaoRegistro = value;
    }

    public RequerenteVo getRequerente() {
        return requerente;
    }

    public void setRequerente(RequerenteVo value) {
        this.requerente = value;
    }

    public DadosViabilidadeEnderecoVo getDadosViabilidadeEndereco() {
        return dadosViabilidadeEndereco;
    }

    public void setDadosViabilidadeEndereco(DadosViabilidadeEnderecoVo value) {
        this.dadosViabilidadeEndereco = value;
    }

    public DadosAtividadeEconomicaVo getDadosAtividadeEconomica() {
        return dadosAtividadeEconomica;
    }

    public void setDadosAtividadeEconomica(DadosAtividadeEconomicaVo value) {
        this.dadosAtividadeEconomica = value;
    }

    public DadosPerguntasVo getDadosPerguntas() {
        return dadosPerguntas;
    }

    public void setDadosPerguntas(DadosPerguntasVo value) {
        this.dadosPerguntas = value;
    }

    public DadosTipoUnidadeVo getDadosTipoUnidade() {
        return dadosTipoUnidade;
    }

    public void setDadosTipoUnidade(DadosTipoUnidadeVo value) {
        this.dadosTipoUnidade = value;
    }

    public DadosHorarioFuncionamentoVo getDadosHorarioFuncionamento() {
        return dadosHorarioFuncionamento;
    }

    public void setDadosHorarioFuncionamento(DadosHorarioFuncionamentoVo value) {
        this.dadosHorarioFuncionamento = value;
    }

}
