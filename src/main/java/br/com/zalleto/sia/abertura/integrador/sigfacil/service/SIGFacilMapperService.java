/*
 * Builds and updates Solicitacao trees from SIGFacil payloads. The public entry points create a
 * request through novaSolicitacao, or take a stored one, and then run the shared apply steps for
 * company, address, activities, people and events, each merging into the request's existing
 * collections. Lookups go through IntegradorSolicitacaoService, CnaeService and OrgaoService. A
 * missing organ, enquadramento, natureza jurídica, TipoInscricao or CNAE throws
 * SIGFacilServiceException, whereas unknown event codes are dropped and unknown street types or
 * municipalities fall back. Nothing here saves entities; callers persist the returned Solicitacao.
 */
package br.com.zalleto.sia.abertura.integrador.sigfacil.service;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.abertura.MunicipioDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.NaturezaJuridicaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.SolicitacaoEventoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.TipoLogradouroDTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.ObjectState;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.StatusSolicitacao;
import br.com.zalleto.sia.abertura.application.enums.TipoContato;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoImovel;
import br.com.zalleto.sia.abertura.application.enums.TipoPessoa;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.enums.TipoSolicitacao;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.model.Empresa;
import br.com.zalleto.sia.abertura.application.model.Endereco;
import br.com.zalleto.sia.abertura.application.model.EventoRedesim;
import br.com.zalleto.sia.abertura.application.model.NaturezaJuridica;
import br.com.zalleto.sia.abertura.application.model.Orgao;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.PessoaContato;
import br.com.zalleto.sia.abertura.application.model.PessoaFisica;
import br.com.zalleto.sia.abertura.application.model.PessoaJuridica;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAnexo;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEvento;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;
import br.com.zalleto.sia.abertura.application.model.TipoInscricao;
import br.com.zalleto.sia.abertura.application.service.CnaeService;
import br.com.zalleto.sia.abertura.application.service.OrgaoService;
import br.com.zalleto.sia.abertura.integrador.IntegradorSolicitacaoService;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosArquivo;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosAtividade;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosEndereco;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.DadosPessoa;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws01Consultaprevia.DadosConsultaPrevia;
import br.com.zalleto.sia.abertura.integrador.sigfacil.dto.ws02Empresa.DadosSolicitacao;
import br.com.zalleto.sia.abertura.integrador.sinq.enums.QualificacaoSocio;
import br.com.zalleto.sia.abertura.util.DocumentoUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Turns the Junta's payloads into the Solicitacao entity tree. Reference data (CNAE, street type,
 * municipality, registration type, legal nature, size, RedeSim events) is resolved locally. The
 * same steps fill a new request and update an existing one: children are matched and updated in
 * place, new ones are added, and nothing is removed (Solicitacao has no orphanRemoval).
 */
@Service
public class SIGFacilMapperService {

    /**
     * Source of the enquadramento, natureza jurídica, TipoInscricao, municipality, street type and
     * RedeSim event lookups.
     */
    private final IntegradorSolicitacaoService integradorSolicitacaoService;

    /**
     * Resolves CNAE codes in buscarCnae.
     */
    private final CnaeService cnaeService;

    /**
     * Used only to find the orgao of a new licenciamento.
     */
    private final OrgaoService orgaoService;

    /**
     * Constructor injection lets Spring wire the three final dependencies; the service keeps no
     * other state.
     */
    public SIGFacilMapperService(final IntegradorSolicitacaoService integradorSolicitacaoService,
                                 final CnaeService cnaeService,
                                 final OrgaoService orgaoService) {
        this.integradorSolicitacaoService = integradorSolicitacaoService;
        this.cnaeService = cnaeService;
        this.orgaoService = orgaoService;
    }

    /**
     * A new viabilidade. The RedeSim protocol is stored as both protocoloRedesim and
     * protocoloViabilidade, since lookups use one or the other.
     */
    public Solicitacao processarSolicitacaoViabilidade(final DadosConsultaPrevia dados, final Orgao orgao) {
        // The request starts in ANALISE with a fresh juridical company Pessoa; a null request date
        // becomes now.
        final Solicitacao solicitacao = novaSolicitacao(TipoSolicitacao.VIABILIDADE, dados.getProtocoloRedesim(), dados.getDataSolicitacao(), orgao);
        solicitacao.setProtocoloViabilidade(dados.getProtocoloRedesim());

        aplicarEmpresa(solicitacao, dados.getCnpj(), dados.getNomeEmpresarial(), dados.getNaturezaJuridica());
        aplicarEndereco(solicitacao, dados.getEndereco());
        aplicarAtividades(solicitacao, dados.getAtividades());
        // buscarEventos drops unknown and repeated codes before aplicarEventos links them; here
        // the events do not change the type, which stays VIABILIDADE.
        aplicarEventos(solicitacao, buscarEventos(dados.getEventos()));
        // Only the applicant is linked for a viability; partners and accountant are not read from
        // WS01.
        aplicarPessoa(solicitacao, dados.getSolicitante(), TipoRelacionamento.SOLICITANTE);
        return solicitacao;
    }

    /**
     * A new licenciamento for the orgao in controle. Its type comes from the RedeSim events:
     * ENCERRAMENTO wins over ABERTURA, which wins over ALTERACAO; without a known event it is an
     * ABERTURA.
     */
    public Solicitacao processarLicenciamento(final DadosSolicitacao dados, final Long controleCodigo) {
        // controleCodigo selects the orgao; an unknown one throws before anything is built.
        final Orgao orgao = orgaoService.findById(controleCodigo)
                .orElseThrow(() -> new SIGFacilServiceException("Órgão não encontrado: " + controleCodigo));

        // Events are resolved once and used both for the type and for the links. Example: codes
        // resolving to ABERTURA and ALTERACAO give ABERTURA, while ALTERACAO alone gives
        // ALTERACAO.
        final List<SolicitacaoEventoDTO> eventos = buscarEventos(dados.getEventos());
        final Solicitacao solicitacao = novaSolicitacao(tipoPelosEventos(eventos), dados.getCodigoProtocoloRedesim(), dados.getDataSolicitacao(), orgao);

        preencherLicenciamento(dados, solicitacao);
        aplicarEventos(solicitacao, eventos);
        return solicitacao;
    }

    /**
     * Applies a resent licenciamento to the stored one and returns the same instance. Type,
     * status and orgao are kept.
     */
    public Solicitacao atualizarLicenciamento(final DadosSolicitacao dados, final Solicitacao solicitacao) {
        // Runs the same fill steps as for a new request, so absent values keep stored ones and
        // children are merged rather than replaced.
        preencherLicenciamento(dados, solicitacao);
        // New events are appended; events no longer sent stay linked, and the type is not
        // recomputed from them.
        aplicarEventos(solicitacao, buscarEventos(dados.getEventos()));
        // Audit fields record the default user and the current time of the update.
        solicitacao.setLoginAlteracao(Constants.USUARIO_DEFAULT);
        solicitacao.setDataAlteracao(LocalDateTime.now());
        return solicitacao;
    }

    /**
     * Files without a URL are dropped. The request id is set when they are saved.
     */
    public List<SolicitacaoAnexo> processarAnexos(final List<DadosArquivo> arquivos) {
        // A missing arquivos key yields an empty list rather than null.
        if (arquivos == null) {
            return new ArrayList<>();
        }
        // Only url and nome are copied; for example, three files where one has a blank url give
        // two anexos.
        return arquivos.stream()
                .filter(arquivo -> StringUtils.isNotBlank(arquivo.getUrl()))
                .map(arquivo -> SolicitacaoAnexo.builder()
                        .url(arquivo.getUrl())
                        .nome(arquivo.getNome())
                        .build())
                .collect(Collectors.toList());
    }

    /**
     * Creates an unsaved request whose company is a new juridical Pessoa; callers then fill it
     * through the apply steps.
     */
    private Solicitacao novaSolicitacao(final TipoSolicitacao tipo, final String protocolo, final LocalDateTime dataSolicitacao, final Orgao orgao) {
        // The Pessoa and its PessoaJuridica point at each other, so both sides of the relation are
        // set here.
        final Pessoa pessoa = Pessoa.builder().tipo(TipoPessoa.JURIDICA).build();
        pessoa.setPessoaJuridica(PessoaJuridica.builder().pessoa(pessoa).build());

        // Every new request starts in ANALISE, whatever its type.
        return Solicitacao.builder()
                .tipoSolicitacao(tipo)
                .protocoloRedesim(protocolo)
                .status(StatusSolicitacao.ANALISE)
                .dataSolicitacao(Optional.ofNullable(dataSolicitacao).orElseGet(LocalDateTime::now))
                .orgao(orgao)
                .empresa(Empresa.builder().pessoa(pessoa).build())
                .build();
    }

    /**
     * Company scalars are written only when present, so a resend that omits them keeps stored
     * values; the address, when sent, is rewritten field by field.
     */
    private void preencherLicenciamento(final DadosSolicitacao dados, final Solicitacao solicitacao) {
        // A blank viability protocol keeps the stored one.
        if (StringUtils.isNotBlank(dados.getProtocoloViabilidade())) {
            solicitacao.setProtocoloViabilidade(dados.getProtocoloViabilidade());
        }

        // Runs first so the PessoaJuridica read below exists, even on a stored request that had
        // none.
        aplicarEmpresa(solicitacao, dados.getCnpj(), dados.getNomeEmpresarial(), dados.getNaturezaJuridica());

        final Empresa empresa = solicitacao.getEmpresa();
        final PessoaJuridica pessoaJuridica = empresa.getPessoa().getPessoaJuridica();
        // These are null checks, not blank checks, so an empty string does replace the stored nome
        // fantasia or NIRE.
        if (dados.getNomeFantasia() != null) {
            pessoaJuridica.setNomeFantasia(dados.getNomeFantasia());
        }
        if (dados.getNire() != null) {
            pessoaJuridica.setNroRegistro(dados.getNire());
        }
        // An unknown enquadramento code aborts the whole mapping with SIGFacilServiceException.
        if (dados.getEnquadramento() != null) {
            pessoaJuridica.setEnquadramento(integradorSolicitacaoService.findEnquadramentoByCod(dados.getEnquadramento())
                    .orElseThrow(() -> new SIGFacilServiceException("Enquadramento não encontrado: " + dados.getEnquadramento())));
        }
        if (dados.getCapitalSocial() != null) {
            empresa.setCapitalSocial(dados.getCapitalSocial());
        }
        if (dados.getDataInicioAtividades() != null) {
            empresa.setInicioAtividades(dados.getDataInicioAtividades());
        }
        // Contacts are only ever added, so a changed email sits beside the old one.
        incluirContato(empresa.getPessoa(), TipoContato.EMAIL, dados.getEmail());
        incluirContato(empresa.getPessoa(), TipoContato.TELEFONE, dados.getTelefone());

        aplicarEndereco(solicitacao, dados.getEndereco());
        aplicarAtividades(solicitacao, dados.getAtividades());
        // Each partner is matched within SOCIO only, so a document that is also the applicant's
        // gets a separate SOLICITANTE link.
        if (dados.getSocios() != null) {
            dados.getSocios().forEach(socio -> aplicarPessoa(solicitacao, socio, TipoRelacionamento.SOCIO));
        }
        aplicarPessoa(solicitacao, dados.getContador(), TipoRelacionamento.CONTADOR);
        aplicarPessoa(solicitacao, dados.getSolicitante(), TipoRelacionamento.SOLICITANTE);
    }

    /**
     * The company is always a pessoa jurídica. Absent values leave the stored ones.
     */
    private void aplicarEmpresa(final Solicitacao solicitacao, final String cnpj, final String nome, final Integer naturezaJuridica) {
        // Requests built by novaSolicitacao always have a PessoaJuridica; this check covers stored
        // requests without one.
        final Pessoa pessoa = solicitacao.getEmpresa().getPessoa();
        if (pessoa.getPessoaJuridica() == null) {
            pessoa.setPessoaJuridica(PessoaJuridica.builder().pessoa(pessoa).build());
        }

        // Normalized once and written to both the request and the company Pessoa, so the two stay
        // in step.
        final String documento = DocumentoUtils.normalizar(cnpj);
        if (StringUtils.isNotBlank(documento)) {
            solicitacao.setCnpj(documento);
            pessoa.setDocumento(documento);
        }
        if (StringUtils.isNotBlank(nome)) {
            pessoa.setNome(nome);
        }
        if (naturezaJuridica != null) {
            // findNaturezaJuridicaById returns a value or null, hence Optional.ofNullable to turn
            // null into the not-found error.
            final NaturezaJuridicaDTO natureza = Optional.ofNullable(integradorSolicitacaoService.findNaturezaJuridicaById(naturezaJuridica))
                    .orElseThrow(() -> new SIGFacilServiceException("Natureza jurídica não encontrada: " + naturezaJuridica));
            // The DTO is copied into a new NaturezaJuridica carrying its id, codigo and descricao.
            pessoa.getPessoaJuridica().setNaturezaJuridica(NaturezaJuridica.builder()
                    .id(natureza.getId())
                    .codigo(natureza.getCodigo())
                    .descricao(natureza.getDescricao())
                    .build());
        }
    }

    /**
     * The establishment address becomes the principal VIABILIDADE address. A property without
     * registration also gets an IRREGULAR copy, from which the CADASTRO address is derived later.
     */
    private void aplicarEndereco(final Solicitacao solicitacao, final DadosEndereco dados) {
        // A missing address leaves all stored addresses as they are.
        if (dados == null) {
            return;
        }

        // A null tipo_inscricao is allowed; a non-null code with no match throws.
        final TipoInscricao tipoInscricao = Optional.ofNullable(dados.getTipoInscricao())
                .map(codigo -> integradorSolicitacaoService.findTipoInscricaoByCod(codigo)
                        .orElseThrow(() -> new SIGFacilServiceException("Tipo de inscrição não encontrado: " + codigo)))
                .orElse(null);

        // The TipoInscricao's own TipoImovel wins; otherwise a blank registration means
        // SEM_REGULARIZACAO and any other means URBANO. Example: no tipo_inscricao with
        // registration "123" gives URBANO, and with a blank one gives SEM_REGULARIZACAO.
        final TipoImovel tipoImovel;
        if (tipoInscricao != null && tipoInscricao.getTipoImovel() != null) {
            tipoImovel = tipoInscricao.getTipoImovel();
        } else {
            tipoImovel = StringUtils.isBlank(dados.getInscricaoImobiliaria()) ? TipoImovel.SEM_REGULARIZACAO : TipoImovel.URBANO;
        }

        // Found by type and principal flag, so a resend rewrites the same row instead of adding
        // another.
        final SolicitacaoEndereco viabilidade = enderecoDoTipo(solicitacao, TipoEndereco.VIABILIDADE, SimNao.SIM);
        viabilidade.setTipoImovel(tipoImovel);
        viabilidade.setTipoInscricao(tipoInscricao);
        viabilidade.setInscricao(dados.getInscricaoImobiliaria());
        preencherEndereco(viabilidade.getEndereco(), dados);

        // A later resend with a registration leaves any IRREGULAR copy made earlier in place,
        // since nothing is removed.
        if (tipoImovel == TipoImovel.SEM_REGULARIZACAO) {
            final SolicitacaoEndereco irregular = enderecoDoTipo(solicitacao, TipoEndereco.IRREGULAR, SimNao.NAO);
            irregular.setTipoImovel(tipoImovel);
            preencherEndereco(irregular.getEndereco(), dados);
        }
    }

    /**
     * The stored address of the type, or a new one added to the request.
     */
    private SolicitacaoEndereco enderecoDoTipo(final Solicitacao solicitacao, final TipoEndereco tipo, final SimNao principal) {
        // If several rows share the type and principal flag, only the first is used.
        final SolicitacaoEndereco solicitacaoEndereco = solicitacao.getEnderecos().stream()
                .filter(e -> e.getTipoEndereco() == tipo && e.getPrincipal() == principal)
                .findFirst()
                .orElseGet(() -> {
                    final SolicitacaoEndereco novo = SolicitacaoEndereco.builder()
                            .tipoEndereco(tipo)
                            .principal(principal)
                            .build();
                    // Added through incluirEndereco, unlike activities and people, which are
                    // appended to their lists with the back-reference set here.
                    solicitacao.incluirEndereco(novo);
                    return novo;
                });
        // A stored row may lack its Endereco; one is created so preencherEndereco always has a
        // target.
        if (solicitacaoEndereco.getEndereco() == null) {
            solicitacaoEndereco.setEndereco(Endereco.builder().build());
        }
        return solicitacaoEndereco;
    }

    /**
     * An unknown street type keeps the abbreviation as text. A missing or unknown IBGE code means
     * the local municipality.
     */
    private void preencherEndereco(final Endereco endereco, final DadosEndereco dados) {
        // Both lookups run before any field is written; municipio is dereferenced below, so
        // makeMunicipioByIbge must return a value even for a null code.
        final MunicipioDTO municipio = integradorSolicitacaoService.makeMunicipioByIbge(dados.getCodigoMunicipio());
        final TipoLogradouroDTO tipoLogradouro = integradorSolicitacaoService.findTipoLogByAbrev(dados.getTipoLogradouro());

        // Only digits are kept, e.g. "58400-000" becomes "58400000"; a null cep stays null.
        endereco.setCep(StringUtils.getDigits(dados.getCep()));
        // Only the id is filled; the entity reference is set to null on the next line.
        endereco.setIdTipoLogradouro(tipoLogradouro != null ? tipoLogradouro.getId() : null);
        endereco.setTipoLogradouro(null);
        // Example: an abbreviation that is found stores its descricao, while "XYZ" with no match
        // is stored as "XYZ".
        endereco.setTipoLogra(tipoLogradouro != null ? tipoLogradouro.getDescricao() : dados.getTipoLogradouro());
        endereco.setLogradouro(dados.getLogradouro());
        endereco.setNumero(dados.getNumero());
        endereco.setComplemento(dados.getComplemento());
        endereco.setBairro(dados.getBairro());
        endereco.setIdMunicipio(municipio.getId());
        // As with the street type, only the municipality id is filled and the reference is set to
        // null, with name and UF copied as text.
        endereco.setMunicipio(null);
        endereco.setNomeMunicipio(municipio.getNome());
        endereco.setUf(municipio.getUf());
        // SIM only when the resolved municipality is the configured one, which is also what the
        // fallback for an unknown code yields.
        endereco.setNoMunicipio(SimNao.of(Objects.equals(municipio.getId(), Constants.APP_CONFIG.getMunicipio().getId())));
    }

    /**
     * Every activity is a CNAE activity (auxiliar NAO), so the viability risk analysis covers
     * them all. An activity already stored with the same CNAE is updated instead of repeated.
     */
    private void aplicarAtividades(final Solicitacao solicitacao, final List<DadosAtividade> atividades) {
        // A null list keeps the stored activities; an empty one does too, since nothing is
        // removed.
        if (atividades == null) {
            return;
        }
        atividades.forEach(dados -> {
            // Resolved before matching, so an unknown CNAE throws even if an activity with it is
            // already stored.
            final Cnae cnae = buscarCnae(dados.getCnae());
            // Matched by CNAE id; two entries with the same CNAE in one payload end up on one
            // activity, with the last entry's flags.
            final SolicitacaoAtividade atividade = solicitacao.getAtividades().stream()
                    .filter(a -> a.getCnae() != null && Objects.equals(a.getCnae().getId(), cnae.getId()))
                    .findFirst()
                    .orElseGet(() -> {
                        final SolicitacaoAtividade nova = SolicitacaoAtividade.builder()
                                .cnae(cnae)
                                .descricao(cnae.getDescricao())
                                .auxiliar(SimNao.NAO)
                                .solicitacao(solicitacao)
                                .build();
                        solicitacao.getAtividades().add(nova);
                        return nova;
                    });
            // Both flags are rewritten on every pass, for new and matched activities alike.
            atividade.setPrincipal(SimNao.of(dados.isPrincipal()));
            // null and TRUE both give SIM; only an explicit false gives NAO.
            atividade.setExerceNoLocal(SimNao.of(!Boolean.FALSE.equals(dados.getExerceNoLocal())));
        });
    }

    /**
     * The code is trimmed and wrapped in a throwaway SolicitacaoAtividade because
     * cnaeService.buscarCnae takes one; a blank code skips the lookup and ends in the same
     * not-found error.
     */
    private Cnae buscarCnae(final String codigo) {
        final Cnae cnae = StringUtils.isBlank(codigo) ? null : cnaeService.buscarCnae(SolicitacaoAtividade.builder()
                .cnae(Cnae.builder().codigo(codigo.trim()).build())
                .build());
        if (cnae == null) {
            throw new SIGFacilServiceException("CNAE não encontrado: " + codigo);
        }
        return cnae;
    }

    /**
     * People without a document are ignored. A person already linked with the same document and
     * relation is updated instead of repeated.
     */
    private void aplicarPessoa(final Solicitacao solicitacao, final DadosPessoa dados, final TipoRelacionamento tipoRelacionamento) {
        // A missing block or a blank document is skipped without error.
        if (dados == null || StringUtils.isBlank(dados.getCpfCnpj())) {
            return;
        }
        // Normalized by DocumentoUtils so the match below compares the same form as stored
        // documents.
        final String documento = DocumentoUtils.normalizar(dados.getCpfCnpj());

        // Matched on relation and document together, so one person holding several relations gets
        // one link per relation.
        final SolicitacaoPessoa solicitacaoPessoa = solicitacao.getPessoas().stream()
                .filter(p -> p.getTipoRelacionamento() == tipoRelacionamento
                        && p.getPessoa() != null && Objects.equals(p.getPessoa().getDocumento(), documento))
                .findFirst()
                .orElseGet(() -> {
                    // New links are not principal and are marked INSERTED through objectState.
                    final SolicitacaoPessoa nova = SolicitacaoPessoa.builder()
                            .tipoRelacionamento(tipoRelacionamento)
                            .principal(SimNao.NAO)
                            .pessoa(novaPessoa(documento))
                            .objectState(ObjectState.INSERTED)
                            .solicitacao(solicitacao)
                            .build();
                    solicitacao.getPessoas().add(nova);
                    return nova;
                });

        // Name, qualification and start date overwrite stored values only when present.
        if (StringUtils.isNotBlank(dados.getNome())) {
            solicitacaoPessoa.getPessoa().setNome(dados.getNome());
        }
        if (dados.getQualificacao() != null) {
            solicitacaoPessoa.setQualificacao(QualificacaoSocio.normalizarCodigo(dados.getQualificacao()));
        }
        if (dados.getDataInicio() != null) {
            solicitacaoPessoa.setDataInicio(dados.getDataInicio());
        }
        incluirContato(solicitacaoPessoa.getPessoa(), TipoContato.EMAIL, dados.getEmail());
        incluirContato(solicitacaoPessoa.getPessoa(), TipoContato.TELEFONE, dados.getTelefone());
    }

    /**
     * More than 11 characters in the document means a company.
     */
    private Pessoa novaPessoa(final String documento) {
        final Pessoa pessoa = Pessoa.builder().documento(documento).build();
        // Compared against the normalized length: 14 characters give JURIDICA with a
        // PessoaJuridica, 11 give FISICA with a PessoaFisica.
        if (documento.length() > DocumentoUtils.TAMANHO_CPF) {
            pessoa.setTipo(TipoPessoa.JURIDICA);
            pessoa.setPessoaJuridica(PessoaJuridica.builder().pessoa(pessoa).build());
        } else {
            pessoa.setTipo(TipoPessoa.FISICA);
            pessoa.setPessoaFisica(PessoaFisica.builder().pessoa(pessoa).build());
        }
        return pessoa;
    }

    /**
     * Blank values and contacts the person already has are skipped.
     */
    private void incluirContato(final Pessoa pessoa, final TipoContato tipo, final String contato) {
        // The duplicate test compares the trimmed value exactly and within the same type, so " a@b
        // " matches a stored "a@b" but a different letter case does not.
        if (StringUtils.isBlank(contato)
                || pessoa.getContatos().stream().anyMatch(c -> c.getTipo() == tipo && Objects.equals(c.getContato(), contato.trim()))) {
            return;
        }
        // The contact is stored trimmed and points back to its Pessoa.
        pessoa.getContatos().add(PessoaContato.builder()
                .tipo(tipo)
                .contato(contato.trim())
                .pessoa(pessoa)
                .build());
    }

    /**
     * Unknown event codes are skipped.
     */
    private List<SolicitacaoEventoDTO> buscarEventos(final List<Integer> codigos) {
        // A null list yields no events.
        if (codigos == null) {
            return new ArrayList<>();
        }
        // Nulls and repeats are removed before lookup, so each code hits the service once; e.g.
        // [3, null, 3, 99] with 99 unknown gives one event.
        return codigos.stream()
                .filter(Objects::nonNull)
                .distinct()
                .map(integradorSolicitacaoService::findSolicitacaoEventoByCod)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * An empty list, as when every code was unknown, falls through to ABERTURA.
     */
    private static TipoSolicitacao tipoPelosEventos(final List<SolicitacaoEventoDTO> eventos) {
        final List<TipoSolicitacao> tipos = eventos.stream()
                .map(e -> e.getEventoRedesim().getTipoSolicitacao())
                .collect(Collectors.toList());
        if (tipos.contains(TipoSolicitacao.ENCERRAMENTO)) {
            return TipoSolicitacao.ENCERRAMENTO;
        }
        // Example: {ALTERACAO} gives ALTERACAO, {ABERTURA, ALTERACAO} gives ABERTURA, and any list
        // holding ENCERRAMENTO gives ENCERRAMENTO; other types also end as ABERTURA.
        if (!tipos.contains(TipoSolicitacao.ABERTURA) && tipos.contains(TipoSolicitacao.ALTERACAO)) {
            return TipoSolicitacao.ALTERACAO;
        }
        return TipoSolicitacao.ABERTURA;
    }

    /**
     * Events already on the request are not repeated.
     */
    private void aplicarEventos(final Solicitacao solicitacao, final List<SolicitacaoEventoDTO> eventos) {
        // Compared by EventoRedesim id. The stream is lazy, so an event added by forEach is seen
        // by the filter of the next one, and two codes resolving to one event id still give one
        // link; each new link gets a fresh EventoRedesim copied from the DTO's id, descricao and
        // type.
        eventos.stream()
                .map(SolicitacaoEventoDTO::getEventoRedesim)
                .filter(evento -> solicitacao.getEventos().stream()
                        .noneMatch(e -> e.getEventoRedesim() != null && Objects.equals(e.getEventoRedesim().getId(), evento.getId())))
                .forEach(evento -> solicitacao.getEventos().add(SolicitacaoEvento.builder()
                        .eventoRedesim(EventoRedesim.builder()
                                .id(evento.getId())
                                .descricao(evento.getDescricao())
                                .tipoSolicitacao(evento.getTipoSolicitacao())
                                .build())
                        .solicitacao(solicitacao)
                        .build()));
    }
}
