/*
 * Stand-in for every backend server the app talks to (the real ones can't be had here): one small
 * HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on PORT. Each area registers
 * the endpoints its jobs call; they answer from what the request carries. Every request is kept in
 * REQUESTS (and uploads and logs in the areas' own stores) so that runs and tests can show them.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The one port of the stand-in server; the settings that point the clients here name it. */
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** Every request received, as "METHOD path body", oldest first. */
    public static final List<String> REQUESTS = new ArrayList<>();

    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // NSdk
        UpdateEndpoints.register(server);
        NsdkEndpoints.register(server);
        UcEndpoints.register(server);
        NsdkPayEndpoints.register(server);

        // customer service com.prirotor.cs.sdk
        CsEndpoints.register(server);

        // customer service com.yh.cs.sdk
        YhCsEndpoints.register(server);

        // network diagnosis
        NetworkEndpoints.register(server);

        // app layer: web, notch, notifications, rest, share, voice, assets
        AppEndpoints.register(server);

        server.start();
    }

    /** Registers a handler that first records the request, then answers it. */
    public static void handle(HttpServer s, String path, Endpoint endpoint) {
        s.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = readAll(exchange.getRequestBody());
                String text = new String(body, StandardCharsets.UTF_8);
                synchronized (REQUESTS) {
                    REQUESTS.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + text);
                }
                try {
                    endpoint.answer(exchange, body);
                } catch (Exception e) {
                    reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static void json(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One endpoint's answer, given the request and its body. */
    public interface Endpoint {
        void answer(HttpExchange exchange, byte[] body) throws Exception;
    }
}
