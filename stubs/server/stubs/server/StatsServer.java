/*
 * Stands in for the statistics server of the analytics SDK (the app.agent.SdkConstants URLs):
 * /api/getStatisticStrategy answers the strategy config of stubs/data/stats/strategy.json;
 * /api.php takes each posted report and answers 200. Keeps every request it receives, with its body.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatsServer implements HttpHandler {

    private static final File STRATEGY = new File("stubs/data/stats/strategy.json");
    private static final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    /** The requests received so far, oldest first; a posted report is in its body. */
    public static List<Received> received() {
        return received;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Received request = new Received(exchange);
        received.add(request);
        if (request.path.equals("/api/getStatisticStrategy")) {
            JsonElement strategy = StubServers.readJson(exchange, STRATEGY);
            if (strategy != null) {
                StubServers.sendJson(exchange, 200, strategy);
            }
        } else if (request.path.equals("/api.php") && request.method.equals("POST")) {
            JsonObject result = new JsonObject();
            result.addProperty("code", 0);
            result.addProperty("message", "ok");
            StubServers.sendJson(exchange, 200, result);
        } else {
            StubServers.sendError(exchange, 404, "Not found: " + request.method + " " + request.path);
        }
    }
}
