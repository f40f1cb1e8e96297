/*
 * Stand-in for NSdk's pay, real-name, anti-addiction, behaviour, personal-data and data-reception
 * servers (the real backends can't be had here). Each endpoint answers from what the request
 * carries: the order's fields make the order id and the H5 address, a saved real name is what the
 * indulge check rules on, the timing reports add up per voucher. What came in is kept in the lists
 * below so that runs and tests can show it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class NsdkPayEndpoints {
    /** Seconds of play a day before the time limit: minors 1.5 h, accounts with no real name 1 h. */
    public static final int MINOR_SECONDS = 5400;
    public static final int GUEST_SECONDS = 3600;

    /** Orders signed, as "orderId userId money itemSubject". */
    public static final List<String> ORDERS = new ArrayList<>();
    /** Data-reception posts received (the UserGameInfo JSON). */
    public static final List<String> DATA = new ArrayList<>();
    /** Anti-addiction instructions reported as executed (their ids). */
    public static final List<String> EXECUTED = new ArrayList<>();
    /** Saved real names: account to {adult, age}. */
    static final Map<String, JSONObject> REAL_NAMES = new HashMap<>();
    /** Seconds played per voucher. */
    static final Map<String, Integer> SPENT = new HashMap<>();

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private NsdkPayEndpoints() {
    }

    static void register(HttpServer s) {
        StubServer.handle(s, "/nsdk/pay/sign", NsdkPayEndpoints::sign);
        StubServer.handle(s, "/nsdk/pay/h5", NsdkPayEndpoints::h5);
        StubServer.handle(s, "/nsdk/pay/page", NsdkPayEndpoints::page);
        StubServer.handle(s, "/nsdk/realName/save", NsdkPayEndpoints::realNameSave);
        StubServer.handle(s, "/nsdk/behavior", NsdkPayEndpoints::behavior);
        StubServer.handle(s, "/nsdk/indulge/check", (e, b) -> indulge(e, b, false));
        StubServer.handle(s, "/nsdk/indulge/timing", (e, b) -> indulge(e, b, true));
        StubServer.handle(s, "/nsdk/indulge/execute", NsdkPayEndpoints::execute);
        StubServer.handle(s, "/nsdk/personal", NsdkPayEndpoints::personal);
        StubServer.handle(s, "/nsdk/personal/page", NsdkPayEndpoints::page);
        StubServer.handle(s, "/nsdk/personal/icon", NsdkPayEndpoints::icon);
        StubServer.handle(s, "/nsdk/data", (e, b) -> keep(e, b, DATA));
    }

    /** The order: status 0 with "orderId@userId" when the user and a positive amount are given. */
    private static void sign(HttpExchange e, byte[] b) throws Exception {
        JSONObject order = NsdkEndpoints.request(b);
        String user = order.optString("userId");
        long money = order.optLong("money");
        JSONObject answer = new JSONObject().put("extend", "");
        if (user.isEmpty() || money <= 0) {
            answer.put("status", 1).put("msg", "订单参数错误");
        } else {
            String orderId = "NS" + order.optString("serverId") + order.optString("roleId") + "x" + SEQUENCE.incrementAndGet();
            synchronized (ORDERS) {
                ORDERS.add(orderId + " " + user + " " + money + " " + order.optString("itemSubject"));
            }
            answer.put("status", 0).put("msg", orderId + "@" + user);
            // A channel that sends its own extend (channel U: yuan,role,level,appid) gets its pay sign and notify address.
            if (!order.optString("extend").isEmpty()) {
                byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest((orderId + "|" + order.getString("extend")).getBytes(StandardCharsets.UTF_8));
                answer.put("extend", String.format("%032x", new java.math.BigInteger(1, md5)) + "," + StubServer.BASE + "/nsdk/pay/notify");
            }
        }
        StubServer.json(e, answer.toString());
    }

    /** The H5 pay page's address for the order named by cpOrderId. */
    private static void h5(HttpExchange e, byte[] b) throws Exception {
        JSONObject order = NsdkEndpoints.request(b);
        String orderId = order.optString("cpOrderId");
        JSONObject answer = new JSONObject();
        if (orderId.isEmpty() || order.optLong("price") <= 0) {
            answer.put("status", "YHZFQM_001").put("msg", "订单参数错误");
        } else {
            answer.put("status", "YHZFQM_000").put("msg", StubServer.BASE + "/nsdk/pay/page?cpOrderId=" + orderId
                    + "&price=" + order.optLong("price") + "&uid=" + order.optString("uid"));
        }
        StubServer.json(e, answer.toString());
    }

    /**
     * Flag "1" carries a name and an 18-character card number, whose birth date gives the age;
     * other flags carry the adult mark and age already known.
     */
    private static void realNameSave(HttpExchange e, byte[] b) throws Exception {
        JSONObject info = NsdkEndpoints.request(b);
        String account = info.optString("account");
        String adult = info.optString("adult");
        int age = info.optInt("age");
        JSONObject answer = new JSONObject();
        if ("1".equals(info.optString("flag"))) {
            String card = info.optString("cardNum");
            LocalDate birth = null;
            try {
                birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception ignored) {
                // not a card number
            }
            if (info.optString("realName").isEmpty() || card.length() != 18 || birth == null) {
                StubServer.json(e, answer.put("status", "1").put("adult", "").put("age", 0).put("msg", "身份信息错误").toString());
                return;
            }
            age = Period.between(birth, LocalDate.now()).getYears();
            adult = age >= 18 ? "1" : "0";
        }
        if (account.isEmpty()) {
            StubServer.json(e, answer.put("status", "1").put("adult", "").put("age", 0).put("msg", "account为空").toString());
            return;
        }
        synchronized (REAL_NAMES) {
            REAL_NAMES.put(account, new JSONObject().put("adult", adult).put("age", age));
        }
        StubServer.json(e, answer.put("status", "0").put("adult", adult).put("age", age).put("msg", "保存成功").toString());
    }

    private static void behavior(HttpExchange e, byte[] b) throws Exception {
        JSONObject data = NsdkEndpoints.request(b);
        boolean ok = !data.optString("uid").isEmpty() && data.optLong("actionTime") > 0;
        StubServer.json(e, new JSONObject().put("status", ok ? "0" : "1")
                .put("msg", ok ? "uid " + data.optString("uid") + " action " + data.opt("actionType") + " recorded" : "参数错误").toString());
    }

    /**
     * The indulge check and timing. Adults (saved real name, age 18 or over) are under control
     * but need none (anti 0); minors get anti 1 and accounts whose age is not known anti 3, both timed
     * by the SDK (channelAnti 1) on a voucher named after the user. Once a voucher's seconds reach
     * the day's limit, the answer carries the instruction: at the check a login limit, at timing
     * a time limit. An end report closes the voucher.
     */
    private static void indulge(HttpExchange e, byte[] b, boolean timing) throws Exception {
        JSONObject request = NsdkEndpoints.request(b);
        String user = request.optString("userId");
        if (user.isEmpty()) {
            StubServer.json(e, new JSONObject().put("status", "1").put("msg", "userId为空").toString());
            return;
        }
        JSONObject saved;
        synchronized (REAL_NAMES) {
            saved = REAL_NAMES.get(user);
        }
        String adult = saved == null ? "" : saved.optString("adult");
        int anti = "1".equals(adult) ? 0 : "0".equals(adult) ? 1 : 3;
        String voucher = timing && !request.optString("voucher").isEmpty() ? request.optString("voucher") : "v-" + user;
        int spent;
        synchronized (SPENT) {
            spent = SPENT.getOrDefault(voucher, 0) + (timing ? request.optInt("spent") : 0);
            SPENT.put(voucher, spent);
        }
        JSONObject answer = new JSONObject().put("status", "0").put("msg", "ok").put("channelAnti", 1).put("anti", anti).put("voucher", voucher);
        int limit = anti == 3 ? GUEST_SECONDS : MINOR_SECONDS;
        if (anti != 0 && spent >= limit) {
            answer.put("instructions", new JSONArray().put(new JSONObject().put("id", Math.abs((long) voucher.hashCode()))
                    .put("type", timing ? 2 : 1).put("title", "防沉迷提示")
                    .put("content", "今日游戏时间已达 " + limit / 60 + " 分钟").put("url", "").put("modal", 1)
                    .put("ruleFamily", timing ? "timeLimit" : "loginLimit")));
        }
        StubServer.json(e, answer.toString());
    }

    private static void execute(HttpExchange e, byte[] b) throws Exception {
        String id = NsdkEndpoints.request(b).optString("id");
        synchronized (EXECUTED) {
            EXECUTED.add(id);
        }
        StubServer.json(e, new JSONObject().put("status", id.isEmpty() ? "1" : "0").put("msg", "executed " + id).toString());
    }

    /** The personal-data page for the code asked for: "personal" and "directorySdk" exist. */
    private static void personal(HttpExchange e, byte[] b) throws Exception {
        String code = NsdkEndpoints.request(b).optString("code");
        String name = "personal".equals(code) ? "个人信息收集清单" : "directorySdk".equals(code) ? "第三方SDK目录" : null;
        JSONObject answer = new JSONObject();
        if (name == null) {
            answer.put("status", "YHGP_001").put("msg", "no page for " + code);
        } else {
            answer.put("status", "YHGP_000").put("policyInfo", new JSONObject().put("name", name)
                    .put("url", StubServer.BASE + "/nsdk/personal/page?code=" + code)
                    .put("returnIcon", StubServer.BASE + "/nsdk/personal/icon"));
        }
        StubServer.json(e, answer.toString());
    }

    /** A plain page naming what its path and query ask for (policy, personal-data and H5 pay pages). */
    static void page(HttpExchange e, byte[] b) throws Exception {
        String query = e.getRequestURI().getRawQuery();
        String text = query == null ? "" : URLDecoder.decode(query, "UTF-8").replace("&", ", ").replace("<", "&lt;");
        StubServer.reply(e, 200, "text/html; charset=utf-8",
                ("<html><body><h1>" + e.getRequestURI().getPath() + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The back icon: a small solid grey square. */
    private static void icon(HttpExchange e, byte[] b) throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, 0x606060);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StubServer.reply(e, 200, "image/png", out.toByteArray());
    }

    private static void keep(HttpExchange e, byte[] b, List<String> store) throws Exception {
        synchronized (store) {
            store.add(new String(b, StandardCharsets.UTF_8));
        }
        StubServer.json(e, new JSONObject().put("status", "0").put("msg", "received").toString());
    }
}
