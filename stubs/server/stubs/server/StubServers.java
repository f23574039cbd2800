/*
 * Starts the stand-in servers for the theme store and the statistics server on this machine:
 * https on port 443 and http on port 80. The host names the app uses are pointed at 127.0.0.1 by
 * stubs/hosts (-Djdk.net.hosts.file); the https side shows the certificate for those names that
 * stubs/cert.sh puts in -Djavax.net.ssl.keyStore (the clients trust it through -Djavax.net.ssl.trustStore).
 * Data is read from stubs/data, relative to the working directory (the project root).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {

    private static HttpServer https;
    private static HttpServer http;

    /** Starts both servers unless they run already. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (https != null) {
            return;
        }
        HttpsServer secure = HttpsServer.create();
        secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https = serve(secure, 443);
        http = serve(HttpServer.create(), 80);
    }

    /** Stops both servers; what they received stays readable. */
    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            https = null;
            http = null;
        }
    }

    private static HttpServer serve(HttpServer server, int port) throws IOException {
        server.bind(new InetSocketAddress(port), 0);
        ThemeStoreServer themeStore = new ThemeStoreServer();
        StatsServer stats = new StatsServer();
        server.createContext("/v1/", themeStore);
        server.createContext("/thumbs/", themeStore);
        server.createContext("/api/getStatisticStrategy", stats);
        server.createContext("/api.php", stats);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Answers with a body; an error body is JSON in the form the app's ApiClient.ApiError reads. */
    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        sendJson(exchange, status, error);
    }

    /** Reads a data file; a file that does not parse is the server's fault: 500. */
    static JsonElement readJson(HttpExchange exchange, File file) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        } catch (JsonParseException e) {
            sendError(exchange, 500, "Bad data file " + file.getName() + ": " + e.getMessage());
            return null;
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}
