/*
 * At application start, binds the zalleto.config properties into the shared Constants.APP_CONFIG.
 * For a SIA8 installation it also caches the SIA8 contact types in Constants.TIPOS_CONTATO. Other
 * code then reads these statics instead of asking the environment or SIA8 again.
 */
package br.com.zalleto.sia.abertura.application;

import br.com.zalleto.sia.abertura.application.client.sia8.TiposContatoClient;
import br.com.zalleto.sia.abertura.application.config.Constants;
import br.com.zalleto.sia.abertura.application.dto.abertura.ConfiguracaoDTO;
import br.com.zalleto.sia.abertura.application.enums.VersaoSIA;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.ApplicationListener;
import org.springframework.core.env.Environment;

/**
 * Fills the installation settings in Constants when the program starts. Created with new in
 * Application, so its dependencies are field-injected.
 */
public class AppBootListener implements ApplicationListener<ApplicationStartedEvent> {

    private static final Logger log = LoggerFactory.getLogger(AppBootListener.class);

    @Autowired
    private Environment environment;

    @Autowired
    private TiposContatoClient tiposContatoClient;

    @Override
    public void onApplicationEvent(ApplicationStartedEvent event) {
        // With no zalleto.config properties present, the result is an empty ConfiguracaoDTO rather
        // than null, so the getVersaoSIA calls below never meet a null config; an unset version
        // simply fails the SIA8 comparison.
        Constants.APP_CONFIG = Binder.get(environment).bind("zalleto.config", ConfiguracaoDTO.class)
                .orElseGet(ConfiguracaoDTO::new);
        log.info("Configuração carregada: SIA {}", Constants.APP_CONFIG.getVersaoSIA());
        if (Constants.APP_CONFIG.getVersaoSIA() == VersaoSIA.SIA8) {
            // A failed lookup only logs a warning with the exception message: startup goes on, and
            // TIPOS_CONTATO keeps whatever value it held before.
            try {
                Constants.TIPOS_CONTATO = tiposContatoClient.buscarTiposContato().getData();
            } catch (Exception e) {
                log.warn("Não foi possível carregar os tipos de contato do SIA8: {}", e.getMessage());
            }
        }
    }
}
