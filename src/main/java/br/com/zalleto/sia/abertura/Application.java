/*
 * Boots the Spring application with Feign clients, async method support and JPA repositories built
 * on a custom base repository class, and adds a boot listener bean. The status singleton is
 * created before the Spring context starts, and the runner hook does nothing after startup.
 */
package br.com.zalleto.sia.abertura;

import br.com.zalleto.sia.abertura.application.AppBootListener;
import br.com.zalleto.sia.abertura.application.repository.support.ZalletoSimpleJpaRepository;
import br.com.zalleto.sia.abertura.util.ZalletoApiStatus;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@EnableFeignClients
@EnableAsync
@EnableJpaRepositories(repositoryBaseClass = ZalletoSimpleJpaRepository.class)
public class Application implements ApplicationRunner {

    public static void main(String[] args) {
        // Called only for its side effect of creating the instance; the returned value is
        // discarded.
        ZalletoApiStatus.getInstance();
        SpringApplication.run(Application.class, args);
    }

    @Override
    public void run(ApplicationArguments args) {
    }

    @Bean
    public AppBootListener getBootListener() {
        return new AppBootListener();
    }

}
