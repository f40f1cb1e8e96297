/*
 * Drives NSdk.pay against the stub server from an initialised game activity and records each pay
 * callback as "code msg" in results. One test pays end to end and one breaks each order field in
 * turn. Two build the sign-answer handlers directly, feeding them statuses and errors to check the
 * pay codes and the H5 page address that follow.
 */
package com.tordetix.nsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.NsdkFlow;
import com.tordetix.nsdk.NsdkReady;
import com.tordetix.nsdk.bean.NSPayInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stubserver.NsdkPayEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Holds callbacks in arrival order; the tests compare the whole list, so an extra or a missing
     * callback fails them.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void initialised() throws Exception {
        game = NsdkReady.initialised();
    }

    /**
     * The stub records this order as "NS3r7x<digits> u7 600 gem60", as the first test checks.
     */
    private static NSPayInfo order() {
        return NsdkFlow.order("u7", "r7", 3);
    }

    private void pay(NSPayInfo info) throws Exception {
        NSdk.getInstance().pay(game, info, (code, msg) -> results.add(code + " " + msg));
    }

    @Test
    public void payIsSignedThenTheBillingStandInAnswersUnpaid() throws Exception {
        pay(order());
        NsdkFlow.waitFor(() -> !results.isEmpty());
        assertEquals(List.of("31 充值取消"), results);
        // The newest order the stub received, which is the one this pay signed.
        String order = NsdkPayEndpoints.ORDERS.get(NsdkPayEndpoints.ORDERS.size() - 1);
        assertTrue(order, order.matches("NS3r7x\\d+ u7 600 gem60"));
    }

    @Test
    public void eachMissingFieldIsToastedWithNoCallbackAndNoOrder() throws Exception {
        int requests = StubServer.REQUESTS.size();
        // The break at index i pairs with the toast at index i, and both arrays hold twelve
        // entries; the -1 values for coinNum and roleLevel are expected to draw the same "传值不能为0"
        // toast as the zeros.
        List<Consumer<NSPayInfo>> breaks = List.of(i -> i.gameName = "", i -> i.productId = null, i -> i.productName = "",
                i -> i.productDesc = "", i -> i.uid = "", i -> i.roleId = "", i -> i.roleName = "", i -> i.price = 0,
                i -> i.buyNum = 0, i -> i.coinNum = -1, i -> i.serverId = 0, i -> i.roleLevel = -1);
        String[] toasts = {"gameName不能为空", "productId不能为空", "productName不能为空", "productDesc不能为空", "uid不能为空",
                "roleId不能为空", "roleName不能为空", "price传值不能为0", "buyNum传值不能为0", "coinNum传值不能为0",
                "serverId传值不能为0", "roleLevel传值不能为0"};
        for (int i = 0; i < toasts.length; i++) {
            NSPayInfo info = order();
            breaks.get(i).accept(info);
            pay(info);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        NsdkFlow.waitFor(() -> true);
        assertTrue(results.isEmpty());
        // An unchanged request count shows that no broken order reached the stub server.
        assertEquals(requests, StubServer.REQUESTS.size());
    }

    /** A sign answer's handler for the order, after one pay has set the game's pay listener. */
    private PayRequestTask task(NSPayInfo info) throws Exception {
        // This pay sets the game's pay listener and adds the "31 充值取消" callback that the callers
        // wait for before they drive the task.
        pay(order());
        return new PayRequestTask((BaseChannel) channel(), game, "", info, game);
    }

    /**
     * Reads NSdk's private sdkChannel; a reflection failure becomes an AssertionError, so callers
     * need no checked exception.
     */
    private static SdkChannel channel() {
        try {
            java.lang.reflect.Field field = NSdk.class.getDeclaredField("sdkChannel");
            field.setAccessible(true);
            return (SdkChannel) field.get(NSdk.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void signStatusesMapToPayCodes() throws Exception {
        // Maps sign status to pay code; for example, {505, 43} expects "43 o1". Statuses 115 and
        // 502 both give 31, and 115 replaces the server's msg with "获取支付平台失败".
        int[][] map = {{501, 37}, {503, 38}, {504, 39}, {505, 43}, {506, 44}, {507, 45}, {508, 46}, {115, 31}, {502, 31}};
        PayRequestTask task = task(order());
        NsdkFlow.waitFor(() -> results.size() == 1);
        for (int[] pair : map) {
            task.onHandleResult(new JSONObject().put("status", pair[0]).put("msg", "o1").put("extend", ""));
        }
        task.onHandleError("500 down");
        List<String> expected = new ArrayList<>(List.of("31 充值取消"));
        for (int[] pair : map) {
            expected.add(pair[1] + (pair[0] == 115 ? " 获取支付平台失败" : " o1"));
        }
        // An error from the sign request is passed on as code 31 with the error text.
        expected.add("31 500 down");
        assertEquals(expected, results);
    }

    @Test
    public void status115WithYyPayAsksForTheH5PageOfTheOrder() throws Exception {
        NSPayInfo info = order();
        PayRequestTask task = task(info);
        NsdkFlow.waitFor(() -> results.size() == 1);
        BaseChannel channel = (BaseChannel) channel();
        assertNull(channel.h5Url);
        // The msg "o9@u8" carries order id o9 and uid u8: the task writes u8 into info.uid and
        // builds the page address from o9, price 600 and u8, without calling the pay listener.
        task.onHandleResult(new JSONObject().put("status", 115).put("msg", "o9@u8").put("extend", "").put("yyPay", "1"));
        NsdkFlow.waitFor(() -> channel.h5Url != null);
        assertEquals("u8", info.uid);
        assertEquals(StubServer.BASE + "/nsdk/pay/page?cpOrderId=o9&price=600&uid=u8", channel.h5Url);
        assertEquals(1, results.size());
        assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> r.startsWith("POST /nsdk/pay/h5 ") && r.contains("\"cpOrderId\":\"o9\"")));
        // Fresh H5UrlTasks on the same channel report a failed request and a refused status each
        // as code 31 with their text.
        new H5UrlTask(channel, game, "").onHandleError("500 down");
        assertEquals("31 500 down", results.get(1));
        new H5UrlTask(channel, game, "").onHandleResult(new JSONObject().put("status", "YHZFQM_001").put("msg", "refused"));
        assertEquals("31 refused", results.get(2));
    }
}
