package br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004;

import br.com.zalleto.sia.abertura.integrador.empreendedor.ws.AutenticacaoRequestVo;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the br.com.zalleto.sia.abertura.integrador.empreendedor.ws.wse004 package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _ConfirmaRespostaPrefeitura_QNAME = new QName("http://ws.ie.gov.br/", "confirmaRespostaPrefeitura");
    private final static QName _ConfirmaRespostaPrefeituraResponse_QNAME = new QName("http://ws.ie.gov.br/", "confirmaRespostaPrefeituraResponse");
    private final static QName _InformaRecebimento_QNAME = new QName("http://ws.ie.gov.br/", "informaRecebimento");
    private final static QName _InformaRecebimentoResponse_QNAME = new QName("http://ws.ie.gov.br/", "informaRecebimentoResponse");
    private final static QName _InformaRecebimentoViabilidadeCancelada_QNAME = new QName("http://ws.ie.gov.br/", "informaRecebimentoViabilidadeCancelada");
    private final static QName _InformaRecebimentoViabilidadeCanceladaResponse_QNAME = new QName("http://ws.ie.gov.br/", "informaRecebimentoViabilidadeCanceladaResponse");
    private final static QName _RecuperaViabilidadePorProtocolo_QNAME = new QName("http://ws.ie.gov.br/", "recuperaViabilidadePorProtocolo");
    private final static QName _RecuperaViabilidadePorProtocoloResponse_QNAME = new QName("http://ws.ie.gov.br/", "recuperaViabilidadePorProtocoloResponse");
    private final static QName _RecuperaViabilidades_QNAME = new QName("http://ws.ie.gov.br/", "recuperaViabilidades");
    private final static QName _RecuperaViabilidadesCancelada_QNAME = new QName("http://ws.ie.gov.br/", "recuperaViabilidadesCancelada");
    private final static QName _RecuperaViabilidadesCanceladaResponse_QNAME = new QName("http://ws.ie.gov.br/", "recuperaViabilidadesCanceladaResponse");
    private final static QName _RecuperaViabilidadesResponse_QNAME = new QName("http://ws.ie.gov.br/", "recuperaViabilidadesResponse");
    /**
     * This fault element's local name starts with an uppercase letter, unlike the others. XML
     * names are case-sensitive, so it must stay exactly as written to match incoming documents.
     */
    private final static QName _IntegradorEstadualException_QNAME = new QName("http://ws.ie.gov.br/", "IntegradorEstadualException");

    /**
     * JAXB creates the registry reflectively when a context is built from this package, so the
     * public no-argument constructor must remain.
     */
    public ObjectFactory() {
    }
    /**
     * Each no-argument factory only calls the class constructor, so every field of the result
     * starts unset. For example, a new DadosEnderecoVo has all nine of its properties null.
     */
    public ConfirmaRespostaPrefeitura createConfirmaRespostaPrefeitura() {
        return new ConfirmaRespostaPrefeitura();
    }
    public ConfirmaRespostaPrefeituraResponse createConfirmaRespostaPrefeituraResponse() {
        return new ConfirmaRespostaPrefeituraResponse();
    }
    public InformaRecebimento createInformaRecebimento() {
        return new InformaRecebimento();
    }
    public InformaRecebimentoResponse createInformaRecebimentoResponse() {
        return new InformaRecebimentoResponse();
    }
    public InformaRecebimentoViabilidadeCancelada createInformaRecebimentoViabilidadeCancelada() {
        return new InformaRecebimentoViabilidadeCancelada();
    }
    public InformaRecebimentoViabilidadeCanceladaResponse createInformaRecebimentoViabilidadeCanceladaResponse() {
        return new InformaRecebimentoViabilidadeCanceladaResponse();
    }
    public RecuperaViabilidadePorProtocolo createRecuperaViabilidadePorProtocolo() {
        return new RecuperaViabilidadePorProtocolo();
    }
    public RecuperaViabilidadePorProtocoloResponse createRecuperaViabilidadePorProtocoloResponse() {
        return new RecuperaViabilidadePorProtocoloResponse();
    }
    public RecuperaViabilidades createRecuperaViabilidades() {
        return new RecuperaViabilidades();
    }
    public RecuperaViabilidadesCancelada createRecuperaViabilidadesCancelada() {
        return new RecuperaViabilidadesCancelada();
    }
    public RecuperaViabilidadesCanceladaResponse createRecuperaViabilidadesCanceladaResponse() {
        return new RecuperaViabilidadesCanceladaResponse();
    }
    public RecuperaViabilidadesResponse createRecuperaViabilidadesResponse() {
        return new RecuperaViabilidadesResponse();
    }
    /**
     * IntegradorEstadualException is built here like any other bound class. Its root element form
     * is the wrapper at the bottom of the class, under the uppercase-named QName.
     */
    public IntegradorEstadualException createIntegradorEstadualException() {
        return new IntegradorEstadualException();
    }
    /**
     * From here the factory covers the nested complex types. These are the ones that appear as
     * field types inside other bound classes, such as EnderecoVo inside DadosEnderecoVo, or
     * FormasAtuacaoVo and ListaTipoUnidadeVo inside DadosTipoUnidadeVo.
     */
    public Wse004RecuperaViabilidadePorProtocoloRequestVo createWse004RecuperaViabilidadePorProtocoloRequestVo() {
        return new Wse004RecuperaViabilidadePorProtocoloRequestVo();
    }
    /**
     * AutenticacaoRequestVo is imported from the parent package rather than declared in wse004.
     * Listing it here lets a context built from this registry also bind that outside class.
     */
    public AutenticacaoRequestVo createAutenticacaoRequestVo() {
        return new AutenticacaoRequestVo();
    }
    public RetornoViabilidadeEnderecoVo createRetornoViabilidadeEnderecoVo() {
        return new RetornoViabilidadeEnderecoVo();
    }
    public ViabilidadesVo createViabilidadesVo() {
        return new ViabilidadesVo();
    }
    public ViabilidadeVo createViabilidadeVo() {
        return new ViabilidadeVo();
    }
    public EventosVo createEventosVo() {
        return new EventosVo();
    }
    public OrgaoRegistroVo createOrgaoRegistroVo() {
        return new OrgaoRegistroVo();
    }
    public RequerenteVo createRequerenteVo() {
        return new RequerenteVo();
    }
    public DadosViabilidadeEnderecoVo createDadosViabilidadeEnderecoVo() {
        return new DadosViabilidadeEnderecoVo();
    }
    /**
     * Latitude and longitude in the returned object are Double wrappers left null. An absent
     * coordinate therefore stays absent in the XML instead of being written as 0.0, and callers
     * must null-check before unboxing.
     */
    public DadosEnderecoVo createDadosEnderecoVo() {
        return new DadosEnderecoVo();
    }
    public EnderecoVo createEnderecoVo() {
        return new EnderecoVo();
    }
    public DadosAtividadeEconomicaVo createDadosAtividadeEconomicaVo() {
        return new DadosAtividadeEconomicaVo();
    }
    public CnaeVo createCnaeVo() {
        return new CnaeVo();
    }
    public CnaeSecundarioVo createCnaeSecundarioVo() {
        return new CnaeSecundarioVo();
    }
    public DadosPerguntasVo createDadosPerguntasVo() {
        return new DadosPerguntasVo();
    }
    public PerguntaVo createPerguntaVo() {
        return new PerguntaVo();
    }
    /**
     * DadosTipoUnidadeVo has no setter for listaTipoUnidade, so callers fill it through
     * getListaTipoUnidade().add(item). That getter creates the ArrayList on its first call and
     * returns the same list afterwards, so an untouched object yields an empty list rather than
     * null.
     */
    public DadosTipoUnidadeVo createDadosTipoUnidadeVo() {
        return new DadosTipoUnidadeVo();
    }
    public FormasAtuacaoVo createFormasAtuacaoVo() {
        return new FormasAtuacaoVo();
    }
    public ListaTipoUnidadeVo createListaTipoUnidadeVo() {
        return new ListaTipoUnidadeVo();
    }
    public FormaAtuacaoVo createFormaAtuacaoVo() {
        return new FormaAtuacaoVo();
    }
    public DadosHorarioFuncionamentoVo createDadosHorarioFuncionamentoVo() {
        return new DadosHorarioFuncionamentoVo();
    }
    public HorarioFuncionamentoVo createHorarioFuncionamentoVo() {
        return new HorarioFuncionamentoVo();
    }
    public Wse004InformaRecebimentoRequestVo createWse004InformaRecebimentoRequestVo() {
        return new Wse004InformaRecebimentoRequestVo();
    }
    public WsRetornoVo createWsRetornoVo() {
        return new WsRetornoVo();
    }
    public Wse004RecuperaViabilidadesRequestVo createWse004RecuperaViabilidadesRequestVo() {
        return new Wse004RecuperaViabilidadesRequestVo();
    }
    public Wse004ConfirmaRespostaPrefeituraRequestVo createWse004ConfirmaRespostaPrefeituraRequestVo() {
        return new Wse004ConfirmaRespostaPrefeituraRequestVo();
    }
    public AnaliseEnderecoRequestVo createAnaliseEnderecoRequestVo() {
        return new AnaliseEnderecoRequestVo();
    }
    public CoordenadasVo createCoordenadasVo() {
        return new CoordenadasVo();
    }
    /**
     * These wrappers overload the no-argument factories by parameter count. Each one passes its
     * QName, the declared class and a null scope to JAXBElement. A null scope marks the element as
     * a global declaration, which lets the value be marshalled as a document root. The
     * annotation's namespace and name must equal the constant used in the body, as they do in all
     * 13 methods.
     */
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "confirmaRespostaPrefeitura")
    public JAXBElement<ConfirmaRespostaPrefeitura> createConfirmaRespostaPrefeitura(ConfirmaRespostaPrefeitura value) {
        return new JAXBElement<ConfirmaRespostaPrefeitura>(_ConfirmaRespostaPrefeitura_QNAME, ConfirmaRespostaPrefeitura.class, null, value);
    }
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "confirmaRespostaPrefeituraResponse")
    public JAXBElement<ConfirmaRespostaPrefeituraResponse> createConfirmaRespostaPrefeituraResponse(ConfirmaRespostaPrefeituraResponse value) {
        return new JAXBElement<ConfirmaRespostaPrefeituraResponse>(_ConfirmaRespostaPrefeituraResponse_QNAME, ConfirmaRespostaPrefeituraResponse.class, null, value);
    }
    /**
     * The argument is placed into the element unchanged and may be null. The wrapper itself
     * performs no validation, so any required fields must be set before marshalling.
     */
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "informaRecebimento")
    public JAXBElement<InformaRecebimento> createInformaRecebimento(InformaRecebimento value) {
        return new JAXBElement<InformaRecebimento>(_InformaRecebimento_QNAME, InformaRecebimento.class, null, value);
    }
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "informaRecebimentoResponse")
    public JAXBElement<InformaRecebimentoResponse> createInformaRecebimentoResponse(InformaRecebimentoResponse value) {
        return new JAXBElement<InformaRecebimentoResponse>(_InformaRecebimentoResponse_QNAME, InformaRecebimentoResponse.class, null, value);
    }
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "informaRecebimentoViabilidadeCancelada")
    public JAXBElement<InformaRecebimentoViabilidadeCancelada> createInformaRecebimentoViabilidadeCancelada(InformaRecebimentoViabilidadeCancelada value) {
        return new JAXBElement<InformaRecebimentoViabilidadeCancelada>(_InformaRecebimentoViabilidadeCancelada_QNAME, InformaRecebimentoViabilidadeCancelada.class, null, value);
    }
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "informaRecebimentoViabilidadeCanceladaResponse")
    public JAXBElement<InformaRecebimentoViabilidadeCanceladaResponse> createInformaRecebimentoViabilidadeCanceladaResponse(InformaRecebimentoViabilidadeCanceladaResponse value) {
        return new JAXBElement<InformaRecebimentoViabilidadeCanceladaResponse>(_InformaRecebimentoViabilidadeCanceladaResponse_QNAME, InformaRecebimentoViabilidadeCanceladaResponse.class, null, value);
    }
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "recuperaViabilidadePorProtocolo")
    public JAXBElement<RecuperaViabilidadePorProtocolo> createRecuperaViabilidadePorProtocolo(RecuperaViabilidadePorProtocolo value) {
        return new JAXBElement<RecuperaViabilidadePorProtocolo>(_RecuperaViabilidadePorProtocolo_QNAME, RecuperaViabilidadePorProtocolo.class, null, value);
    }
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "recuperaViabilidadePorProtocoloResponse")
    public JAXBElement<RecuperaViabilidadePorProtocoloResponse> createRecuperaViabilidadePorProtocoloResponse(RecuperaViabilidadePorProtocoloResponse value) {
        return new JAXBElement<RecuperaViabilidadePorProtocoloResponse>(_RecuperaViabilidadePorProtocoloResponse_QNAME, RecuperaViabilidadePorProtocoloResponse.class, null, value);
    }
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "recuperaViabilidades")
    public JAXBElement<RecuperaViabilidades> createRecuperaViabilidades(RecuperaViabilidades value) {
        return new JAXBElement<RecuperaViabilidades>(_RecuperaViabilidades_QNAME, RecuperaViabilidades.class, null, value);
    }
    /**
     * Request and response elements are declared separately, each with its own QName. Wrapping a
     * value with the wrong method produces a document with the other root name even though the
     * Java type still matches.
     */
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "recuperaViabilidadesCancelada")
    public JAXBElement<RecuperaViabilidadesCancelada> createRecuperaViabilidadesCancelada(RecuperaViabilidadesCancelada value) {
        return new JAXBElement<RecuperaViabilidadesCancelada>(_RecuperaViabilidadesCancelada_QNAME, RecuperaViabilidadesCancelada.class, null, value);
    }
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "recuperaViabilidadesCanceladaResponse")
    public JAXBElement<RecuperaViabilidadesCanceladaResponse> createRecuperaViabilidadesCanceladaResponse(RecuperaViabilidadesCanceladaResponse value) {
        return new JAXBElement<RecuperaViabilidadesCanceladaResponse>(_RecuperaViabilidadesCanceladaResponse_QNAME, RecuperaViabilidadesCanceladaResponse.class, null, value);
    }
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "recuperaViabilidadesResponse")
    public JAXBElement<RecuperaViabilidadesResponse> createRecuperaViabilidadesResponse(RecuperaViabilidadesResponse value) {
        return new JAXBElement<RecuperaViabilidadesResponse>(_RecuperaViabilidadesResponse_QNAME, RecuperaViabilidadesResponse.class, null, value);
    }
    /**
     * This wraps the exception type as the root element IntegradorEstadualException. Code that
     * builds or reads this element goes through this declaration, so its name must keep the exact
     * casing used in the constant.
     */
    @XmlElementDecl(namespace = "http://ws.ie.gov.br/", name = "IntegradorEstadualException")
    public JAXBElement<IntegradorEstadualException> createIntegradorEstadualException(IntegradorEstadualException value) {
        return new JAXBElement<IntegradorEstadualException>(_IntegradorEstadualException_QNAME, IntegradorEstadualException.class, null, value);
    }
}
