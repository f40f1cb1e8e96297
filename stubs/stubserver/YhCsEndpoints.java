/*
 * Stand-in for the backend of the code-built customer-service SDK (com.yh.cs.sdk), under
 * StubServer.BASE + "/SDKServer/SDK" (the serviceURL the game passes to the bridge's init).
 * It issues a token per role on access, keeps each role's feedback with its screenshots and
 * follow-ups, answers status queries from that record, takes reports and statistics, and answers
 * the robot from its FAQ texts. Requests are form fields (multipart when screenshots travel).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Imitates a customer-service backend under ROOT and keeps all its state in static memory.
 * /access/access checks five required fields, builds a token from gameId, serverId and roleId,
 * maps it to the roleId in TOKENS, and returns the FAQ list, the switch and that role's feedback
 * history. The other endpoints except the player report find the role by looking up the request's
 * token in TOKENS, so access must come first, or they answer with status 401 or 1. Feedbacks live
 * in FEEDBACKS with ids fb1, fb2 and so on, taken from the list size. A role with a feedback at
 * status 0 cannot add another, a follow-up sets its feedback back to 0, and answer() sets the
 * newest entry's answer and status 1, which feedBackQuery and feedBackStatusQuery then report.
 * parts() splits a multipart body by its boundary in ISO-8859-1, so file bytes map one to one, or
 * splits a urlencoded body on & and =; values() keeps only the non-file fields.
 */
public final class YhCsEndpoints {
    public static final String ROOT = "/SDKServer/SDK";
    /** The server's switch: 0 sends "contact" to the robot chat, anything else to the question tabs. */
    public static int questionAnswersSwitch = 0;
    /** FAQ titles; each FAQ's questions and answers are built from its title. */
    public static final String[] FAQ_TITLES = {"账号问题", "充值问题", "活动问题", "道具问题", "登录问题", "游戏玩法", "其他问题"};
    public static final List<Feedback> FEEDBACKS = new ArrayList<>();
    private static final Map<String, String> TOKENS = new LinkedHashMap<>(); // token -> roleId

    private YhCsEndpoints() {
    }

    /** One feedback: its first question (a JSON string), follow-ups, status (0 open, 1 answered) and screenshots. */
    public static final class Feedback {
        public String id;
        public String roleId;
        public int type;
        public int status;
        public final JSONArray content = new JSONArray();
        public final List<byte[]> images = new ArrayList<>();
    }

    static void register(HttpServer s) {
        StubServer.handle(s, ROOT + "/access/access", (ex, body) -> {
            Map<String, String> p = fields(ex, body);
            for (String k : new String[]{"gameId", "channelId", "serverId", "roleId", "sign"}) {
                if (empty(p.get(k))) {
                    send(ex, error(1, "缺少参数 " + k));
                    return;
                }
            }
            String token = "tk-" + p.get("gameId") + "-" + p.get("serverId") + "-" + p.get("roleId");
            synchronized (TOKENS) {
                TOKENS.put(token, p.get("roleId"));
            }
            JSONObject result = new JSONObject();
            result.put("token", token);
            result.put("questionAnswersSwitch", questionAnswersSwitch);
            JSONArray faq = new JSONArray();
            for (int i = 0; i < FAQ_TITLES.length; i++) {
                faq.put(new JSONObject().put("id", i + 1).put("title", FAQ_TITLES[i]).put("link", i % 2 == 0));
            }
            result.put("faq", faq);
            JSONArray history = new JSONArray();
            synchronized (FEEDBACKS) {
                for (Feedback f : FEEDBACKS) {
                    if (f.roleId.equals(p.get("roleId"))) {
                        history.put(new JSONObject().put("feedbackId", f.id).put("type", String.valueOf(f.type))
                                .put("status", String.valueOf(f.status)).put("feedBackContent", f.content));
                    }
                }
            }
            result.put("historyList", history);
            send(ex, ok(result));
        });
        StubServer.handle(s, ROOT + "/feedBack/feedBackStatusQuery", (ex, body) -> {
            Map<String, String> p = fields(ex, body);
            if (role(p) == null) {
                send(ex, error(401, "token无效"));
                return;
            }
            Feedback f = find(p.get("feedBackId"));
            // 0: a question of this player is still being handled; 1: he may submit a new one
            send(ex, ok(f != null && f.status == 0 ? 0 : 1));
        });
        StubServer.handle(s, ROOT + "/faq/faqQA", (ex, body) -> {
            Map<String, String> p = fields(ex, body);
            int id = Integer.parseInt(p.getOrDefault("id", "0"));
            if (role(p) == null || id < 1 || id > FAQ_TITLES.length) {
                send(ex, error(role(p) == null ? 401 : 404, "没有这个常见问题"));
                return;
            }
            send(ex, ok(faqAnswers(id)));
        });
        StubServer.handle(s, ROOT + "/robot/answer", (ex, body) -> {
            Map<String, String> p = fields(ex, body);
            String message = p.get("message");
            if (role(p) == null || empty(message)) {
                send(ex, error(role(p) == null ? 401 : 1, "请输入问题"));
                return;
            }
            send(ex, ok(robotAnswer(message)));
        });
        StubServer.handle(s, ROOT + "/access/accessCollect", (ex, body) -> {
            Map<String, String> p = fields(ex, body);
            if (role(p) == null) {
                send(ex, error(401, "token无效"));
                return;
            }
            send(ex, ok("ok"));
        });
        StubServer.handle(s, ROOT + "/report/playerReport", (ex, body) -> {
            Map<String, String> p = fields(ex, body);
            for (String k : new String[]{"type", "byReportId", "reportContent", "gameId", "roleId", "sign"}) {
                if (empty(p.get(k))) {
                    send(ex, error(203, "缺少参数 " + k));
                    return;
                }
            }
            send(ex, error(0, "举报成功：已收到对 " + p.getOrDefault("byReportName", p.get("byReportId")) + " 的举报"));
        });
        StubServer.handle(s, ROOT + "/feedBack/feedBackAdd", (ex, body) -> {
            List<Part> parts = parts(ex, body);
            Map<String, String> p = values(parts);
            String roleId = role(p);
            if (roleId == null || empty(p.get("content"))) {
                send(ex, error(roleId == null ? 401 : 1, "请填写问题描述"));
                return;
            }
            Feedback f;
            synchronized (FEEDBACKS) {
                for (Feedback open : FEEDBACKS) {
                    if (open.roleId.equals(roleId) && open.status == 0) {
                        send(ex, error(102, "您有问题正在处理"));
                        return;
                    }
                }
                f = new Feedback();
                f.id = "fb" + (FEEDBACKS.size() + 1);
                f.roleId = roleId;
                f.type = Integer.parseInt(p.getOrDefault("type", "1"));
                f.content.put(new JSONObject().put("question", p.get("content")).put("questionTime", now()));
                addImages(f, parts);
                FEEDBACKS.add(f);
            }
            send(ex, error(0, "提交成功，共 " + f.images.size() + " 张截图").put("result", f.id));
        });
        StubServer.handle(s, ROOT + "/feedBack/feedBackFollow", (ex, body) -> {
            List<Part> parts = parts(ex, body);
            Map<String, String> p = values(parts);
            Feedback f = find(p.get("feedBackId"));
            if (role(p) == null || f == null || empty(p.get("content"))) {
                send(ex, error(1, "没有这条反馈"));
                return;
            }
            synchronized (FEEDBACKS) {
                f.content.put(new JSONObject().put("question", p.get("content")).put("questionTime", now()));
                f.status = 0;
                addImages(f, parts);
            }
            send(ex, error(0, "补充成功，共 " + f.images.size() + " 张截图"));
        });
        StubServer.handle(s, ROOT + "/feedBack/feedBackQuery", (ex, body) -> {
            Map<String, String> p = fields(ex, body);
            Feedback f = find(p.get("feedBackId"));
            if (role(p) == null || f == null) {
                send(ex, error(1, "没有这条反馈"));
                return;
            }
            JSONObject last = f.content.getJSONObject(f.content.length() - 1);
            JSONObject result = new JSONObject().put("status", f.status);
            if (last.has("answer")) {
                result.put("reply", last.getString("answer")).put("replyTime", last.getString("answerTime"));
            }
            send(ex, ok(result));
        });
    }

    /** The customer-service staff answers the newest question of a feedback (for runs and tests). */
    public static void answer(String feedbackId, String reply) throws Exception {
        Feedback f = find(feedbackId);
        synchronized (FEEDBACKS) {
            JSONObject last = f.content.getJSONObject(f.content.length() - 1);
            last.put("answer", reply).put("answerTime", now());
            f.status = 1;
        }
    }

    static JSONArray faqAnswers(int id) throws Exception {
        String title = FAQ_TITLES[id - 1];
        JSONArray result = new JSONArray();
        result.put(new JSONObject().put("question", "如何处理" + title + "？").put("answer", "请在游戏内“设置-" + title + "”中查看说明。"));
        result.put(new JSONObject().put("question", title + "多久能解决？").put("answer", title + "一般在 24 小时内处理完毕。"));
        return result;
    }

    /** The FAQ answer whose question shares the most characters with the message. */
    static String robotAnswer(String message) throws Exception {
        String best = null;
        int bestScore = 0;
        for (int id = 1; id <= FAQ_TITLES.length; id++) {
            JSONArray qa = faqAnswers(id);
            for (int i = 0; i < qa.length(); i++) {
                String q = qa.getJSONObject(i).getString("question");
                int score = 0;
                for (char c : message.toCharArray()) {
                    if (q.indexOf(c) >= 0) score++;
                }
                if (score > bestScore) {
                    bestScore = score;
                    best = qa.getJSONObject(i).getString("answer");
                }
            }
        }
        return best != null ? best : "暂时没有找到“" + message + "”的答案，请通过“问题提交”联系人工客服。";
    }

    private static void send(HttpExchange ex, Object json) throws Exception {
        StubServer.json(ex, json.toString());
    }

    private static String role(Map<String, String> p) {
        synchronized (TOKENS) {
            return p.get("token") == null ? null : TOKENS.get(p.get("token"));
        }
    }

    private static Feedback find(String id) {
        synchronized (FEEDBACKS) {
            for (Feedback f : FEEDBACKS) {
                if (f.id.equals(id)) return f;
            }
        }
        return null;
    }

    private static void addImages(Feedback f, List<Part> parts) {
        for (Part part : parts) {
            if (part.fileName != null && part.data.length > 0) f.images.add(part.data);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String ok(Object result) throws Exception {
        return new JSONObject().put("status", 0).put("msg", "success").put("result", result).toString();
    }

    private static JSONObject error(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static final class Part {
        String name;
        String fileName;
        byte[] data;
    }

    private static Map<String, String> fields(HttpExchange ex, byte[] body) throws Exception {
        return values(parts(ex, body));
    }

    private static Map<String, String> values(List<Part> parts) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Part p : parts) {
            if (p.fileName == null) map.put(p.name, new String(p.data, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Form fields of a urlencoded or multipart body. */
    private static List<Part> parts(HttpExchange ex, byte[] body) throws Exception {
        List<Part> parts = new ArrayList<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = chunk.substring(0, split);
                Part p = new Part();
                p.name = attr(head, "name");
                p.fileName = attr(head, "filename");
                String data = chunk.substring(split + 4, chunk.length() - 2);
                p.data = data.getBytes(StandardCharsets.ISO_8859_1);
                parts.add(p);
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                Part p = new Part();
                p.name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                p.data = URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8);
                parts.add(p);
            }
        }
        return parts;
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
