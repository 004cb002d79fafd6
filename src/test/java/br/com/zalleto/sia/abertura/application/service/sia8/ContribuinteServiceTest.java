/*
 * Writes taxpayers into SIA8 through ContribuinteService and reads them back to check what was
 * stored. It covers legal and natural persons built from an opening request, updates of existing
 * records under the same code, refusal of type mismatches, and direct person synchronization.
 * Every document comes from one counter, so each run uses fresh numbers. Most tests chain calls,
 * and a later call must find what an earlier one created. One test builds the service with a
 * mocked client to show that a failed read prevents a duplicate insert.
 */
package br.com.zalleto.sia.abertura.application.service.sia8;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.com.zalleto.sia.abertura.application.client.sia8.CidadesClient;
import br.com.zalleto.sia.abertura.application.client.sia8.ContribuinteClient;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuinteRel;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintes;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintesContato;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintesInsercao;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrContribuintesJuridica;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrEnderecos;
import br.com.zalleto.sia.abertura.application.enums.SimNao;
import br.com.zalleto.sia.abertura.application.enums.TipoContato;
import br.com.zalleto.sia.abertura.application.enums.TipoEndereco;
import br.com.zalleto.sia.abertura.application.enums.TipoISSQN;
import br.com.zalleto.sia.abertura.application.enums.TipoPessoa;
import br.com.zalleto.sia.abertura.application.enums.TipoRelacionamento;
import br.com.zalleto.sia.abertura.application.exception.ZalletoException;
import br.com.zalleto.sia.abertura.application.model.Empresa;
import br.com.zalleto.sia.abertura.application.model.Endereco;
import br.com.zalleto.sia.abertura.application.model.Pessoa;
import br.com.zalleto.sia.abertura.application.model.PessoaContato;
import br.com.zalleto.sia.abertura.application.model.PessoaEndereco;
import br.com.zalleto.sia.abertura.application.model.PessoaFisica;
import br.com.zalleto.sia.abertura.application.model.PessoaJuridica;
import br.com.zalleto.sia.abertura.application.model.Solicitacao;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoEndereco;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoPessoa;
import br.com.zalleto.sia.abertura.support.IntegrationTest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Taxpayers written into the SIA8 stand-in; documents are unique per run.
 */
class ContribuinteServiceTest extends IntegrationTest {

    /**
     * The counter is seeded from the clock. Millis modulo 100,000,000 times 1000 stays below
     * 10^11, so the values fit 11 digits; for example, millis ending in 12345678 give 12345678000,
     * and each draw adds one. Seeds a millisecond apart differ by 1000, so two runs overlap only
     * after that many documents.
     */
    private static final AtomicLong SEQUENCIA = new AtomicLong(System.currentTimeMillis() % 100_000_000L * 1000);

    @Autowired
    private ContribuinteService service;
    @Autowired
    private CidadesClient cidadesClient;

    private static String cpf() {
        // The counter value is zero-padded to 11 digits. It has the length of a CPF but is not
        // computed as a valid one.
        return String.format("%011d", SEQUENCIA.incrementAndGet());
    }

    private static String cnpj() {
        // A 9 prefix plus 13 padded digits gives a 14-character value that never starts with a
        // zero.
        return "9" + String.format("%013d", SEQUENCIA.incrementAndGet());
    }

    private static PessoaContato contato(TipoContato tipo, String contato) {
        return PessoaContato.builder().tipo(tipo).contato(contato).build();
    }

    /**
     * All addresses share the same street data and only the number varies, so tests can tell which
     * address was updated by its number.
     */
    private static Endereco endereco(String numero) {
        return Endereco.builder().cep("14015040").logradouro("São Sebastião").numero(numero)
                .bairro("Centro").codLog(201).codBai(11).build();
    }

    /**
     * Builds a request that always has both legal and natural person parts, one principal
     * registration address numbered 350, and a state registration of IE plus the document. The
     * contacts go into a mutable HashSet.
     */
    private static Solicitacao solicitacao(String documento, String nome, TipoPessoa tipo, PessoaContato... contatos) {
        Pessoa pessoa = Pessoa.builder().documento(documento).nome(nome).tipo(tipo)
                .pessoaJuridica(PessoaJuridica.builder().nomeFantasia("Fantasia " + nome).build())
                .pessoaFisica(PessoaFisica.builder().build())
                .contatos(new HashSet<>(List.of(contatos))).build();
        SolicitacaoEndereco cadastro = SolicitacaoEndereco.builder().tipoEndereco(TipoEndereco.CADASTRO)
                .principal(SimNao.SIM).endereco(endereco("350")).build();
        return Solicitacao.builder()
                .empresa(Empresa.builder().inscricaoEstadual("IE" + documento).pessoa(pessoa).build())
                .enderecos(new HashSet<>(Set.of(cadastro)))
                .build();
    }

    private static SolicitacaoPessoa socio(Pessoa pessoa) {
        return SolicitacaoPessoa.builder().tipoRelacionamento(TipoRelacionamento.SOCIO).principal(SimNao.SIM).pessoa(pessoa).build();
    }

    /**
     * Inserts a bare record directly, with the type sent as its enum ordinal, to set up existing
     * taxpayers that the request flows must then find.
     */
    private GrContribuintes cadastrar(GrContribuintes.TipoPessoaCNT tipo, String documento, String nome) {
        return service.cadastrar(GrContribuintesInsercao.builder().tipoCnt(tipo.ordinal()).cnpjCnt(documento).nomeCnt(nome).build());
    }

    @Test
    void pessoaJuridicaNovaECadastradaComEmpresaEnderecosContatosESocio() {
        String cnpj = cnpj();
        String cpfSocio = cpf();
        Solicitacao solicitacao = solicitacao(cnpj, "Empresa Nova", TipoPessoa.JURIDICA, contato(TipoContato.EMAIL, "nova@empresa.com"));
        Pessoa socio = Pessoa.builder().documento(cpfSocio).nome("Sócio Novo").tipo(TipoPessoa.FISICA).build();
        // The partner has no codCnt, so the service must create it and write the new code back
        // onto this Pessoa, as checked below.
        solicitacao.getPessoas().add(socio(socio));
        solicitacao.getEmpresa().setMei(SimNao.SIM);

        GrContribuintes criado = service.gerarPessoaJuridicaSolicitacao(solicitacao);

        GrContribuintes lido = service.buscarContribuintePeloCadastro(criado.getCodCnt());
        assertThat(lido.getTipoCnt()).isEqualTo(GrContribuintes.TipoPessoaCNT.JURIDICA.ordinal());
        assertThat(lido.getNomeCnt()).isEqualTo("Empresa Nova");
        // The company's state registration ends up in rgCnt.
        assertThat(lido.getRgCnt()).isEqualTo("IE" + cnpj);
        // Setting MEI to SIM leads to ISS type FIXO on the legal-person record.
        assertThat(lido.getJuridica()).extracting(GrContribuintesJuridica::getNomeFantasiaPju, GrContribuintesJuridica::getTipoissPju)
                .containsExactly(tuple("Fantasia Empresa Nova", TipoISSQN.FIXO.getId().intValue()));
        // The single registration address becomes two SIA8 addresses, of types 0 and 1, both
        // numbered 350 and with the city name filled in.
        assertThat(lido.getEnderecos()).extracting(GrEnderecos::getTipoEndereco, GrEnderecos::getNumeroEnd, GrEnderecos::getNomeCid)
                .containsExactlyInAnyOrder(tuple(0, "350", "Ribeirão Preto"), tuple(1, "350", "Ribeirão Preto"));
        // The e-mail is stored with contact type code 13.
        assertThat(lido.getContatos()).extracting(GrContribuintesContato::getContatoCco, GrContribuintesContato::getCodTcoCco)
                .containsExactly(tuple("nova@empresa.com", 13));
        assertThat(socio.getCodCnt()).isNotNull();
        assertThat(lido.getRelacionamentos()).extracting(GrContribuinteRel::getCodCntrel, GrContribuinteRel::getCnpjCnt)
                .containsExactly(tuple(socio.getCodCnt(), cpfSocio));
        assertThat(service.buscarContribuintePeloCadastro(socio.getCodCnt()).getTipoCnt())
                .isEqualTo(GrContribuintes.TipoPessoaCNT.FISICA.ordinal());
        // The unknown code 0 returns null rather than throwing.
        assertThat(service.buscarContribuintePeloCadastro("0")).isNull();
    }

    @Test
    void pessoaJuridicaExistenteEAtualizadaNoMesmoCadastro() {
        String cnpj = cnpj();
        // The first pass creates the taxpayer, and its code is kept to show that the second pass
        // updates instead of inserting.
        String codCnt = service.gerarPessoaJuridicaSolicitacao(
                solicitacao(cnpj, "Razão Antiga", TipoPessoa.JURIDICA, contato(TipoContato.EMAIL, "a@empresa.com"))).getCodCnt();
        GrContribuintes cadastrado = cadastrar(GrContribuintes.TipoPessoaCNT.FISICA, cpf(), "Sócio Cadastrado");

        Solicitacao segunda = solicitacao(cnpj, "Razão Nova", TipoPessoa.JURIDICA,
                contato(TipoContato.EMAIL, "a@empresa.com"), contato(TipoContato.TELEFONE, "1633334444"));
        // Only the registration address changes to 400; the type 1 address keeps 350, as asserted
        // below.
        segunda.enderecoCadastro().orElseThrow().setNumero("400");
        segunda.getEmpresa().setMei(SimNao.SIM);
        // The partner already carries a codCnt, so it must be linked as it is rather than created
        // again.
        segunda.getPessoas().add(socio(Pessoa.builder().codCnt(cadastrado.getCodCnt()).documento(cadastrado.getCnpjCnt())
                .nome(cadastrado.getNomeCnt()).build()));

        assertThat(service.gerarPessoaJuridicaSolicitacao(segunda).getCodCnt()).isEqualTo(codCnt);

        GrContribuintes lido = service.buscarContribuintePeloCadastro(codCnt);
        // Exactly one record with this CNPJ exists after the two passes.
        assertThat(service.buscarContribuintes("cnpj_cnt,eq," + cnpj).getRecords()).isEqualTo(1L);
        assertThat(lido.getNomeCnt()).isEqualTo("Razão Nova");
        assertThat(lido.getJuridica()).extracting(GrContribuintesJuridica::getNomeFantasiaPju, GrContribuintesJuridica::getTipoissPju)
                .containsExactly(tuple("Fantasia Razão Nova", TipoISSQN.FIXO.getId().intValue()));
        assertThat(lido.getEnderecos()).extracting(GrEnderecos::getTipoEndereco, GrEnderecos::getNumeroEnd)
                .containsExactlyInAnyOrder(tuple(0, "400"), tuple(1, "350"));
        // The repeated e-mail is not duplicated, and the new phone is added.
        assertThat(lido.getContatos()).extracting(GrContribuintesContato::getContatoCco)
                .containsExactlyInAnyOrder("a@empresa.com", "1633334444");
        assertThat(lido.getRelacionamentos()).extracting(GrContribuinteRel::getCodCntrel).containsExactly(cadastrado.getCodCnt());
    }

    @Test
    void pessoaFisicaNovaECadastradaEExistenteAtualizada() {
        String cpf = cpf();
        String codCnt = service.gerarPessoaFisicaSolicitacao(
                solicitacao(cpf, "Autônomo", TipoPessoa.FISICA, contato(TipoContato.CELULAR, "16999990000"))).getCodCnt();

        GrContribuintes lido = service.buscarContribuintePeloCadastro(codCnt);
        assertThat(lido.getTipoCnt()).isEqualTo(GrContribuintes.TipoPessoaCNT.FISICA.ordinal());
        assertThat(lido.getFisica()).hasSize(1);
        assertThat(lido.getEnderecos()).hasSize(2);
        // The mobile number is stored with contact type code 12.
        assertThat(lido.getContatos()).extracting(GrContribuintesContato::getCodTcoCco).containsExactly(12);

        // A second pass with the same CPF returns the same code. The name is replaced, the
        // natural-person row stays single, and contacts accumulate.
        assertThat(service.gerarPessoaFisicaSolicitacao(
                solicitacao(cpf, "Autônomo Renomeado", TipoPessoa.FISICA, contato(TipoContato.EMAIL, "autonomo@mail.com"))).getCodCnt())
                .isEqualTo(codCnt);

        lido = service.buscarContribuintePeloCadastro(codCnt);
        assertThat(lido.getNomeCnt()).isEqualTo("Autônomo Renomeado");
        assertThat(lido.getFisica()).hasSize(1);
        assertThat(lido.getContatos()).extracting(GrContribuintesContato::getContatoCco)
                .containsExactlyInAnyOrder("16999990000", "autonomo@mail.com");
    }

    @Test
    void pessoaFisicaExistenteSemInscricaoEstadualMantemORg() {
        String cpf = cpf();
        // Creates the person with an RG before any request, then sends a request whose state
        // registration is null.
        String codCnt = service.cadastrar(GrContribuintesInsercao.builder().tipoCnt(GrContribuintes.TipoPessoaCNT.FISICA.ordinal())
                .cnpjCnt(cpf).nomeCnt("Maria Souza").rgCnt("12.345.678-9").build()).getCodCnt();
        Solicitacao solicitacao = solicitacao(cpf, "Maria Aparecida Souza Lima", TipoPessoa.FISICA);
        solicitacao.getEmpresa().setInscricaoEstadual(null);

        service.gerarPessoaFisicaSolicitacao(solicitacao);

        // The null state registration did not overwrite the stored RG.
        assertThat(service.buscarContribuintePeloCadastro(codCnt).getRgCnt()).isEqualTo("12.345.678-9");
    }

    @Test
    void falhaAoLerOCadastroEncontradoNaoCadastraOutro() {
        ContribuinteClient client = mock(ContribuinteClient.class);
        // The mocked search reports one match with code 5, but reading that record fails.
        when(client.buscarContribuintes(anyString())).thenReturn(PageResult.<GrContribuintes>builder().records(1L)
                .data(List.of(GrContribuintes.builder().codCnt("5").build())).build());
        when(client.buscarContribuintePeloCadastro("5")).thenThrow(new IllegalStateException("SIA8 indisponível"));
        // The service is built outside Spring so the mocked client replaces the real one, while
        // the real CidadesClient is reused.
        ContribuinteService comFalha = new ContribuinteService(client, cidadesClient);

        assertThatThrownBy(() -> comFalha.gerarPessoaJuridicaSolicitacao(solicitacao(cnpj(), "Empresa", TipoPessoa.JURIDICA)))
                .hasMessageContaining("SIA8 indisponível");
        assertThatThrownBy(() -> comFalha.gerarPessoaFisicaSolicitacao(solicitacao(cpf(), "Pessoa", TipoPessoa.FISICA)))
                .hasMessageContaining("SIA8 indisponível");
        // Neither flow falls back to inserting when the read fails, so an outage cannot create a
        // second record for a document that already exists.
        verify(client, never()).cadastrarContribuinte(any());
    }

    @Test
    void recusaQuandoOTipoGuardadoDifereDoDocumento() {
        String cnpj = cnpj();
        // A CNPJ stored as a natural person makes the legal-person flow throw; the CPF case
        // mirrors it.
        cadastrar(GrContribuintes.TipoPessoaCNT.FISICA, cnpj, "CNPJ como física");
        assertThatThrownBy(() -> service.gerarPessoaJuridicaSolicitacao(solicitacao(cnpj, "Empresa", TipoPessoa.JURIDICA)))
                .isInstanceOf(ZalletoException.class).hasMessageContaining("registrado como pessoa física");

        String cpf = cpf();
        cadastrar(GrContribuintes.TipoPessoaCNT.JURIDICA, cpf, "CPF como jurídica");
        assertThatThrownBy(() -> service.gerarPessoaFisicaSolicitacao(solicitacao(cpf, "Pessoa", TipoPessoa.FISICA)))
                .isInstanceOf(ZalletoException.class).hasMessageContaining("registrado como pessoa jurídica");

        // The refused request left the existing record unchanged.
        assertThat(service.buscarContribuintes("cnpj_cnt,eq," + cnpj).getData()).extracting(GrContribuintes::getNomeCnt)
                .containsExactly("CNPJ como física");
    }

    @Test
    void sincronizarPessoaCadastraSoQuemNaoExisteEExigeDocumentoEEndereco() {
        // One shared registration address meets the address requirement for both persons.
        Set<PessoaEndereco> enderecos = Set.of(PessoaEndereco.builder().tipo(TipoEndereco.CADASTRO).endereco(endereco("10")).build());
        Pessoa fisica = Pessoa.builder().documento(cpf()).nome("PF Sincronizada").tipo(TipoPessoa.FISICA).enderecos(enderecos).build();
        Pessoa juridica = Pessoa.builder().documento(cnpj()).nome("PJ Sincronizada").tipo(TipoPessoa.JURIDICA).enderecos(enderecos)
                .pessoaJuridica(PessoaJuridica.builder().nomeFantasia("Fantasia PJ").build()).build();

        GrContribuintes criada = service.sincronizarPessoa(fisica);
        assertThat(criada.getTipoCnt()).isEqualTo(GrContribuintes.TipoPessoaCNT.FISICA.ordinal());
        // Syncing the same person again returns the existing code, so only missing taxpayers are
        // created.
        assertThat(service.sincronizarPessoa(fisica).getCodCnt()).isEqualTo(criada.getCodCnt());
        assertThat(service.sincronizarPessoa(juridica).getJuridica()).extracting(GrContribuintesJuridica::getNomeFantasiaPju)
                .containsExactly("Fantasia PJ");

        // A person without a document fails with this exact message.
        assertThatThrownBy(() -> service.sincronizarPessoa(Pessoa.builder().nome("Sem documento").build()))
                .isInstanceOf(ZalletoException.class).hasMessage("Documento inválido!");
        Pessoa semEndereco = Pessoa.builder().documento(cpf()).nome("Sem endereço").tipo(TipoPessoa.FISICA).build();
        assertThatThrownBy(() -> service.sincronizarPessoa(semEndereco))
                .isInstanceOf(ZalletoException.class).hasMessageContaining("endereço");
        // The refused person was never created, so verificarContribuinte finds nothing.
        assertThat(service.verificarContribuinte(semEndereco.getDocumento())).isEmpty();
    }

    @Test
    void gerarTaxasReusaOuCadastraEAtualizarRazaoSocialRenomeia() {
        Solicitacao solicitacao = solicitacao(cnpj(), "Taxas Ltda", TipoPessoa.JURIDICA);

        // The first call creates the taxpayer with two addresses that have assigned codes, and the
        // second call finds it and returns the same code.
        GrContribuintes novo = service.verificarPessoaGerarTaxas(solicitacao);
        assertThat(novo.getNomeCnt()).isEqualTo("Taxas Ltda");
        assertThat(novo.getEnderecos()).extracting(GrEnderecos::getCodEnd).doesNotContainNull().hasSize(2);
        assertThat(service.verificarPessoaGerarTaxas(solicitacao).getCodCnt()).isEqualTo(novo.getCodCnt());

        // Renaming keeps the two existing addresses rather than adding more.
        service.atualizarRazaoSocial("Taxas Renomeada Ltda", novo.getCodCnt(), solicitacao);

        GrContribuintes lido = service.buscarContribuintePeloCadastro(novo.getCodCnt());
        assertThat(lido.getNomeCnt()).isEqualTo("Taxas Renomeada Ltda");
        assertThat(lido.getEnderecos()).hasSize(2);
    }
}
