/*
 * Converts between the Empresa entity and EmpresaDTO, copying each scalar field one to one. The
 * nested pessoa goes through PessoaDTOMapper, and each funcionamento entry goes through
 * FuncionamentoEmpresaDTOMapper. The entity keeps funcionamento as a Set and the DTO keeps it as a
 * List, so two helpers convert between the collection types. Both mappers are injected once and
 * shared by every call. The Integer and Long toEntity overloads copy the same fields and differ
 * only in how the id argument is applied.
 */
package br.com.zalleto.sia.abertura.application.controller.mapper;

import br.com.zalleto.sia.abertura.application.dto.abertura.EmpresaDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.FuncionamentoEmpresaDTO;
import br.com.zalleto.sia.abertura.application.model.Empresa;
import br.com.zalleto.sia.abertura.application.model.FuncionamentoEmpresa;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EmpresaDTOMapperImpl extends EmpresaDTOMapper {

    /**
     * Handles the nested pessoa in both directions; its toEntity(PessoaDTO) returns null for a
     * null DTO and takes the id from the nested DTO itself.
     */
    private final PessoaDTOMapper pessoaDTOMapper;
    /**
     * Converts one funcionamento element at a time for the two collection helpers below.
     */
    private final FuncionamentoEmpresaDTOMapper funcionamentoEmpresaDTOMapper;

    @Autowired
    public EmpresaDTOMapperImpl(PessoaDTOMapper pessoaDTOMapper, FuncionamentoEmpresaDTOMapper funcionamentoEmpresaDTOMapper) {
        this.pessoaDTOMapper = pessoaDTOMapper;
        this.funcionamentoEmpresaDTOMapper = funcionamentoEmpresaDTOMapper;
    }

    @Override
    public EmpresaDTO toDto(Empresa entity) {
        if (entity == null) {
            return null;
        }

        EmpresaDTO.EmpresaDTOBuilder empresaDTO = EmpresaDTO.builder();

        empresaDTO.id(entity.getId());
        empresaDTO.codMbl(entity.getCodMbl());
        empresaDTO.codEsc(entity.getCodEsc());
        empresaDTO.codTpc(entity.getCodTpc());
        empresaDTO.codTem(entity.getCodTem());
        empresaDTO.estabelecido(entity.getEstabelecido());
        empresaDTO.matriz(entity.getMatriz());
        empresaDTO.horarioFunc(entity.getHorarioFunc());
        empresaDTO.capitalSocial(entity.getCapitalSocial());
        empresaDTO.objetoSocial(entity.getObjetoSocial());
        empresaDTO.nroFuncionarios(entity.getNroFuncionarios());
        empresaDTO.area(entity.getArea());
        empresaDTO.simplesNacional(entity.getSimplesNacional());
        empresaDTO.regimeApuracaoSimples(entity.getRegimeApuracaoSimples());
        empresaDTO.dtInicioSn(entity.getDtInicioSn());
        empresaDTO.dtFimSn(entity.getDtFimSn());
        empresaDTO.mei(entity.getMei());
        empresaDTO.dtInicioMei(entity.getDtInicioMei());
        empresaDTO.dtFimMei(entity.getDtFimMei());
        empresaDTO.dataConstituicao(entity.getDataConstituicao());
        empresaDTO.inicioAtividades(entity.getInicioAtividades());
        empresaDTO.dataAlteracao(entity.getDataAlteracao());
        empresaDTO.codCadMbl(entity.getCodCadMbl());
        empresaDTO.pessoa(pessoaDTOMapper.toDto(entity.getPessoa()));
        empresaDTO.inscricaoMunicipal(entity.getInscricaoMunicipal());
        empresaDTO.inscricaoEstadual(entity.getInscricaoEstadual());
        // A null set stays null rather than becoming an empty list.
        empresaDTO.funcionamento(funcionamentoEmpresaSetToFuncionamentoEmpresaDTOList(entity.getFuncionamento()));
        empresaDTO.exigibilidadeIss(entity.getExigibilidadeIss());
        empresaDTO.regimeEspecial(entity.getRegimeEspecial());
        empresaDTO.tipoISSQN(entity.getTipoISSQN());
        empresaDTO.utilizaDeclTomador(entity.getUtilizaDeclTomador());
        empresaDTO.utilizaDeclPrestador(entity.getUtilizaDeclPrestador());
        empresaDTO.permiteRps(entity.getPermiteRps());
        empresaDTO.utilizaNfe(entity.getUtilizaNfe());
        empresaDTO.siglaConselho(entity.getSiglaConselho());

        return empresaDTO.build();
    }

    @Override
    public Empresa toEntity(Integer id, EmpresaDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        Empresa.EmpresaBuilder empresa = Empresa.builder();

        // dto.getId() is never read, so the id argument is the only source of the entity's id.
        if (dto != null) {
            empresa.codMbl(dto.getCodMbl());
            empresa.codEsc(dto.getCodEsc());
            empresa.codTpc(dto.getCodTpc());
            empresa.codTem(dto.getCodTem());
            empresa.estabelecido(dto.getEstabelecido());
            empresa.matriz(dto.getMatriz());
            empresa.horarioFunc(dto.getHorarioFunc());
            empresa.capitalSocial(dto.getCapitalSocial());
            empresa.objetoSocial(dto.getObjetoSocial());
            empresa.nroFuncionarios(dto.getNroFuncionarios());
            empresa.area(dto.getArea());
            empresa.simplesNacional(dto.getSimplesNacional());
            empresa.regimeApuracaoSimples(dto.getRegimeApuracaoSimples());
            empresa.dtInicioSn(dto.getDtInicioSn());
            empresa.dtFimSn(dto.getDtFimSn());
            empresa.mei(dto.getMei());
            empresa.dtInicioMei(dto.getDtInicioMei());
            empresa.dtFimMei(dto.getDtFimMei());
            empresa.dataConstituicao(dto.getDataConstituicao());
            empresa.dataAlteracao(dto.getDataAlteracao());
            empresa.inicioAtividades(dto.getInicioAtividades());
            empresa.codCadMbl(dto.getCodCadMbl());
            empresa.exigibilidadeIss(dto.getExigibilidadeIss());
            empresa.regimeEspecial(dto.getRegimeEspecial());
            empresa.tipoISSQN(dto.getTipoISSQN());
            empresa.utilizaDeclTomador(dto.getUtilizaDeclTomador());
            empresa.utilizaDeclPrestador(dto.getUtilizaDeclPrestador());
            empresa.permiteRps(dto.getPermiteRps());
            empresa.utilizaNfe(dto.getUtilizaNfe());
            empresa.siglaConselho(dto.getSiglaConselho());
            empresa.inscricaoMunicipal(dto.getInscricaoMunicipal());
            empresa.inscricaoEstadual(dto.getInscricaoEstadual());
            empresa.pessoa(pessoaDTOMapper.toEntity(dto.getPessoa()));
            // Duplicate DTO entries can collapse into one element when the converted entities are
            // equal under the entity's equals.
            empresa.funcionamento(funcionamentoEmpresaDTOListToFuncionamentoEmpresaSet(dto.getFuncionamento()));
        }

        // A null id leaves the builder's id unset, and the Integer is widened with longValue.
        if (id != null) {
            empresa.id(id.longValue());
        }

        return empresa.build();
    }

    @Override
    public Empresa toEntity(Long id, EmpresaDTO dto) {
        if (id == null && dto == null) {
            return null;
        }

        Empresa.EmpresaBuilder empresa = Empresa.builder();

        if (dto != null) {
            empresa.codMbl(dto.getCodMbl());
            empresa.codEsc(dto.getCodEsc());
            empresa.codTpc(dto.getCodTpc());
            empresa.codTem(dto.getCodTem());
            empresa.estabelecido(dto.getEstabelecido());
            empresa.matriz(dto.getMatriz());
            empresa.horarioFunc(dto.getHorarioFunc());
            empresa.capitalSocial(dto.getCapitalSocial());
            empresa.objetoSocial(dto.getObjetoSocial());
            empresa.nroFuncionarios(dto.getNroFuncionarios());
            empresa.area(dto.getArea());
            empresa.simplesNacional(dto.getSimplesNacional());
            empresa.regimeApuracaoSimples(dto.getRegimeApuracaoSimples());
            empresa.dtInicioSn(dto.getDtInicioSn());
            empresa.dtFimSn(dto.getDtFimSn());
            empresa.mei(dto.getMei());
            empresa.dtInicioMei(dto.getDtInicioMei());
            empresa.dtFimMei(dto.getDtFimMei());
            empresa.dataConstituicao(dto.getDataConstituicao());
            empresa.dataAlteracao(dto.getDataAlteracao());
            empresa.inicioAtividades(dto.getInicioAtividades());
            empresa.codCadMbl(dto.getCodCadMbl());
            empresa.exigibilidadeIss(dto.getExigibilidadeIss());
            empresa.regimeEspecial(dto.getRegimeEspecial());
            empresa.tipoISSQN(dto.getTipoISSQN());
            empresa.utilizaDeclTomador(dto.getUtilizaDeclTomador());
            empresa.utilizaDeclPrestador(dto.getUtilizaDeclPrestador());
            empresa.permiteRps(dto.getPermiteRps());
            empresa.utilizaNfe(dto.getUtilizaNfe());
            empresa.siglaConselho(dto.getSiglaConselho());
            empresa.inscricaoMunicipal(dto.getInscricaoMunicipal());
            empresa.inscricaoEstadual(dto.getInscricaoEstadual());
            empresa.pessoa(pessoaDTOMapper.toEntity(dto.getPessoa()));
            empresa.funcionamento(funcionamentoEmpresaDTOListToFuncionamentoEmpresaSet(dto.getFuncionamento()));
        }

        // This runs even when id is null, as long as dto is not null, so the entity's id is set to
        // null explicitly.
        empresa.id(id);

        return empresa.build();
    }

    /**
     * The list's order follows the set's iteration order and is sized to the set, so no resizing
     * happens while it is filled.
     */
    protected List<FuncionamentoEmpresaDTO> funcionamentoEmpresaSetToFuncionamentoEmpresaDTOList(Set<FuncionamentoEmpresa> set) {
        if (set == null) {
            return null;
        }

        List<FuncionamentoEmpresaDTO> list = new ArrayList<>(set.size());
        for (FuncionamentoEmpresa funcionamentoEmpresa : set) {
            list.add(funcionamentoEmpresaDTOMapper.toDto(funcionamentoEmpresa));
        }

        return list;
    }

    /**
     * A LinkedHashSet keeps the list's order. The capacity is size / 0.75 + 1 with a floor of 16,
     * so all entries fit without a rehash: 30 DTOs give 41, and 5 DTOs give 7, which is raised to
     * 16.
     */
    protected Set<FuncionamentoEmpresa> funcionamentoEmpresaDTOListToFuncionamentoEmpresaSet(List<FuncionamentoEmpresaDTO> list) {
        if (list == null) {
            return null;
        }

        Set<FuncionamentoEmpresa> set = new LinkedHashSet<FuncionamentoEmpresa>(Math.max((int) (list.size() / .75f) + 1, 16));
        for (FuncionamentoEmpresaDTO funcionamentoEmpresaDTO : list) {
            set.add(funcionamentoEmpresaDTOMapper.toEntity(funcionamentoEmpresaDTO));
        }

        return set;
    }
}
