/*
 * Holds application-wide values: fixed service endpoint URLs, a default user name, an access-block
 * key and user-facing messages. It also holds non-final static slots for configuration,
 * authentication, entity, logo bytes and contact types. Those slots start null and share one
 * reference with every reader.
 */
package br.com.zalleto.sia.abertura.application.config;

import br.com.zalleto.sia.abertura.application.dto.abertura.ConfiguracaoDTO;
import br.com.zalleto.sia.abertura.application.dto.abertura.EntidadeDTO;
import br.com.zalleto.sia.abertura.application.dto.sia8.principal.GrTipoContato;
import br.com.zalleto.sia.abertura.integrador.jucesp.dto.inscricaoMunicipal.AutenticacaoResponseDTO;

import java.util.List;

public final class Constants {

    /**
     * The private constructor prevents instances, so the class is used only through its static
     * members.
     */
    private Constants() {
    }

    public static final String URL_JUCESP_LICENCIAMENTO = "https://www.jucesp.sp.gov.br/Jucesp.Services/Licenciamentos/Licenciamento.svc/basic";
    public static final String URL_JUCESP_INSCRICAO_MUNICIPAL = "https://www.jucesp.sp.gov.br/Jucesp.Services/InscricoesMunicipais/InscricaoMunicipal.svc/basic";
    public static final String URL_JUCESP_VIABILIDADES = "https://www.jucesp.sp.gov.br/Jucesp.Services/Viabilidades/Viabilidade.svc/basic";

    /**
     * These slots are null until assigned. Since they are non-final, any code can replace them,
     * and every reader sees the same shared object.
     */
    public static ConfiguracaoDTO APP_CONFIG;
    public static AutenticacaoResponseDTO AUTENTICACAO_VIARAPIDA;
    public static EntidadeDTO ENTIDADE;

    /**
     * A single shared array: a change to its elements is seen by everyone holding the reference.
     */
    public static byte[] logo;

    public static List<GrTipoContato> TIPOS_CONTATO;

    /**
     * A fixed user name string that any code can use when it needs a user name but has none of its
     * own.
     */
    public static final String USUARIO_DEFAULT = "abertura.empresas";

    public static final String BLOQUEIO_ACESSO_INTEGRADOR = "BLOQUEAR_ACESSO_INTEGRADOR";
    
    public static final String MENSAGEM_ACESSO_INTEGRADOR_BLOQUEADO = "Seu usuário não tem permissão de acesso ao Integrador. Procure o administrador do sistema.";
    public static final String MOTIVO_CANCELAMENTO_PROTOCOLO_REENVIADO = "Solicitação cancelada automaticamente. Protocolo reenviado pela junta comercial.";
}
