/*
 * Keeps one lazily created status record. The start time is captured as a dd/MM/yyyy HH:mm:ss
 * string when getInstance first builds the object, status and company name are fixed, and the
 * server name and version are filled in afterwards through chained setters.
 */
package br.com.zalleto.sia.abertura.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class ZalletoApiStatus {

    private static ZalletoApiStatus instance;
    private String server;
    private String serverVersion;
    private final String serverStarted;
    private final String serverStatus = "online";
    private final String companyName = "Exemplo Sistemas Ltda";

    private ZalletoApiStatus() {
        this.serverStarted = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
    }

    public static ZalletoApiStatus getInstance() {
        if (instance == null) {
            instance = new ZalletoApiStatus();
        }
        return instance;
    }

    public String getServer() {
        return server;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getServerStarted() {
        return serverStarted;
    }

    /**
     * Returns the shared instance, which is this same object, because the private constructor is
     * reached only through getInstance.
     */
    public ZalletoApiStatus setServer(final String server) {
        this.server = server;
        return instance;
    }

    public ZalletoApiStatus setServerVersion(final String serverVersion) {
        this.serverVersion = serverVersion;
        return instance;
    }
}
