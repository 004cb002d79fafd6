/*
 * Reads IPTU properties from SIA7 through ImobiliarioSia7Client. A lookup by inscription uses a
 * filtered list query, and a lookup by cadastro code uses a direct fetch. Both pass every property
 * found through completar before returning it.
 */
package br.com.zalleto.sia.abertura.application.service.sia7;

import br.com.zalleto.sia.abertura.application.client.sia7.ImobiliarioSia7Client;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrBairroDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.GrLograDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.IpCadIptuDTO;
import br.com.zalleto.sia.abertura.application.dto.sia7.PageResponseSia7DTO;

import java.util.Optional;

import feign.FeignException;
import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * SIA7 properties (IPTU cadastro). Returned properties always carry grLograImovel and
 * grBairroImovel: when SIA7 leaves them out they are filled from the property's own codes and
 * names.
 */
@Service
@AllArgsConstructor
public class ImobiliarioSia7Service {

    private final ImobiliarioSia7Client imobiliarioSia7Client;

    /**
     * Exact match on the property inscription; the first hit is used. Blank gives empty.
     */
    public Optional<IpCadIptuDTO> buscarImobiliarioPelaInscricao(final String inscricao) {
        if (StringUtils.isBlank(inscricao)) {
            return Optional.empty();
        }
        // Requests a one-row first page (index 0, size 1) of an equality filter on inscrIpt with
        // the trimmed inscription, with no sort.
        final PageResponseSia7DTO<IpCadIptuDTO> response = imobiliarioSia7Client.findAllImoveis(
                String.format("inscrIpt==\"%s\"", inscricao.trim()), 0, 1, null);
        // A null page gives empty, and completar runs only on the first row.
        return Optional.ofNullable(response)
                .flatMap(r -> r.getData().stream().findFirst())
                .map(ImobiliarioSia7Service::completar);
    }

    /**
     * The property by its cadastro code. Blank or unknown (404) gives empty.
     */
    public Optional<IpCadIptuDTO> buscarImobiliarioByCod(final String codIpt) {
        if (StringUtils.isBlank(codIpt)) {
            return Optional.empty();
        }
        try {
            // The code is trimmed first. A null body and a 404 both give empty, while other remote
            // errors propagate.
            return Optional.ofNullable(imobiliarioSia7Client.findImovelById(codIpt.trim()))
                    .map(ImobiliarioSia7Service::completar);
        } catch (FeignException.NotFound e) {
            return Optional.empty();
        }
    }

    /**
     * Mutates and returns the same object. The street is built from the property's own street, CEP
     * and neighbourhood fields, and the neighbourhood from codBaiIpt and bairroIpt. A property
     * that already carries either object keeps it unchanged.
     */
    private static IpCadIptuDTO completar(final IpCadIptuDTO imovel) {
        if (imovel.getGrLograImovel() == null) {
            imovel.setGrLograImovel(GrLograDTO.builder()
                    .codLog(imovel.getCodLogIpt())
                    .nomeLog(imovel.getLograIpt())
                    .cepLog(imovel.getCepIpt())
                    .codBairLog(imovel.getCodBaiIpt())
                    .nomebairroLog(imovel.getBairroIpt())
                    .build());
        }
        if (imovel.getGrBairroImovel() == null) {
            imovel.setGrBairroImovel(GrBairroDTO.builder()
                    .codBai(imovel.getCodBaiIpt())
                    .nomeBai(imovel.getBairroIpt())
                    .build());
        }
        return imovel;
    }
}
