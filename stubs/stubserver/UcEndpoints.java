/*
 * Stand-in server endpoints of channel U's jobs (part of the one stand-in server, StubServer):
 * the VIP lookup (ApiUrls.getVipInfoUrl) and the channels' real-name query (ApiUrls.YYURL +
 * "/realNameQuery"). Both answer from the request: a request without a sid has no signed-in user;
 * a VIP request naming no channel (the game's role) has nothing to look up and gets no vipinfo.
 * No purchase is ever paid (the billing stand-ins answer unpaid), so every VIP level is 0. The
 * real-name query answers from the real names saved for the account asked (NsdkPayEndpoints'
 * /nsdk/realName/save): its adult mark and age, or not verified when none was saved.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

final class UcEndpoints {
    private UcEndpoints() {
    }

    static void register(HttpServer server) {
        StubServer.handle(server, "/nsdk/vip", (exchange, body) -> {
            JSONObject request = NsdkEndpoints.request(body);
            String sid = request.optString("sid");
            if (sid.isEmpty()) {
                StubServer.json(exchange, new JSONObject().put("status", "YHHQVIP_001").put("msg", "未登录").toString());
                return;
            }
            if (request.optString("channel").isEmpty()) {
                StubServer.json(exchange, new JSONObject().put("status", "YHHQVIP_000").toString());
                return;
            }
            JSONObject vip = new JSONObject().put("sid", sid).put("channel", request.optString("channel")).put("vipLevel", 0);
            StubServer.json(exchange, new JSONObject().put("status", "YHHQVIP_000").put("vipinfo", vip).toString());
        });
        StubServer.handle(server, "/realNameQuery", (exchange, body) -> {
            JSONObject request = NsdkEndpoints.request(body);
            JSONObject answer = new JSONObject().put("userId", request.optString("userId"));
            JSONObject saved;
            synchronized (NsdkPayEndpoints.REAL_NAMES) {
                saved = NsdkPayEndpoints.REAL_NAMES.get(request.optString("userId"));
            }
            if (request.optString("sid").isEmpty() || request.optString("sign").isEmpty() || saved == null) {
                answer.put("status", "1").put("msg", "未查到实名信息");
            } else {
                answer.put("status", "0").put("adult", saved.optString("adult")).put("force", "0").put("isPay", "1")
                        .put("age", saved.optInt("age")).put("msg", "已实名");
            }
            StubServer.json(exchange, answer.toString());
        });
    }
}
