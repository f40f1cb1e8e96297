/*
 * Stand-in for NSdk's own servers (config, privacy, permission tag, log, update, notice, account
 * check with its captcha): the endpoints NSdk's jobs call, on the paths ApiUrls names. Every base
 * address the config server hands out is this server. Answers are built from what each request
 * carries; log lines are kept in LOGS. The account server trusts a user on a device once that
 * user has typed the captcha (a picture of digits it drew) right there.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class NsdkEndpoints {
    /** The privacy text's version; a new one makes the app ask again. */
    public static volatile String privacyVersion = "1";
    /** Every log line NSdk sent, oldest first. */
    public static final List<String> LOGS = new ArrayList<>();

    /** The newest version code of the game; an older client gets a forced update. */
    public static volatile int latestVersionCode = 1;
    /** The login notice; null when there is none. */
    public static volatile String notice = null;
    /** The captcha code waiting for each user id (what the user reads off the picture). */
    public static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    private static final Set<String> TRUSTED = ConcurrentHashMap.newKeySet();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** A 3x5 pixel font of the digits 0-9, rows top to bottom, 3 bits each. */
    private static final int[][] DIGITS = {{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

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

    /** A new code for the user and its picture (PNG, Base64). */
    private static String captcha(String userId) throws Exception {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(RANDOM.nextInt(10));
        }
        CAPTCHAS.put(userId, code.toString());
        int scale = 6;
        BufferedImage image = new BufferedImage((4 * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, RANDOM.nextInt(12) == 0 ? 0x9aa4b0 : 0xf2f4f7);
            }
        }
        for (int d = 0; d < 4; d++) {
            int[] rows = DIGITS[code.charAt(d) - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((rows[row] >> (2 - col) & 1) == 1) {
                        for (int px = 0; px < scale; px++) {
                            for (int py = 0; py < scale; py++) {
                                image.setRGB(((d * 4 + 1) + col) * scale + px, (row + 1) * scale + py, 0x1d3557);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** The device id in the request's ext ("ip|imei|mac|model|os"). */
    private static String device(JSONObject req) {
        String[] ext = req.optString("ext").split("\\|", -1);
        return ext.length > 1 ? ext[1] : "";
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
        StubServer.handle(server, "/nsdk/policy/", NsdkPayEndpoints::page);
        // "true" lets the app skip its permission check; this server asks every game to check.
        StubServer.handle(server, "/nsdk/permissionTag", (exchange, body) -> {
            JSONObject req = request(body);
            StubServer.json(exchange, new JSONObject().put("status", signed(req, "gameId", "channel") ? "false" : "error").toString());
        });
        StubServer.handle(server, "/nsdk/update", (exchange, body) -> {
            JSONObject req = request(body);
            JSONObject answer = new JSONObject().put("url", StubServer.BASE + "/nsdk/data").put("closeGames", "");
            if (!signed(req, "gameId", "packageName") || req.optInt("versionCode") >= latestVersionCode) {
                answer.put("code", "YHQG_001");
            } else {
                answer.put("code", "YHQG_000").put("data", new JSONObject().put("versionName", "1." + latestVersionCode)
                        .put("packageName", req.getString("packageName")).put("packageSize", "1")
                        .put("updateInfo", "新版本 " + latestVersionCode).put("versionCode", String.valueOf(latestVersionCode))
                        .put("downloadUrl", StubServer.BASE + "/nsdk/apk/" + req.getString("packageName") + "-" + latestVersionCode + ".apk")
                        .put("packageMd5", ""));
            }
            StubServer.json(exchange, answer.toString());
        });
        StubServer.handle(server, "/nsdk/notice", (exchange, body) -> {
            String text = notice;
            JSONObject answer = new JSONObject();
            if (!signed(request(body), "gameId")) {
                answer.put("code", "YHGG_002");
            } else if (text == null) {
                answer.put("code", "YHGG_000");
            } else {
                answer.put("code", "YHGG_001").put("data", text);
            }
            StubServer.json(exchange, answer.toString());
        });
        StubServer.handle(server, "/nsdk/login", (exchange, body) -> {
            JSONObject req = request(body);
            // A channel that signs in by session alone (channel U) sends no userId: its sid names the account.
            String userId = req.optString("userId").isEmpty() ? req.optString("sid").split("\\.")[0] : req.getString("userId");
            JSONObject answer = new JSONObject();
            if (!signed(req, "gameId", "sid", "channel")) {
                answer.put("status", "YYLG_001").put("msg", "登录校验失败");
            } else if (TRUSTED.contains(userId + "|" + device(req))) {
                answer.put("status", "YYLG_000").put("msg", "ok").put("validate", 0).put("userId", userId)
                        .put("sid", UUID.randomUUID().toString());
            } else {
                answer.put("status", "YYLG_000").put("msg", "需要验证").put("validate", 1).put("userId", userId)
                        .put("sid", req.getString("sid")).put("validateCode", captcha(userId));
            }
            StubServer.json(exchange, answer.toString());
        });
        StubServer.handle(server, "/nsdk/reloadCode", (exchange, body) -> {
            JSONObject req = request(body);
            JSONObject answer = new JSONObject();
            if (signed(req, "userId", "sid") && CAPTCHAS.containsKey(req.getString("userId"))) {
                answer.put("status", "YYLG_000").put("msg", "ok").put("validateCode", captcha(req.getString("userId")));
            } else {
                answer.put("status", "YYLG_001").put("msg", "没有待验证的登录");
            }
            StubServer.json(exchange, answer.toString());
        });
        StubServer.handle(server, "/nsdk/submitCode", (exchange, body) -> {
            JSONObject req = request(body);
            String userId = req.optString("userId");
            String expected = CAPTCHAS.get(userId);
            JSONObject answer = new JSONObject();
            if (!signed(req, "userId", "sid", "code") || expected == null) {
                answer.put("status", "YHJY_001").put("msg", "没有待验证的登录");
            } else if (!expected.equals(req.getString("code"))) {
                answer.put("status", "YHJY_002").put("msg", "验证码错误");
            } else {
                CAPTCHAS.remove(userId);
                TRUSTED.add(userId + "|" + device(req));
                answer.put("status", "YHJY_000").put("msg", "ok").put("userId", userId).put("sid", UUID.randomUUID().toString());
            }
            StubServer.json(exchange, answer.toString());
        });
        StubServer.handle(server, "/nsdk/log", (exchange, body) -> {
            synchronized (LOGS) {
                LOGS.add(request(body).optString("msg"));
            }
            StubServer.json(exchange, new JSONObject().put("status", "0").toString());
        });
    }
}
