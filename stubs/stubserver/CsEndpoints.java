/*
 * Stand-in for the backend of the customer-service SDK com.prirotor.cs.sdk (JSON POSTs under
 * /cssdk/, the address the setting yhcssdk.server.url names) and for its object storage (/cos/,
 * where the COS stand-in puts screenshots). Answers are worked out from the requests: feedback
 * submitted is kept per player and shows in the records and the conversation; staffReply plays
 * the service's staff answering one.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CsEndpoints {
    /** Screenshots stored by the COS stand-in, by path under /cos/. */
    public static final Map<String, byte[]> OBJECTS = new HashMap<>();
    /** Every feedback submitted, oldest first. */
    public static final List<Feedback> FEEDBACKS = new ArrayList<>();

    private static final String[] HOT_WORDS = {"充值未到账怎么办", "账号被盗如何找回", "如何修改角色名", "游戏卡顿怎么办",
            "礼包码在哪里兑换", "如何绑定手机", "活动奖励没收到", "怎么更换区服", "实名认证失败", "如何注销账号"};
    private static final String[][] GOODS = {{"1", "6元首充礼包"}, {"2", "30元月卡"}, {"3", "98元成长基金"}, {"4", "648元至尊礼包"}};
    private static final Map<String, String[]> STS = new HashMap<>();
    private static final long STARTED = System.currentTimeMillis();
    private static long nextId = 1000;
    private static final Gson GSON = new Gson();

    private CsEndpoints() {
    }

    public static final class Feedback {
        public long id;
        public String code;
        public int type;
        public int status;
        public String content;
        public boolean unread;
        public long createTime;
        public int evaluateLevel = -2;
        public transient String player;
        public List<Map<String, Object>> messages = new ArrayList<>();
    }

    static void register(HttpServer s) {
        StubServer.handle(s, "/cssdk/", new StubServer.Endpoint() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws Exception {
                JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                String path = exchange.getRequestURI().getPath().substring("/cssdk/".length());
                Map<String, Object> out;
                synchronized (CsEndpoints.class) {
                    out = route(path, in);
                }
                StubServer.json(exchange, GSON.toJson(out));
            }
        });
        StubServer.handle(s, "/cos/", new StubServer.Endpoint() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws Exception {
                String path = exchange.getRequestURI().getPath();
                if ("GET".equals(exchange.getRequestMethod())) {
                    byte[] data;
                    synchronized (OBJECTS) {
                        data = OBJECTS.get(path);
                    }
                    StubServer.reply(exchange, data == null ? 404 : 200, "image/*", data == null ? new byte[0] : data);
                    return;
                }
                String token = exchange.getRequestHeaders().getFirst("x-cos-security-token");
                String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
                String[] sts;
                synchronized (CsEndpoints.class) {
                    sts = token == null ? null : STS.get(token);
                }
                // The bucket is the first path segment after /cos/ and the key is the rest with
                // its leading slash, so /cos/b/feedback/1.png gives the key /feedback/1.png; real
                // COS names the bucket in the host name, not the path.
                String key = path.substring(path.indexOf('/', "/cos/".length()));
                // An upload passes only with a known, unexpired token and an Authorization of
                // exactly q-ak=<secret id>&q-signature=<hex HMAC-SHA1 of "put\n" plus the key>.
                // Real COS signs differently: its key is derived from a q-key-time window, it
                // signs a string over method, path, headers and query, and the header also carries
                // q-sign-algorithm, q-sign-time and the header and parameter lists.
                if (sts == null || Long.parseLong(sts[2]) < System.currentTimeMillis() / 1000
                        || !auth.equals("q-ak=" + sts[0] + "&q-signature=" + hmac(sts[1], "put\n" + key))) {
                    // Real COS reports a refused request as an XML error document; this answers
                    // plain text.
                    StubServer.reply(exchange, 403, "text/plain", "AccessDenied".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                synchronized (OBJECTS) {
                    OBJECTS.put(path, body);
                }
                // Real PUT Object answers with an ETag header, which is never set here; only
                // Location, the object's full address, is given.
                exchange.getResponseHeaders().set("Location", StubServer.BASE + path);
                StubServer.reply(exchange, 200, "text/plain", new byte[0]);
            }
        });
    }

    /** The service's staff answers a feedback: a reply the player has not read, and its new status. */
    public static synchronized void staffReply(long feedbackId, String content, int status) {
        Feedback f = find(feedbackId);
        for (Map<String, Object> m : f.messages) {
            m.put("status", 1);
        }
        f.messages.add(message(1, content, ""));
        f.status = status;
        f.unread = true;
    }

    private static Map<String, Object> route(String path, JsonObject in) {
        String player = str(in, "userId") + "/" + str(in, "roleId");
        switch (path) {
            case "init":
                for (String k : new String[]{"gameId", "channel", "userId", "roleId", "serverId", "sign"}) {
                    if (str(in, k).isEmpty()) {
                        return result(1, "缺少参数 " + k);
                    }
                }
                return result(0, "初始化成功");
            case "feedback/query/unread": {
                Map<String, Object> out = result(0, "ok");
                boolean unread = false;
                for (Feedback f : FEEDBACKS) {
                    unread |= f.player.equals(player) && f.unread;
                }
                out.put("unread", unread);
                return out;
            }
            case "announcement/get/default": {
                Map<String, Object> out = result(0, "ok");
                out.put("title", "客服公告");
                out.put("content", "亲爱的玩家（区服 " + str(in, "serverId") + "），客服在线时间为每天 9:00-22:00。");
                out.put("time", STARTED);
                return out;
            }
            case "buzzword/get/rank": {
                int pages = HOT_WORDS.length / 4 + (HOT_WORDS.length % 4 == 0 ? 0 : 1);
                int page = Math.floorMod(in.get("index").getAsInt(), pages);
                List<Map<String, Object>> rank = new ArrayList<>();
                for (int i = page * 4; i < Math.min(HOT_WORDS.length, page * 4 + 4); i++) {
                    Map<String, Object> word = new LinkedHashMap<>();
                    word.put("id", i + 1);
                    word.put("content", HOT_WORDS[i]);
                    rank.add(word);
                }
                Map<String, Object> out = result(0, "ok");
                out.put("rank", rank);
                return out;
            }
            case "automaticAnswer/buzzword/answer": {
                int id = in.get("buzzwordId").getAsInt();
                if (id < 1 || id > HOT_WORDS.length || !HOT_WORDS[id - 1].equals(str(in, "queryString"))) {
                    return result(1, "没有找到该热词的答案");
                }
                return answerOf(str(in, "queryString"));
            }
            case "automaticAnswer/answer":
                return answerOf(str(in, "queryString"));
            case "suggest/submit":
                return str(in, "content").isEmpty() ? result(1, "建议内容不能为空") : result(0, "感谢您的建议，我们会认真考虑");
            case "goods/get/list": {
                List<Map<String, Object>> goods = new ArrayList<>();
                for (String[] g : GOODS) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", Integer.parseInt(g[0]));
                    item.put("name", g[1]);
                    goods.add(item);
                }
                Map<String, Object> out = result(0, "ok");
                out.put("goodsList", goods);
                return out;
            }
            case "get/cos-sts": {
                long now = System.currentTimeMillis() / 1000;
                String token = UUID.randomUUID().toString();
                String[] sts = {"AKID" + UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString(), String.valueOf(now + 1800)};
                STS.put(token, sts);
                Map<String, Object> out = result(0, "ok");
                out.put("region", "ap-guangzhou");
                out.put("bucketName", "cs-screenshot-" + str(in, "gameId"));
                out.put("prefixes", "feedback/" + str(in, "userId"));
                out.put("tmpSecretId", sts[0]);
                out.put("tmpSecretKey", sts[1]);
                out.put("sessionToken", token);
                out.put("startTime", now - 60);
                out.put("expiredTime", now + 1800);
                return out;
            }
            case "feedback/submit/check": {
                int open = 0;
                for (Feedback f : FEEDBACKS) {
                    open += f.player.equals(player) && f.type == in.get("type").getAsInt() && f.status < 99 ? 1 : 0;
                }
                return open >= 5 ? result(1, "您已有5个同类问题正在处理中，请耐心等待") : result(0, "ok");
            }
            case "feedback/submit": {
                if (str(in, "content").isEmpty()) {
                    return result(1, "问题描述不能为空");
                }
                if (in.get("money").getAsInt() > 64800) {
                    return result(1, "单笔金额不能超过648元");
                }
                Feedback f = new Feedback();
                f.id = ++nextId;
                f.code = "CS" + f.id;
                f.type = in.get("type").getAsInt();
                f.player = player;
                f.content = str(in, "content");
                f.createTime = System.currentTimeMillis();
                f.messages.add(message(2, f.content, str(in, "images")));
                FEEDBACKS.add(f);
                return result(0, "提交成功，问题编号 " + f.code);
            }
            case "feedback/query/page": {
                List<Feedback> mine = new ArrayList<>();
                int inProgress = 0;
                for (int i = FEEDBACKS.size() - 1; i >= 0; i--) {
                    if (FEEDBACKS.get(i).player.equals(player)) {
                        mine.add(FEEDBACKS.get(i));
                        inProgress += FEEDBACKS.get(i).status < 99 ? 1 : 0;
                    }
                }
                int size = in.get("pageSize").getAsInt();
                int from = (in.get("pageIndex").getAsInt() - 1) * size;
                List<Map<String, Object>> page = new ArrayList<>();
                for (int i = Math.max(0, from); i < Math.min(mine.size(), from + size); i++) {
                    Feedback f = mine.get(i);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", f.id);
                    row.put("code", f.code);
                    row.put("content", f.content);
                    row.put("status", f.status);
                    row.put("unread", f.unread);
                    row.put("createTime", f.createTime);
                    page.add(row);
                }
                Map<String, Object> out = result(0, "ok");
                out.put("totalCount", mine.size());
                out.put("inProgress", inProgress);
                out.put("dataList", page);
                return out;
            }
            case "feedback/query/details":
            case "feedback/query/message/news": {
                Feedback f = find(in.get("feedbackId").getAsLong());
                if (f == null || !f.player.equals(player)) {
                    return result(1, "没有找到该反馈");
                }
                long cursor = in.get("cursorId").getAsLong();
                List<Map<String, Object>> messages = new ArrayList<>();
                if (path.endsWith("news")) {
                    // the messages newer than the cursor (the newest one the player has)
                    for (Map<String, Object> m : f.messages) {
                        if ((Long) m.get("id") > cursor) {
                            messages.add(m);
                        }
                    }
                } else {
                    int size = in.get("pageSize").getAsInt();
                    for (Map<String, Object> m : f.messages) {
                        if (cursor == 0 || (Long) m.get("id") < cursor) {
                            messages.add(m);
                        }
                    }
                    messages = new ArrayList<>(messages.subList(Math.max(0, messages.size() - size), messages.size()));
                }
                f.unread = false;
                Map<String, Object> feedback = new LinkedHashMap<>();
                feedback.put("id", f.id);
                feedback.put("type", f.type);
                feedback.put("status", f.status);
                feedback.put("code", f.code);
                Map<String, Object> out = result(0, "ok");
                out.put("feedback", feedback);
                out.put("messages", messages);
                return out;
            }
            case "feedback/hasten": {
                Feedback f = find(in.get("feedbackId").getAsLong());
                if (f == null || f.status >= 99 || f.status == 3) {
                    return result(1, f == null ? "没有找到该反馈" : "该问题已催办或已处理完成");
                }
                f.status = 3;
                f.messages.add(message(1, "已收到您的催办，客服会尽快为您处理。", ""));
                return result(0, "催办成功");
            }
            case "feedback/isSolved": {
                Feedback f = find(in.get("feedbackId").getAsLong());
                if (f == null || f.status != 99) {
                    return result(1, "该问题尚未处理完成");
                }
                f.status = 100;
                return result(0, "感谢您的确认");
            }
            case "feedback/evaluation": {
                Feedback f = find(in.get("feedbackId").getAsLong());
                int level = in.get("evaluateLevel").getAsInt();
                if (f == null || level < -1 || level > 1) {
                    return result(1, "评价失败");
                }
                f.evaluateLevel = level;
                return result(0, "感谢您的评价");
            }
            case "feedback/submit/message": {
                Feedback f = find(in.get("feedbackId").getAsLong());
                if (f == null || (str(in, "content").isEmpty() && str(in, "images").isEmpty())) {
                    return result(1, f == null ? "没有找到该反馈" : "补充内容不能为空");
                }
                f.messages.add(message(2, str(in, "content"), str(in, "images")));
                f.status = 0;
                return result(0, "补充资料已提交");
            }
            default:
                return result(404, "unknown path " + path);
        }
    }

    private static Map<String, Object> answerOf(String question) {
        String answer;
        if (question.contains("充值")) {
            answer = "关于「" + question + "」：充值一般在5分钟内到账，请重新登录查看；仍未到账请点击“联系客服”提交充值问题。";
        } else if (question.contains("异常") || question.contains("卡顿") || question.contains("闪退")) {
            answer = "关于「" + question + "」：请检查网络并清理后台后重启游戏；仍有异常请点击“联系客服”提交游戏异常。";
        } else {
            answer = "关于「" + question + "」：暂时没有完全匹配的答案，您可以换个说法再问，或点击“联系客服”。";
        }
        Map<String, Object> out = result(0, "ok");
        out.put("result", answer);
        return out;
    }

    private static Map<String, Object> message(int type, String content, String images) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", ++nextId);
        m.put("type", type);
        m.put("content", content);
        m.put("images", images);
        m.put("createTime", System.currentTimeMillis());
        m.put("status", 0);
        return m;
    }

    private static Feedback find(long id) {
        for (Feedback f : FEEDBACKS) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    private static Map<String, Object> result(int status, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("msg", msg);
        return out;
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The HMAC-SHA1 (hex) an upload signs with: the COS stand-in signs, this server checks. */
    public static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
