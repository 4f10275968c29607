/*
 * Stand-in for the TEMS/MDM server, which commands the tablets and cannot be had here. It runs on a
 * loopback port and answers the device grid request from the JSON files in stubs/tems-data (one per
 * serial; an unknown serial gets 404) and GET /api/areyoualive with 200, for the health check.
 */
package tems;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class TemsServer {
    private static HttpServer server;

    private TemsServer() {
    }

    /** Starts the server once for this JVM on the port of the tems.url setting. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(System.getProperty("tems.url"));
        Path data = Paths.get(System.getProperty("tems.data", "stubs/tems-data"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String serial;
            try {
                serial = new JSONObject(body).getString("serialNumber");
            } catch (Exception e) {
                answer(exchange, 400, "{\"error\":\"no serialNumber\"}");
                return;
            }
            Path file = data.resolve(serial + ".json");
            if (Files.isRegularFile(file)) {
                answer(exchange, 200, Files.readString(file));
            } else {
                answer(exchange, 404, "{\"error\":\"unknown serial\"}");
            }
        });
        server.createContext("/api/areyoualive", exchange -> answer(exchange, 200, "{\"alive\":true}"));
        server.start();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
