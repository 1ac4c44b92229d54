// Stand-in for the game's server: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) at
// the port of the packaged server address (settings "serverUrl" in src/main/assets/zeus_core_config).
// Each GET path is answered with the JSON its caller put in for that path (query ignored for the
// match), anything else with 404; every request line is logged. It signs nothing.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServerStub {
    private static final String SETTINGS = "src/main/assets/zeus_core_config";
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static HttpServer sServer;

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        Properties settings = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(SETTINGS)), "UTF-8")) {
            settings.load(reader);
        }
        int port = URI.create(settings.getProperty("serverUrl").trim()).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                String line = exchange.getRequestMethod() + " " + uri;
                System.out.println("[GameServerStub] " + line);
                REQUESTS.add(uri.toString());
                String json = "GET".equals(exchange.getRequestMethod()) ? ANSWERS.get(uri.getPath()) : null;
                byte[] body = (json != null ? json : "{\"code\":404,\"msg\":\"not found\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(json != null ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        sServer = server;
    }

    /** The JSON to answer for a GET of this path. */
    public static void put(String path, String json) {
        ANSWERS.put(path, json);
    }

    /** The requests seen so far: path with query. */
    public static List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    /** Forgets the answers and the requests seen. */
    public static void clear() {
        ANSWERS.clear();
        REQUESTS.clear();
    }
}
