/*
 * Stand-in for NSdk's own servers (config, privacy, permission tag, log): the endpoints NSdk's
 * jobs call, on the paths ApiUrls names. Every base address the config server hands out is this
 * server. Answers are built from what each request carries; log lines are kept in LOGS.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class NsdkEndpoints {
    /** The privacy text's version; a new one makes the app ask again. */
    public static volatile String privacyVersion = "1";
    /** Every log line NSdk sent, oldest first. */
    public static final List<String> LOGS = new ArrayList<>();

    private NsdkEndpoints() {
    }

    static JSONObject request(byte[] body) throws Exception {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static boolean signed(JSONObject req, String... fields) {
        for (String field : fields) {
            if (req.optString(field).isEmpty()) {
                return false;
            }
        }
        return !req.optString("sign").isEmpty();
    }

    static void register(HttpServer server) {
        StubServer.handle(server, "/nsdk/serverConfig", (exchange, body) -> {
            JSONObject answer = new JSONObject();
            if (!request(body).optString("gameId").isEmpty()) {
                for (String key : new String[] {"NSVipServer", "NSAccountServer", "NSPayServer", "NSH5Server", "NSUpdate",
                        "NSLogReport", "REALNAMENAME", "NSIndulge"}) {
                    answer.put(key, StubServer.BASE);
                }
            }
            StubServer.json(exchange, answer.toString());
        });
        StubServer.handle(server, "/nsdk/privacy", (exchange, body) -> {
            JSONObject req = request(body);
            if (!signed(req, "gameId", "channel", "version")) {
                StubServer.json(exchange, new JSONObject().put("status", "YHGP_001").put("msg", "参数错误").toString());
                return;
            }
            JSONObject answer = new JSONObject().put("status", "YHGP_000").put("msg", "ok").put("version", privacyVersion)
                    .put("title", "用户协议与隐私政策").put("type", 1)
                    .put("content", "欢迎来到游戏（" + req.getString("gameId") + "）。请阅读{USER}与{PRIVACY}，同意后开始游戏。");
            answer.put("buttons", new JSONArray()
                    .put(new JSONObject().put("highLight", false).put("index", 1).put("type", 2).put("name", "不同意"))
                    .put(new JSONObject().put("highLight", true).put("index", 2).put("type", 1).put("name", "同意")));
            answer.put("modules", new JSONArray()
                    .put(new JSONObject().put("content", "识别设备，保障账号与网络安全").put("icon", "").put("index", 1).put("name", "设备信息"))
                    .put(new JSONObject().put("content", "保存游戏资源").put("icon", "").put("index", 2).put("name", "存储")));
            answer.put("policies", new JSONArray()
                    .put(new JSONObject().put("code", "{USER}").put("id", 1).put("name", "《用户协议》")
                            .put("url", StubServer.BASE + "/nsdk/policy/1").put("version", privacyVersion))
                    .put(new JSONObject().put("code", "{PRIVACY}").put("id", 2).put("name", "《隐私政策》")
                            .put("url", StubServer.BASE + "/nsdk/policy/2").put("version", privacyVersion)));
            StubServer.json(exchange, answer.toString());
        });
        StubServer.handle(server, "/nsdk/policy/", (exchange, body) -> {
            String page = "<html><body><h1>" + exchange.getRequestURI().getPath() + "</h1></body></html>";
            StubServer.reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        // "true" lets the app skip its permission check; this server asks every game to check.
        StubServer.handle(server, "/nsdk/permissionTag", (exchange, body) -> {
            JSONObject req = request(body);
            StubServer.json(exchange, new JSONObject().put("status", signed(req, "gameId", "channel") ? "false" : "error").toString());
        });
        StubServer.handle(server, "/nsdk/log", (exchange, body) -> {
            synchronized (LOGS) {
                LOGS.add(request(body).optString("msg"));
            }
            StubServer.json(exchange, new JSONObject().put("status", "0").toString());
        });
    }
}
