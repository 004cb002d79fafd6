/*
 * Looks up addresses in the municipal registry and automatically analyses Redesim opening
 * requests. consultarEnderecamento cleans the filters, chooses an IPTU lookup or a CEP/street
 * lookup, and sends it to the SIA7 or SIA8 helpers according to the configured version; the
 * results are then cut to 50 entries. analisarEndereco reuses that lookup to decide whether the
 * request's address exists, then rates each CNAE as S, N or M from cnaeService and its associated
 * risk. The helpers turn registry records into ConsultaEnderecamentoResponseDTO through formatar
 * and codigoTipoLogradouroRfb. Apart from the injected services, the only state they share is the
 * global Constants.APP_CONFIG.
 */
package br.com.zalleto.sia.abertura.integrador.empreendedor.service;

import static java.util.Objects.isNull;
import static org.apache.commons.lang3.StringUtils.defaultString;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isNotBlank;
import static org.apache.commons.lang3.StringUtils.trimToNull;

import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.PageRequestDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.CepTipologiaDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrLograDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.IpCadIptuDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.PageResponseSia7DTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.PageResult;
import br.com.zalleto.sia.abertura.application.dto.sia8.iptu.IpCadastro;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrEnderecos;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Logradouro;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Segmento;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.Tipologia;
import br.com.zalleto.sia.abertura.application.enums.AnaliseGrauRisco;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;
import br.com.zalleto.sia.abertura.application.model.Cnae;
import br.com.zalleto.sia.abertura.application.model.RiscoAssociado;
import br.com.zalleto.sia.abertura.application.model.SolicitacaoAtividade;
import br.com.zalleto.sia.abertura.application.model.TipoLogradouro;
import br.com.zalleto.sia.abertura.application.service.CnaeService;
import br.com.zalleto.sia.abertura.application.service.TipoLogradouroService;
import br.com.zalleto.sia.abertura.application.service.sia7.ImobiliarioSia7Service;
import br.com.zalleto.sia.abertura.application.service.sia7.PrincipalSia7Service;
import br.com.zalleto.sia.abertura.application.service.sia8.EnderecoService;
import br.com.zalleto.sia.abertura.application.service.sia8.ImobiliarioService;
import br.com.zalleto.sia.abertura.integrador.empreendedor.dto.AnaliseEnderecoAutomaticoRequestDTO;
import br.com.zalleto.sia.abertura.integrador.empreendedor.dto.AnaliseEnderecoAutomaticoResponseDTO;
import br.com.zalleto.sia.abertura.integrador.empreendedor.dto.ConsultaEnderecamentoResponseDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@RequiredArgsConstructor
public class ViabilidadeAutomaticaService {

  private static final Logger log = LoggerFactory.getLogger(ViabilidadeAutomaticaService.class);

  /**
   * A consulta de endereçamento apresenta no máximo 50 resultados, independentemente do filtro
   * utilizado.
   */
  private static final int MAXIMO_RESULTADOS = 50;

  /** Mensagem padrão quando o endereço informado pela Redesim não puder ser localizado. */
  private static final String MENSAGEM_ENDERECO_NAO_LOCALIZADO =
      "Endereço informado não permite abertura de empresa através desse canal. "
          + "Realize uma nova consulta de viabilidade pelo canal convencional.";

  /**
   * Injected through the Lombok-generated constructor; enderecoService and imobiliarioService
   * serve the SIA8 paths, and principalSia7Service and imobiliarioSia7Service serve the SIA7
   * paths.
   */
  private final EnderecoService enderecoService;
  private final ImobiliarioService imobiliarioService;
  private final PrincipalSia7Service principalSia7Service;
  private final ImobiliarioSia7Service imobiliarioSia7Service;
  private final TipoLogradouroService tipoLogradouroService;
  private final CnaeService cnaeService;

  // ---------------------------------------------------------------------------------------------
  // 1) Consulta de endereçamento
  // ---------------------------------------------------------------------------------------------

  /**
   * Pesquisa endereços a partir de filtros livres (descrição de logradouro, número, CEP e/ou IPTU),
   * retornando no máximo {@value #MAXIMO_RESULTADOS} entradas com os dados de endereçamento da
   * prefeitura.
   *
   * <p>Os filtros são combinados conforme disponibilidade: o IPTU tem prioridade; na sua ausência
   * utiliza-se o CEP, e por fim a descrição do logradouro.
   *
   * @param descricaoLogradouro trecho do nome do logradouro.
   * @param numeroLogradouro número predial informado (opcional).
   * @param cep CEP (com ou sem máscara, opcional).
   * @param iptu código/inscrição do IPTU (opcional).
   */
  public List<ConsultaEnderecamentoResponseDTO> consultarEnderecamento(
      String descricaoLogradouro, String numeroLogradouro, String cep, String iptu) {

    // sanitizar turns filter-syntax characters into spaces and returns null for blank input, so an
    // empty filter counts as absent in the checks below; for example "Rua (A)" becomes "Rua  A".
    final String logradouro = sanitizar(descricaoLogradouro);
    final String numero = sanitizar(numeroLogradouro);
    // The CEP keeps digits only and is not sanitized; "01310-100" becomes "01310100", and a null
    // CEP becomes "", which counts as blank.
    final String cepNumerico = defaultString(cep).replaceAll("\\D", "");
    final String inscricao = sanitizar(iptu);

    // The version is read from the global config on every call, and any value other than SIA7
    // takes the SIA8 path.
    final boolean sia7 = Objects.equals(VersaoSIA.SIA7, Constants.APP_CONFIG.getVersaoSIA());

    final List<ConsultaEnderecamentoResponseDTO> resultado;

    // A non-blank IPTU takes priority over CEP and street name even when those are also given, and
    // the number is ignored on this branch.
    if (isNotBlank(inscricao)) {
      resultado = sia7 ? consultarPorIptuSia7(inscricao) : consultarPorIptuSia8(inscricao);
    } else if (isNotBlank(cepNumerico) || isNotBlank(logradouro)) {
      // Inside the helpers a non-blank CEP takes priority over the street name.
      resultado = sia7
          ? consultarLogradourosSia7(logradouro, numero, cepNumerico)
          : consultarLogradourosSia8(logradouro, numero, cepNumerico);
    } else {
      // With no usable filter, no backend is queried at all.
      return Collections.emptyList();
    }

    // The cap is applied after the helpers build their full lists; only the SIA7 street query also
    // asks for a page of this size, so the SIA8 paths may build more entries than are kept.
    return resultado.stream().limit(MAXIMO_RESULTADOS).collect(Collectors.toList());
  }

  // ---------------------------------------------------------------------------------------------
  // 2) Análise de endereço e CNAEs
  // ---------------------------------------------------------------------------------------------

  /**
   * Analisa automaticamente o endereço da viabilidade e os CNAEs informados pela Redesim.
   *
   * <p>Primeiro valida o endereço (localizado nas bases internas da prefeitura). Quando localizado,
   * avalia cada CNAE individualmente:
   *
   * <ul>
   *   <li>CNAE encontrado e de baixo risco &rarr; {@code S}
   *   <li>CNAE encontrado, porém não classificado como de baixo risco &rarr; {@code N}
   *   <li>CNAE não cadastrado na tabela do município &rarr; {@code M}
   * </ul>
   */
  public AnaliseEnderecoAutomaticoResponseDTO analisarEndereco(
      AnaliseEnderecoAutomaticoRequestDTO request) {

    // Read before the try block so that both the validation replies and the catch block can echo
    // the protocol; it is null when the request itself is null.
    String protocolo = isNull(request) ? null : request.getProtocoloRedesim();

    try {
      // The checks short-circuit in this order, so later getters are never called on a null
      // request.
      if (isNull(request)
          || isBlank(protocolo)
          || isNull(request.getEndereco())
          || CollectionUtils.isEmpty(request.getCnaes())) {

        return analiseNok(
            protocolo,
            "Requisição inválida: informe protocoloRedesim, endereco e ao menos um CNAE.");
      }

      // When the address is not found, no CNAE is analysed and the reply carries only the message
      // and no cnaes list.
      if (!enderecoLocalizado(request.getEndereco())) {
        return analiseNok(protocolo, MENSAGEM_ENDERECO_NAO_LOCALIZADO);
      }

      // Each CNAE is judged on its own, and the order of the request is kept; a null entry becomes
      // an M answer in analisarCnae.
      final List<AnaliseEnderecoAutomaticoResponseDTO.Cnae> respostas =
          request.getCnaes().stream().map(this::analisarCnae).collect(Collectors.toList());

      return AnaliseEnderecoAutomaticoResponseDTO.builder()
          .protocoloRedesim(protocolo)
          .status(AnaliseEnderecoAutomaticoResponseDTO.STATUS_OK)
          .cnaes(respostas)
          .build();

    } catch (Exception e) {
      // Any exception from a lookup, in either SIA version or from cnaeService, ends up here as a
      // NOK reply with a generic retry message.
      log.error("Falha na análise de endereço automática do protocolo {}", protocolo, e);
      return analiseNok(
          protocolo, "Não foi possível analisar o endereço neste momento. Tente novamente mais tarde.");
    }
  }

  /**
   * Verifica se o endereço informado pela Redesim pode ser localizado nas bases internas. Usa o
   * IPTU quando informado; caso contrário, a combinação CEP + número do logradouro.
   */
  private boolean enderecoLocalizado(AnaliseEnderecoAutomaticoRequestDTO.Endereco endereco) {
    // The same cleaning as in consultarEnderecamento is used, so the emptiness check below agrees
    // with how that method will branch.
    String iptu = sanitizar(endereco.getCodigoCadastralPrefeitura());
    String cep = defaultString(endereco.getCep()).replaceAll("\\D", "");

    // A street name alone is never enough, because only IPTU or CEP is passed on; with both blank
    // the method answers false without any lookup.
    if (isBlank(iptu) && isBlank(cep)) {
      return false;
    }

    // The street name is passed as null so that the search goes by IPTU or by CEP. On SIA8 the
    // number then filters segments, while the SIA7 CEP path ignores it, so any street with that
    // CEP counts as found there.
    return !consultarEnderecamento(null, endereco.getNumero(), cep, iptu).isEmpty();
  }

  /**
   * Builds the answer for one CNAE and keeps the code exactly as received, untrimmed, in the
   * reply.
   */
  private AnaliseEnderecoAutomaticoResponseDTO.Cnae analisarCnae(
      AnaliseEnderecoAutomaticoRequestDTO.Cnae informado) {

    final String codigo = isNull(informado) ? null : informado.getCodigoCnae();

    final AnaliseEnderecoAutomaticoResponseDTO.Cnae.CnaeBuilder resposta =
        AnaliseEnderecoAutomaticoResponseDTO.Cnae.builder().codigoCnae(codigo);

    // A blank code skips the lookup and falls into the M branch; otherwise the search goes through
    // a SolicitacaoAtividade whose Cnae carries only the code.
    final Cnae cnae =
        isBlank(codigo)
            ? null
            : cnaeService.buscarCnae(
                SolicitacaoAtividade.builder()
                    .cnae(Cnae.builder().codigo(codigo).build())
                    .build());

    // A CNAE that cannot be found is sent to manual analysis rather than refused.
    if (isNull(cnae)) {
      return resposta
          .resposta(AnaliseEnderecoAutomaticoResponseDTO.Resposta.M)
          .motivoAnaliseManual("CNAE não cadastrado no município. Requer análise manual.")
          .build();
    }

    // A found CNAE whose risk is not low, or whose risk belongs to another integrator system, is
    // refused with N.
    if (baixoRisco(cnae)) {
      return resposta.resposta(AnaliseEnderecoAutomaticoResponseDTO.Resposta.S).build();
    }

    return resposta
        .resposta(AnaliseEnderecoAutomaticoResponseDTO.Resposta.N)
        .motivoIndeferimento("Atividade não é classificada como de baixo risco.")
        .build();
  }

  /**
   * O CNAE é considerado de baixo risco quando o risco associado pertence ao sistema integrador
   * configurado e está classificado como baixo risco A, baixo risco B ou isento.
   */
  private static boolean baixoRisco(Cnae cnae) {
    // A risk registered for a different integrator system counts as not low, even if it is
    // classified BAIXO_RISCO_A; a CNAE with no risk association also counts as not low.
    RiscoAssociado risco = cnae.getRiscoAssociado();
    if (isNull(risco) || risco.getSistemaIntegrador() != Constants.APP_CONFIG.getSistemaIntegrador()) {
      return false;
    }
    return risco.getClassificacao() == AnaliseGrauRisco.BAIXO_RISCO_A
        || risco.getClassificacao() == AnaliseGrauRisco.BAIXO_RISCO_B
        || risco.getClassificacao() == AnaliseGrauRisco.ISENTO;
  }

  /**
   * Builds a NOK reply without a cnaes list, so callers read only the message.
   */
  private static AnaliseEnderecoAutomaticoResponseDTO analiseNok(String protocolo, String mensagem) {
    return AnaliseEnderecoAutomaticoResponseDTO.builder()
        .protocoloRedesim(protocolo)
        .status(AnaliseEnderecoAutomaticoResponseDTO.STATUS_NOK)
        .mensagem(mensagem)
        .build();
  }

  // ---------------------------------------------------------------------------------------------
  // 3) Consultas auxiliares por versão do SIA
  // ---------------------------------------------------------------------------------------------

  private List<ConsultaEnderecamentoResponseDTO> consultarPorIptuSia8(String inscricao) {

    // A single inscription may return several properties, and each one becomes its own entry.
    PageResult<IpCadastro> imoveis = imobiliarioService.buscarImobiliarioPelaInscricao(inscricao);

    if (isNull(imoveis) || isNull(imoveis.getData())) {
      return Collections.emptyList();
    }

    List<ConsultaEnderecamentoResponseDTO> resultado = new ArrayList<>();
    for (IpCadastro imovel : imoveis.getData()) {

      // The address used is the first in the property's list whose street code equals the
      // property's own street code; when none matches, the CEP and the street type stay null.
      GrEnderecos endereco =
          Optional.ofNullable(imovel.getEnderecos()).orElse(Collections.emptyList()).stream()
              .filter(e -> Objects.equals(e.getCodLogEnd(), imovel.getCodLogEnd()))
              .findFirst()
              .orElse(null);

      String cep = Optional.ofNullable(endereco).map(GrEnderecos::getCepEnd).orElse(null);
      String tipo = Optional.ofNullable(endereco).map(GrEnderecos::getTipologEnd).orElse(null);

      // The municipal street-type code is not filled in on this path, and the RFB code is resolved
      // from the type name alone.
      resultado.add(
          ConsultaEnderecamentoResponseDTO.builder()
              .codigoLogradouroPrefeitura(texto(imovel.getCodLogEnd()))
              .codigoLotePrefeitura(texto(imovel.getCodLtoEnd()))
              .codigoCadastralPrefeitura(imovel.getInscrIpt())
              .nomeLogradouro(imovel.getLograEnd())
              .numero(imovel.getNumeroEnd())
              .complemento(imovel.getCompleEnd())
              .codigoBairroPrefeitura(texto(imovel.getCodBaiEnd()))
              .nomeBairro(imovel.getBairroEnd())
              .cep(apenasDigitos(cep))
              .enderecoFormatadoPrefeitura(
                  formatar(
                      tipo,
                      imovel.getLograEnd(),
                      imovel.getNumeroEnd(),
                      imovel.getBairroEnd(),
                      null,
                      cep))
              .nomeTipoLogradouro(tipo)
              .codigoTipoLogradouroRFB(codigoTipoLogradouroRfb(tipo))
              .build());
    }
    return resultado;
  }

  private List<ConsultaEnderecamentoResponseDTO> consultarLogradourosSia8(
      String logradouro, String numero, String cep) {

    // The filter string has the form field,operator,value: an exact match on CEP, or else a
    // contains match on the name. sanitizar has already replaced commas in the name, so the value
    // cannot split the filter.
    String filtro =
        isNotBlank(cep) ? "cep_gre,eq," + cep : "nome_log,c," + logradouro;

    PageResult<Logradouro> logradouros = enderecoService.buscarLogradouros(filtro);

    if (isNull(logradouros) || isNull(logradouros.getData())) {
      return Collections.emptyList();
    }

    List<ConsultaEnderecamentoResponseDTO> resultado = new ArrayList<>();
    for (Logradouro logradouroSia8 : logradouros.getData()) {

      // Each street triggers its own type lookup plus the RFB resolution, once per street rather
      // than once per segment.
      String tipo = nomeTipologiaSia8(logradouroSia8.getAbreTipCep());
      String codigoRfb = codigoTipoLogradouroRfb(logradouroSia8.getAbreTipCep(), tipo);

      // Each segment of a street is a candidate entry, and a street with no segments yields none.
      for (Segmento segmento : Optional.ofNullable(logradouroSia8.getSegmentos()).orElse(Collections.emptyList())) {

        // The CEP is checked again per segment because the segments of one street can have
        // different CEPs; a segment is kept only when its digits equal the requested CEP exactly.
        if (isNotBlank(cep) && !cep.equals(apenasDigitos(segmento.getCepGre()))) {
          continue;
        }
        // The number check lets the segment through when data is missing; see
        // numeroDentroDoSegmento.
        if (!numeroDentroDoSegmento(numero, segmento.getNumeroIniGre(), segmento.getNumeroFimGre())) {
          continue;
        }

        // The output has one entry per segment that passes, so one street can appear several
        // times, and the number echoes the request instead of coming from the registry.
        resultado.add(
            ConsultaEnderecamentoResponseDTO.builder()
                .codigoLogradouroPrefeitura(texto(logradouroSia8.getCodLog()))
                .codigoLotePrefeitura(texto(segmento.getCodLtoGre()))
                .nomeLogradouro(logradouroSia8.getNomeLog())
                .numero(numero)
                .codigoBairroPrefeitura(texto(segmento.getCodBaiGre()))
                .nomeBairro(segmento.getNomeBai())
                .cep(apenasDigitos(segmento.getCepGre()))
                .enderecoFormatadoPrefeitura(
                    formatar(
                        tipo,
                        logradouroSia8.getNomeLog(),
                        numero,
                        segmento.getNomeBai(),
                        segmento.getNomeCid(),
                        segmento.getCepGre()))
                .nomeTipoLogradouro(tipo)
                .codigoTipoLogradouroPrefeitura(logradouroSia8.getAbreTipCep())
                .codigoTipoLogradouroRFB(codigoRfb)
                .build());
      }
    }
    return resultado;
  }

  private String nomeTipologiaSia8(String abreviatura) {
    if (isBlank(abreviatura)) {
      return null;
    }
    // The abbreviation is cleaned before being put into the filter, and the first non-null type
    // name found wins; an empty result gives null.
    PageResult<Tipologia> tipologias =
        enderecoService.buscarTipoLogradouros("abre_tip_cep,eq," + sanitizar(abreviatura));
    return Optional.ofNullable(tipologias)
        .map(PageResult::getData)
        .orElse(Collections.emptyList())
        .stream()
        .map(Tipologia::getNomTipCep)
        .filter(Objects::nonNull)
        .findFirst()
        .orElse(null);
  }

  private List<ConsultaEnderecamentoResponseDTO> consultarPorIptuSia7(String inscricao) {

    // The SIA7 lookup by code yields at most one property, so this path returns zero or one entry.
    Optional<IpCadIptuDTO> imovel = imobiliarioSia7Service.buscarImobiliarioByCod(inscricao);

    if (imovel.isEmpty()) {
      return Collections.emptyList();
    }

    IpCadIptuDTO imovelSia7 = imovel.get();
    GrLograDTO logra = imovelSia7.getGrLograImovel();

    String tipo =
        Optional.ofNullable(imovelSia7.getCepTipologiaImovel()).map(CepTipologiaDTO::getNomTipCep).orElse(null);
    String abreviatura =
        Optional.ofNullable(imovelSia7.getCepTipologiaImovel())
            .map(CepTipologiaDTO::getAbreTipCep)
            .orElse(null);
    // The CEP and the street name come from the property record and fall back to its linked street
    // record when blank.
    String cep = isBlank(imovelSia7.getCepIpt()) ? Optional.ofNullable(logra).map(GrLograDTO::getCepLog).orElse(null)
        : imovelSia7.getCepIpt();
    String nomeLogradouro =
        isBlank(imovelSia7.getLograIpt())
            ? Optional.ofNullable(logra).map(GrLograDTO::getNomeLog).orElse(null)
            : imovelSia7.getLograIpt();

    // Unlike the SIA8 path, this entry has no lot code, and the RFB code tries the abbreviation
    // before the type name.
    return Collections.singletonList(
        ConsultaEnderecamentoResponseDTO.builder()
            .codigoLogradouroPrefeitura(texto(imovelSia7.getCodLogIpt()))
            .codigoCadastralPrefeitura(imovelSia7.getCodIpt())
            .nomeLogradouro(nomeLogradouro)
            .numero(imovelSia7.getNumeroIpt())
            .complemento(imovelSia7.getCompleIpt())
            .codigoBairroPrefeitura(texto(imovelSia7.getCodBaiIpt()))
            .nomeBairro(imovelSia7.getBairroIpt())
            .cep(apenasDigitos(cep))
            .enderecoFormatadoPrefeitura(
                formatar(tipo, nomeLogradouro, imovelSia7.getNumeroIpt(), imovelSia7.getBairroIpt(), null, cep))
            .nomeTipoLogradouro(tipo)
            .codigoTipoLogradouroPrefeitura(abreviatura)
            .codigoTipoLogradouroRFB(codigoTipoLogradouroRfb(abreviatura, tipo))
            .build());
  }

  private List<ConsultaEnderecamentoResponseDTO> consultarLogradourosSia7(
      String logradouro, String numero, String cep) {

    // The CEP gives an exact match; otherwise the name is wrapped in wildcards for a contains
    // match, for example "Flores" becomes nomeLog=="*Flores*". sanitizar has already removed
    // quotes and asterisks, so they cannot break the pattern.
    String query =
        isNotBlank(cep)
            ? String.format("cepLog==%s", cep)
            : String.format("nomeLog==\"*%s*\"", logradouro);

    // The page size asks the backend for the same 50-result limit, and a null response becomes an
    // empty list.
    List<GrLograDTO> logradouros =
        Optional.ofNullable(
                principalSia7Service.findAllLogradouros(
                    PageRequestDTO.builder().query(query).pageSize(MAXIMO_RESULTADOS).build()))
            .map(PageResponseSia7DTO::getData)
            .orElse(Collections.emptyList());

    // SIA7 street entries carry no type, lot or RFB code, the formatted address has no type
    // prefix, and the number echoes the request without any range check.
    return logradouros.stream()
        .map(
            l ->
                ConsultaEnderecamentoResponseDTO.builder()
                    .codigoLogradouroPrefeitura(texto(l.getCodLog()))
                    .nomeLogradouro(l.getNomeLog())
                    .numero(numero)
                    .codigoBairroPrefeitura(texto(l.getCodBairLog()))
                    .nomeBairro(l.getNomebairroLog())
                    .cep(apenasDigitos(l.getCepLog()))
                    .enderecoFormatadoPrefeitura(
                        formatar(
                            null, l.getNomeLog(), numero, l.getNomebairroLog(), null, l.getCepLog()))
                    .build())
        .collect(Collectors.toList());
  }

  /**
   * Mapeia o tipo de logradouro do município (abreviatura e/ou nome) para a abreviatura da tabela
   * da RFB.
   */
  private String codigoTipoLogradouroRfb(String... abreviaturaOuNome) {
    // The values are tried in the order given, for example the abbreviation "R" before the name
    // "Rua". For each value, resolver is tried first and then an uppercased abbreviation lookup,
    // and the first match returns the RFB abbreviation.
    for (String valor : abreviaturaOuNome) {
      if (isBlank(valor)) {
        continue;
      }
      Optional<TipoLogradouro> tipo = tipoLogradouroService.resolver(null, valor);
      if (tipo.isEmpty()) {
        tipo = tipoLogradouroService.findByAbreviatura(valor.trim().toUpperCase());
      }
      if (tipo.isPresent()) {
        return tipo.get().getAbreviatura();
      }
    }
    // This warning is also logged when every value is blank; the null values are left out of the
    // joined text.
    log.warn(
        "Tipo de logradouro sem correspondência na tabela da RFB: {}",
        String.join(" / ", Stream.of(abreviaturaOuNome).filter(Objects::nonNull).toArray(String[]::new)));
    return null;
  }

  // ---------------------------------------------------------------------------------------------
  // 4) Utilitários
  // ---------------------------------------------------------------------------------------------

  private static boolean numeroDentroDoSegmento(String numero, Integer inicio, Integer fim) {
    // Missing data makes the check permissive, so the segment is kept rather than dropped.
    if (isBlank(numero) || isNull(inicio) || isNull(fim)) {
      return true;
    }
    // All non-digits are removed, so "123A" becomes 123 and "12-14" becomes 1214.
    String digitos = apenasDigitos(numero);
    // Ten or more digits could overflow int in parseInt, so such numbers are also treated as
    // matching.
    if (isEmpty(digitos) || digitos.length() > 9) {
      return true;
    }
    int n = Integer.parseInt(digitos);
    // Both bounds are inclusive; for example 123 lies within a segment from 100 to 200.
    return n >= inicio && n <= fim;
  }

  private static String formatar(
      String tipo, String logradouro, String numero, String bairro, String cidade, String cep) {

    // Example: formatar("Rua", "das Flores", "10", "Centro", null, "01310-100") gives "Rua das
    // Flores, 10 - Centro - 01310100"; blank parts are dropped along with their separators.
    String via = Stream.of(tipo, logradouro).filter(StringUtils::isNotBlank).collect(Collectors.joining(" "));
    // With no type or street name but a number present, the street part becomes ", 10".
    if (isNotBlank(numero)) {
      via = via + ", " + numero;
    }

    String local =
        Stream.of(bairro, cidade).filter(StringUtils::isNotBlank).collect(Collectors.joining(", "));

    return Stream.of(via, local, apenasDigitos(cep))
        .filter(StringUtils::isNotBlank)
        .collect(Collectors.joining(" - "));
  }

  /** Substitui por espaço os caracteres com significado especial nos filtros de consulta. */
  private static String sanitizar(String valor) {
    // Every character that is special in either filter syntax becomes a space, and the result is
    // trimmed, with blank giving null; for example " a,b " becomes "a b".
    return trimToNull(defaultString(valor).replaceAll("[;,\"*()=]", " "));
  }

  private static String apenasDigitos(String valor) {
    // Null stays null, so callers can tell a missing CEP apart from one with no digits, which
    // gives "".
    return isNull(valor) ? null : valor.replaceAll("\\D", "");
  }

  private static String texto(Object valor) {
    // Turns numeric codes into text for the DTO fields, and keeps null as null rather than the
    // string "null".
    return isNull(valor) ? null : String.valueOf(valor);
  }

}
