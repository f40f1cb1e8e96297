/*
 * Stand-in for the network-diagnosis SDK's servers (com.yh.networksdk): the network-log receiver
 * that NetworkParams.logUrl names. The log arrives gzip-compressed with no Content-Encoding header,
 * so it is always gunzipped; each log's JSON text is kept in LOGS.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class NetworkEndpoints {
    public static final String LOG_PATH = "/networksdk/log";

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
            StubServer.reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        });
    }
}
