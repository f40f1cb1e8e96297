/*
 * Stand-in for the network-diagnosis SDK's servers (com.yh.networksdk): the network-log receiver
 * that NetworkParams.logUrl names, and the public-IP lookup that NetworkUtils.publicIpUrl points
 * at. The log arrives gzip-compressed with no Content-Encoding header, so it is always gunzipped;
 * each log's JSON text is kept in LOGS, and the "ok" reply is gzipped when the request accepts gzip.
 * The IP lookup answers the caller's own address.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NetworkEndpoints {
    public static final String LOG_PATH = "/networksdk/log";
    public static final String IP_PATH = "/networksdk/cityjson";

    /** Every network log received, gunzipped, oldest first. */
    public static final List<String> LOGS = new ArrayList<>();

    private NetworkEndpoints() {
    }

    static void register(HttpServer s) {
        StubServer.handle(s, LOG_PATH, (exchange, body) -> {
            String log = new String(StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(body))),
                    StandardCharsets.UTF_8);
            synchronized (LOGS) {
                LOGS.add(log);
            }
            System.out.println("[stub] network log " + log);
            byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
            if (String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(ok);
                }
                ok = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            StubServer.reply(exchange, 200, "text/plain", ok);
        });
        StubServer.handle(s, IP_PATH, (exchange, body) -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            StubServer.reply(exchange, 200, "application/javascript",
                    ("var returnCitySN = {\"cip\": \"" + ip + "\"};").getBytes(StandardCharsets.UTF_8));
        });
    }
}
