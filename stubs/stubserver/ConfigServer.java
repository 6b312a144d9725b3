// Stand-in for the app's config server (https://www.api-host.example/appapi/v3/default/), which
// can't be had here. It answers POST /index from src/main/assets/data.json, with the picture paths
// pointed at itself, and serves the pictures in stubs/stubserver/files/ under /files/.
// Start it from the project root: java stubs/stubserver/ConfigServer.java [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ConfigServer {
    static final String APP_PACKAGE = "com.ixvivio.mixer";
    static final Path FILES = Paths.get("stubs/stubserver/files");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String files = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        server.createContext("/index", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String json;
            if (form.getOrDefault("token", "").isEmpty()) {
                json = "{\"error\":true,\"msg\":\"Invalid token.\"}";
            } else if (!APP_PACKAGE.equals(form.get("package"))) {
                json = "{\"error\":true,\"msg\":\"Unknown package.\"}";
            } else {
                json = new String(Files.readAllBytes(Paths.get("src/main/assets/data.json")), StandardCharsets.UTF_8)
                        .replaceAll("\"(related_app_path|frame_path)\"\\s*:\\s*\"[^\"]*\"", "\"$1\": \"" + files + "\"");
            }
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            Path file = FILES.resolve(exchange.getRequestURI().getPath().substring("/files/".length()));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Config server at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
