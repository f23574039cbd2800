/*
 * Stands in for the theme store, https://api.themestore.example/v1/ (app.network.api.ThemeApi), serving
 * stubs/data/themestore: the themes of a category (categories/<key>.json), the keyboard download list
 * per country (downloadSort.json, "default" for countries it does not name) and the theme thumbnails
 * (thumbs/). What it does not hold is a 404, a data file that does not parse a 500, both with a JSON
 * error body. Keeps every request it receives.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemeStoreServer implements HttpHandler {

    private static final File DATA = new File("stubs/data/themestore");
    private static final Pattern CATEGORY = Pattern.compile("/v1/categories/([^/]+)/themesByPage");
    private static final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    /** The requests received so far, oldest first. */
    public static List<Received> received() {
        return received;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Received request = new Received(exchange);
        received.add(request);
        Matcher category = CATEGORY.matcher(request.path);
        if (category.matches()) {
            File file = new File(DATA, "categories/" + category.group(1) + ".json");
            if (!file.isFile()) {
                StubServers.sendError(exchange, 404, "No such category: " + category.group(1));
                return;
            }
            JsonElement themes = StubServers.readJson(exchange, file);
            if (themes != null) {
                sendData(exchange, themes);
            }
        } else if (request.path.equals("/v1/apps/downloadSort")) {
            JsonElement lists = StubServers.readJson(exchange, new File(DATA, "downloadSort.json"));
            if (lists != null) {
                String country = String.valueOf(request.query.get("country")).toLowerCase();
                JsonObject downloadList = new JsonObject();
                downloadList.add("keyboards", lists.getAsJsonObject().has(country)
                        ? lists.getAsJsonObject().get(country) : lists.getAsJsonObject().get("default"));
                sendData(exchange, downloadList);
            }
        } else if (request.path.startsWith("/thumbs/") && new File(DATA, request.path).isFile()) {
            StubServers.send(exchange, 200, "image/png", Files.readAllBytes(new File(DATA, request.path).toPath()));
        } else {
            StubServers.sendError(exchange, 404, "Not found: " + request.path);
        }
    }

    private static void sendData(HttpExchange exchange, JsonElement data) throws IOException {
        JsonObject result = new JsonObject();
        result.add("data", data);
        StubServers.sendJson(exchange, 200, result);
    }
}
