/*
 * Stand-in for NSdk's update package host: GET /nsdk/apk/<name>.apk answers an APK built for that
 * name (a zip holding one entry that names the file), with its Content-Length, so that the system
 * DownloadManager can show progress. The update check's answer names files under this path.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateEndpoints {
    private UpdateEndpoints() {
    }

    static void register(HttpServer server) {
        StubServer.handle(server, "/nsdk/apk/", (exchange, body) -> {
            String name = exchange.getRequestURI().getPath().substring("/nsdk/apk/".length());
            if (!"GET".equals(exchange.getRequestMethod()) || !name.endsWith(".apk") || name.contains("/")) {
                StubServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("assets/update.txt"));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            StubServer.reply(exchange, 200, "application/vnd.android.package-archive", apk.toByteArray());
        });
    }
}
