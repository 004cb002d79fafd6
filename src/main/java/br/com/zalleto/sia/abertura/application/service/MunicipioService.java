/*
 * Service resolving a Municipio by IBGE code, by name and UF, or by tom. Each lookup returns empty
 * for null or blank input and otherwise takes the lowest-id match.
 */
package br.com.zalleto.sia.abertura.application.service;

import br.com.zalleto.sia.abertura.application.model.Municipio;
import br.com.zalleto.sia.abertura.application.repository.MunicipioRepository;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MunicipioService {

    private final MunicipioRepository municipioRepository;

    @Autowired
    public MunicipioService(MunicipioRepository municipioRepository) {
        this.municipioRepository = municipioRepository;
    }

    public Optional<Municipio> findByIbge(final Long ibge) {
        return ibge == null ? Optional.empty() : municipioRepository.findFirstByIbgeOrderById(ibge);
    }

    /**
     * Name and UF are compared trimmed and ignoring case. A blank name matches nothing.
     */
    public Optional<Municipio> findByNomeAndUf(final String nome, final String uf) {
        if (StringUtils.isBlank(nome)) {
            return Optional.empty();
        }
        // nome.trim() runs only after the blank check has excluded null. The UF goes through
        // StringUtils.trim, which returns null for null instead of throwing.
        return municipioRepository.findFirstByNomeIgnoreCaseAndUfIgnoreCaseOrderById(nome.trim(), StringUtils.trim(uf));
    }

    public Optional<Municipio> findByTom(final String tom) {
        if (StringUtils.isBlank(tom)) {
            return Optional.empty();
        }
        // Trimmed before the exact match, so " 7107 " is looked up as "7107".
        return municipioRepository.findFirstByTomOrderById(tom.trim());
    }
}
