/*
 * Converts between Endereco and EnderecoDTO field by field. Flat values such as cep, codTip,
 * codLog, codBai, numero and uf are copied directly, while the nested tipoLogradouro and municipio
 * go through the four helper methods at the end. Each direction builds new objects through
 * builders, so the nested tipoLogradouro and municipio of a result are fresh objects rather than
 * the source's. The toEntity overloads take the address id only from their first argument and
 * never read it from the DTO.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.EnderecoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.MunicipioDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.TipoLogradouroDTO;
import br.com.zalleto.sia.abertura.application.model.Endereco;
import br.com.zalleto.sia.abertura.application.model.Municipio;
import br.com.zalleto.sia.abertura.application.model.TipoLogradouro;

import org.springframework.stereotype.Component;

/**
 * The municipio and tipoLogradouro references keep their ids; Endereco copies them into
 * idMunicipio and idTipoLogradouro before it is written.
 */
@Component
public class EnderecoDTOMapperImpl extends EnderecoDTOMapper {

    @Override
    public EnderecoDTO toDto(Endereco entity) {
        // A null entity maps to null; a null nested tipoLogradouro or municipio becomes a null
        // nested DTO through the helpers.
        if (entity == null) {
            return null;
        }

        EnderecoDTO.EnderecoDTOBuilder enderecoDTO = EnderecoDTO.builder();

        // All eighteen fields are copied unchanged, including the pairs codTip and tipoLogra,
        // codLog and logradouro, and codBai and bairro; nothing here checks that the two halves of
        // a pair agree.
        enderecoDTO.id(entity.getId());
        enderecoDTO.cep(entity.getCep());
        enderecoDTO.codTip(entity.getCodTip());
        enderecoDTO.tipoLogra(entity.getTipoLogra());
        enderecoDTO.tipoLogradouro(tipoLogradouroToTipoLogradouroDTO(entity.getTipoLogradouro()));
        enderecoDTO.codLog(entity.getCodLog());
        enderecoDTO.logradouro(entity.getLogradouro());
        enderecoDTO.numero(entity.getNumero());
        enderecoDTO.tipoComplemento(entity.getTipoComplemento());
        enderecoDTO.complemento(entity.getComplemento());
        enderecoDTO.codBai(entity.getCodBai());
        enderecoDTO.bairro(entity.getBairro());
        enderecoDTO.caixaPostal(entity.getCaixaPostal());
        enderecoDTO.pontoReferencia(entity.getPontoReferencia());
        // nomeMunicipio and noMunicipio are copied as their own fields alongside the nested
        // municipio; none of the three is derived from another.
        enderecoDTO.municipio(municipioToMunicipioDTO(entity.getMunicipio()));
        enderecoDTO.nomeMunicipio(entity.getNomeMunicipio());
        enderecoDTO.uf(entity.getUf());
        enderecoDTO.noMunicipio(entity.getNoMunicipio());

        return enderecoDTO.build();
    }

    @Override
    public Endereco toEntity(Integer id, EnderecoDTO dto) {
        // The method returns null only when both inputs are null; a null DTO with an id gives an
        // Endereco holding only that id, so toEntity(7, null) has id 7 and every other field
        // unset.
        if (id == null && dto == null) {
            return null;
        }

        Endereco.EnderecoBuilder<?, ?> endereco = Endereco.builder();

        // The DTO's own id is never read here. The nested tipoLogradouro and municipio, however,
        // keep whatever ids they carry in the DTO.
        if (dto != null) {
            endereco.cep(dto.getCep());
            endereco.codTip(dto.getCodTip());
            endereco.tipoLogra(dto.getTipoLogra());
            endereco.tipoLogradouro(tipoLogradouroDTOToTipoLogradouro(dto.getTipoLogradouro()));
            endereco.codLog(dto.getCodLog());
            endereco.logradouro(dto.getLogradouro());
            endereco.numero(dto.getNumero());
            endereco.tipoComplemento(dto.getTipoComplemento());
            endereco.complemento(dto.getComplemento());
            endereco.codBai(dto.getCodBai());
            endereco.bairro(dto.getBairro());
            endereco.caixaPostal(dto.getCaixaPostal());
            endereco.pontoReferencia(dto.getPontoReferencia());
            endereco.municipio(municipioDTOToMunicipio(dto.getMunicipio()));
            endereco.nomeMunicipio(dto.getNomeMunicipio());
            endereco.uf(dto.getUf());
            endereco.noMunicipio(dto.getNoMunicipio());
        }

        if (id != null) {
            // The Integer id is widened to the Long the entity stores.
            endereco.id(id.longValue());
        }

        return endereco.build();
    }

    @Override
    public Endereco toEntity(Long id, EnderecoDTO dto) {
        // This works exactly like the Integer overload except for the id step below.
        if (id == null && dto == null) {
            return null;
        }

        Endereco.EnderecoBuilder<?, ?> endereco = Endereco.builder();

        if (dto != null) {
            endereco.cep(dto.getCep());
            endereco.codTip(dto.getCodTip());
            endereco.tipoLogra(dto.getTipoLogra());
            endereco.tipoLogradouro(tipoLogradouroDTOToTipoLogradouro(dto.getTipoLogradouro()));
            endereco.codLog(dto.getCodLog());
            endereco.logradouro(dto.getLogradouro());
            endereco.numero(dto.getNumero());
            endereco.tipoComplemento(dto.getTipoComplemento());
            endereco.complemento(dto.getComplemento());
            endereco.codBai(dto.getCodBai());
            endereco.bairro(dto.getBairro());
            endereco.caixaPostal(dto.getCaixaPostal());
            endereco.pontoReferencia(dto.getPontoReferencia());
            endereco.municipio(municipioDTOToMunicipio(dto.getMunicipio()));
            endereco.nomeMunicipio(dto.getNomeMunicipio());
            endereco.uf(dto.getUf());
            endereco.noMunicipio(dto.getNoMunicipio());
        }

        // The id is set without a null check, so the null Long passed by the inherited
        // toEntity(dto) leaves the Endereco id null.
        endereco.id(id);

        return endereco.build();
    }

    /**
     * Copies id, descricao and abreviatura into a new TipoLogradouroDTO; a null input gives a null
     * output.
     */
    protected TipoLogradouroDTO tipoLogradouroToTipoLogradouroDTO(TipoLogradouro tipoLogradouro) {
        if (tipoLogradouro == null) {
            return null;
        }

        TipoLogradouroDTO.TipoLogradouroDTOBuilder tipoLogradouroDTO = TipoLogradouroDTO.builder();

        tipoLogradouroDTO.id(tipoLogradouro.getId());
        tipoLogradouroDTO.descricao(tipoLogradouro.getDescricao());
        tipoLogradouroDTO.abreviatura(tipoLogradouro.getAbreviatura());

        return tipoLogradouroDTO.build();
    }

    /**
     * Reverse of the method above; the id is copied from the DTO, unlike the Endereco's own id.
     */
    protected TipoLogradouro tipoLogradouroDTOToTipoLogradouro(TipoLogradouroDTO tipoLogradouroDTO) {
        if (tipoLogradouroDTO == null) {
            return null;
        }

        TipoLogradouro.TipoLogradouroBuilder<?, ?> tipoLogradouro = TipoLogradouro.builder();

        tipoLogradouro.id(tipoLogradouroDTO.getId());
        tipoLogradouro.descricao(tipoLogradouroDTO.getDescricao());
        tipoLogradouro.abreviatura(tipoLogradouroDTO.getAbreviatura());

        return tipoLogradouro.build();
    }

    /**
     * Copies id, nome, ibge, uf and tom into a new MunicipioDTO; a null input gives a null output.
     */
    protected MunicipioDTO municipioToMunicipioDTO(Municipio municipio) {
        if (municipio == null) {
            return null;
        }

        MunicipioDTO.MunicipioDTOBuilder municipioDTO = MunicipioDTO.builder();

        municipioDTO.id(municipio.getId());
        municipioDTO.nome(municipio.getNome());
        municipioDTO.ibge(municipio.getIbge());
        municipioDTO.uf(municipio.getUf());
        municipioDTO.tom(municipio.getTom());

        return municipioDTO.build();
    }

    /**
     * Reverse of the method above, again keeping the id carried by the DTO.
     */
    protected Municipio municipioDTOToMunicipio(MunicipioDTO municipioDTO) {
        if (municipioDTO == null) {
            return null;
        }

        Municipio.MunicipioBuilder<?, ?> municipio = Municipio.builder();

        municipio.id(municipioDTO.getId());
        municipio.nome(municipioDTO.getNome());
        municipio.ibge(municipioDTO.getIbge());
        municipio.uf(municipioDTO.getUf());
        municipio.tom(municipioDTO.getTom());

        return municipio.build();
    }
}
