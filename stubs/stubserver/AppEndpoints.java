/*
 * Stand-in server endpoints of the app layer (com.prirotor.yh01): the crash-report collector that
 * NativeCrashActivity posts to (the address comes from crash_report_imm.txt), a REST endpoint for
 * RestRequest that answers with what the request carried, and a web page for YWebViewActivity.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class AppEndpoints {
    /** Crash reports received, each the unzipped JSON text, oldest first. */
    public static final List<String> CRASH_REPORTS = new ArrayList<>();

    public static final String CRASH_PATH = "/app/crash";
    public static final String REST_PATH = "/app/rest";
    public static final String PAGE_PATH = "/app/page";

    private AppEndpoints() {
    }

    static void register(HttpServer s) {
        StubServer.handle(s, CRASH_PATH, (exchange, body) -> {
            String report = new String(StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(body))), StandardCharsets.UTF_8);
            synchronized (CRASH_REPORTS) {
                CRASH_REPORTS.add(report);
            }
            System.out.println("[server] crash report " + report);
            StubServer.json(exchange, "{\"code\":0,\"stored\":" + CRASH_REPORTS.size() + "}");
        });
        StubServer.handle(s, REST_PATH, (exchange, body) -> {
            String query = exchange.getRequestURI().getRawQuery();
            String token = exchange.getRequestHeaders().getFirst("Token");
            if (query != null && query.startsWith("status=")) {
                StubServer.reply(exchange, Integer.parseInt(query.substring(7)), "text/plain", new byte[0]);
                return;
            }
            StubServer.json(exchange, "{\"method\":\"" + exchange.getRequestMethod() + "\",\"query\":\"" + (query == null ? "" : query)
                    + "\",\"token\":\"" + (token == null ? "" : token) + "\",\"body\":\"" + new String(body, StandardCharsets.UTF_8) + "\"}");
        });
        StubServer.handle(s, PAGE_PATH, (exchange, body) -> page(exchange));
    }

    private static void page(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        StubServer.reply(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path + "</h1><a href=\"" + PAGE_PATH
                + "/next\">next</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
