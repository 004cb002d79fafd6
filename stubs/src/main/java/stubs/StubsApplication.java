package stubs;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Stand-in program, not the real servers: one small app that answers, in memory, for the outside
 * systems the service talks to (SIA8, SIA7, SINQ, SIGFácil, JUCESP), each in a file of its own.
 */
@SpringBootApplication
public class StubsApplication {

    public static void main(String[] args) {
        SpringApplication.run(StubsApplication.class, args);
    }
}
