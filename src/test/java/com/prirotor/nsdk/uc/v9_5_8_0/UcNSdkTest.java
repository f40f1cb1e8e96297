/*
 * Tests the UC channel of NSdk under Robolectric, using the UC build's configuration. Before each
 * test it starts the StubServer, clears the UC SDK's static sdk and the saved session id, then
 * launches GameMainActivity. Tests init through UcBuild and record each callback as a "name code"
 * string in calls, so order and codes are checked as one list. Sign-in goes through accountSwitch
 * and waits for a sid, and pay tests subscribe their own receivers to the UC SDK to capture the
 * billed OrderInfo. Requests reaching the server are read back as recorded strings whose JSON body
 * starts at the first brace.
 */
package com.prirotor.nsdk.uc.v9_5_8_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.prirotor.yh01.GameMainActivity;
import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.NSdkExt;
import com.tordetix.nsdk.NsdkFlow;
import com.tordetix.nsdk.RealNameTest;
import com.tordetix.nsdk.UcBuild;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRoleInfo;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.NsdkEndpoints;
import stubserver.StubServer;

/** Channel U's jobs with the UC build's config, through NSdk as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class UcNSdkTest {
    /**
     * One entry per callback in arrival order, compared whole with List.of.
     */
    private final List<String> calls = new ArrayList<>();
    private ActivityController<GameMainActivity> controller;
    private Activity game;

    @Before
    public void start() throws Exception {
        StubServer.start();
        UcBuild.use();
        Field sdk = UCGameSdk.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        sdk.set(null, null);
        AccountInfo.instance().setSid(null);
        NsdkEndpoints.latestVersionCode = 1;
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        game = controller.get();
    }

    @After
    public void finish() {
        // controller is null when a test has already destroyed the activity itself, so it is not
        // torn down twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void init() throws Exception {
        // Tests assert on calls right after this returns, so the init answer is delivered during
        // the call.
        UcBuild.init(game, "1001", (code, msg) -> calls.add("init " + code));
    }

    /** A sign-in through the account switch, which logs in again. */
    private String signIn() throws Exception {
        NSdk.getInstance().accountSwitch(game);
        // Polls until the switch's login leaves a sid in AccountInfo, then returns that sid.
        NsdkFlow.waitFor(() -> AccountInfo.instance().getSid() != null);
        return AccountInfo.instance().getSid();
    }

    private String vip(String role) throws Exception {
        List<String> got = new ArrayList<>();
        // Only the first answer is kept, as "code info" text.
        NSdkExt.getInstance().getVipInfo(game, role, (code, info) -> got.add(code + " " + info));
        NsdkFlow.waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void initRegistersTheReceiverAndAnswers10() throws Exception {
        init();
        assertEquals(List.of("init 10"), calls);
        UcNSdk uc = (UcNSdk) UcBuild.channel();
        assertNotNull(uc.eventReceiver);
        assertEquals(1201, uc.paramInfo.getGameId());
        assertEquals(3402, uc.paramInfo.getCpId());
        // The channel string ends with the app id passed to init.
        assertEquals("9@0@1001", NSdk.getInstance().getChannel());
    }

    @Test
    public void loginThroughTheSdkSessionIs20WithTheServersUser() throws Exception {
        init();
        NSdk.getInstance().login(game, (code, result) -> calls.add("login " + code + " " + result.uid));
        NsdkFlow.waitFor(() -> calls.size() == 2 || showing());
        // Login may show a captcha dialog. The test types in the code the server stored for user
        // uc1201 and presses send, and only then does the login answer arrive.
        if (showing()) {
            Dialog captcha = ShadowDialog.getLatestDialog();
            NsdkFlow.first(captcha.getWindow().getDecorView(), EditText.class).setText(NsdkEndpoints.CAPTCHAS.get("uc1201"));
            NsdkFlow.press(captcha, "发送");
            NsdkFlow.waitFor(() -> calls.size() == 2);
        }
        assertEquals(List.of("init 10", "login 20 uc1201"), calls);
        // The server's login request must carry the same sid the SDK saved.
        assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> r.startsWith("POST /nsdk/login")
                && r.contains("\"sid\":\"" + AccountInfo.instance().getSid() + "\"")));
    }

    private static boolean showing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** On a device whose language writes "6,50", the sign request's extend still holds "6.50" as its first field. */
    @Test
    @Config(qualifiers = "de")
    public void payGoesToTheSdksBillingWithTheSignAnswersExtendAndStaysUnpaid() throws Exception {
        init();
        List<OrderInfo> orders = new ArrayList<>();
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            // The handler is private; the UC SDK finds it through its Subscribe event number.
            @Subscribe(event = 8)
            private void onPayUserExit(OrderInfo order) {
                orders.add(order);
            }
        });
        NSPayInfo pay = NsdkFlow.order("uc1201", "r1", 3);
        pay.roleLevel = 12;
        // price is in cents: 650 becomes "6.50" with a point, even under the German locale set
        // above, both in the sign request and in the billed amount.
        pay.price = 650;
        pay.privateField = "cp";
        NSdk.getInstance().pay(game, pay, (code, msg) -> calls.add("pay " + code));
        NsdkFlow.waitFor(() -> !orders.isEmpty());
        // reduce keeps the last matching request, and the body is parsed from its first brace.
        String request = StubServer.REQUESTS.stream().filter(r -> r.startsWith("POST /nsdk/pay/sign")).reduce((a, b) -> b).get();
        assertEquals("6.50,hero,12,1001", new JSONObject(request.substring(request.indexOf('{'))).getString("extend"));
        SDKParams billed = orders.get(0).params;
        assertEquals(StubServer.BASE + "/nsdk/pay/notify", billed.get("notifyUrl"));
        assertEquals(32, String.valueOf(billed.get("sign")).length());
        assertEquals("6.50", billed.get("amount"));
        assertEquals("uc1201", billed.get("accountId"));
        assertTrue(String.valueOf(billed.get("cpOrderId")).startsWith("NS3r1x"));
        // Leaving payment yields no pay callback, so calls still holds only the init answer.
        assertEquals(List.of("init 10"), calls);
    }

    @Test
    public void theSignAnswersExtendSplitsIntoSignAndNotifyAddress() throws Exception {
        init();
        List<OrderInfo> orders = new ArrayList<>();
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = 7)
            private void onCreateOrderSucc(OrderInfo order) {
                orders.add(order);
            }
        });
        UcNSdk uc = (UcNSdk) UcBuild.channel();
        NSPayInfo pay = new NSPayInfo();
        pay.uid = "uc1201";
        pay.price = 50;
        uc.startPay(game, pay, "NS1", "");
        pay.uid = "";
        uc.startPay(game, pay, "NS2", "s2,http://n2");
        pay.uid = "uc1201";
        uc.startPay(game, pay, "NS3", "s3,http://n3");
        NsdkFlow.waitFor(() -> !orders.isEmpty());
        assertEquals(1, orders.size());
        SDKParams billed = orders.get(0).params;
        assertEquals("NS3 s3 http://n3 .50", billed.get("cpOrderId") + " " + billed.get("sign") + " " + billed.get("notifyUrl") + " " + billed.get("amount"));
    }

    @Test
    public void accountSwitchLogoutAndExitComeBackAsNSdkCodes() throws Exception {
        init();
        NSdk sdk = NSdk.getInstance();
        sdk.setAccountSwitchListener((code, msg) -> calls.add("switch " + code + " " + msg));
        // This logout comes before any sign-in and adds nothing to calls. Only the switch's
        // sign-in and the second logout each answer 60.
        sdk.logout(game);
        signIn();
        sdk.logout(game);
        NsdkFlow.waitFor(() -> calls.size() == 3);
        sdk.exit(game, (code, none) -> calls.add("exit " + code));
        // Continuing from the exit dialog answers 51, and confirming the exit answers 50.
        NsdkFlow.press(NsdkFlow.dialog(), "继续游戏");
        sdk.exit(game, (code, none) -> calls.add("exit " + code));
        NsdkFlow.press(NsdkFlow.dialog(), "退出");
        NsdkFlow.waitFor(() -> calls.size() == 5);
        assertEquals(List.of("init 10", "switch 60 切换账号成功", "switch 60 退出成功", "exit 51", "exit 50"), calls);
    }

    @Test
    public void theSdkRefusingTheGameIdsIsInitFailure11() throws Exception {
        // Game id "0" makes init answer 11. The later switch then leaves no sid, and waitFor(() ->
        // true) runs one idle.
        UcBuild.params().put("gameID", "0");
        init();
        assertEquals(List.of("init 11"), calls);
        NSdk.getInstance().accountSwitch(game);
        NsdkFlow.waitFor(() -> true);
        assertNull(AccountInfo.instance().getSid());
    }

    @Test
    public void vipInfoOfTheSignedInPlayerIs40() throws Exception {
        init();
        String sid = signIn();
        String answer = vip("role7");
        assertTrue(answer, answer.startsWith("40 "));
        // Drops the three characters "40 " before parsing the info JSON.
        JSONObject info = new JSONObject(answer.substring(3));
        assertEquals(sid, info.getString("sid"));
        // The info's "channel" field holds the role id that was asked for.
        assertEquals("role7", info.getString("channel"));
    }

    @Test
    public void vipAnswerBranches() throws Exception {
        init();
        // Before sign-in the answer is 42 with a not-signed-in message. An empty role answers 41
        // with empty info. A vip server path that answers 404 gives 42 followed by that status.
        assertEquals("42 未登录", vip("role7"));
        signIn();
        assertEquals("41 ", vip(""));
        ApiUrls.vipServer = StubServer.BASE + "/gone";
        assertTrue(vip("role7").startsWith("42 404"));
    }

    @Test
    public void roleReportReachesTheSdk() throws Exception {
        init();
        NSRoleInfo role = new NSRoleInfo();
        role.dataType = "2";
        role.uid = "9_player1";
        role.roleId = "r1";
        role.roleName = "hero";
        role.roleLevel = "12";
        role.zoneId = "1";
        role.zoneName = "zone1";
        role.ext = "{\"roleCTime\":\"1700000000\"}";
        // The report reaches the UC SDK during this call. The level text "12" arrives as a long,
        // and roleCTime is read out of the ext JSON as a long.
        NSdk.getInstance().submitGameInfo(game, role);
        SDKParams sent = UCGameSdk.defaultSdk().roles.get(0);
        assertEquals("r1", sent.get("roleId"));
        assertEquals(12L, sent.get("roleLevel"));
        assertEquals(1700000000L, sent.get("roleCTime"));
        assertEquals("zone1", sent.get("zoneName"));
    }

    @Test
    public void realNameQueryAnswersTheSavedCardAndAnUnsavedAccountIsNotVerified() throws Exception {
        init();
        String sid = signIn();
        NSdk.getInstance().saveRealNameMessage(game, RealNameTest.info("1", "player1", "老王", 1, "110101198001011234"),
                (code, r) -> calls.add("saved " + code));
        NsdkFlow.waitFor(() -> calls.size() == 2);
        NSdk.getInstance().realNameAuthentication(game, "player1",
                (code, r) -> calls.add("realname " + code + " " + r.status + " " + r.adult + " " + r.age));
        NsdkFlow.waitFor(() -> calls.size() == 3);
        // The expected age is the whole years from 1 January 1980 to the day of the run, so the
        // assertion does not go stale.
        int age = java.time.Period.between(java.time.LocalDate.of(1980, 1, 1), java.time.LocalDate.now()).getYears();
        assertEquals("realname 62 0 1 " + age, calls.get(2));
        NSdk.getInstance().realNameAuthentication(game, "player2",
                (code, r) -> calls.add("realname " + code + " " + r.status + " " + r.adult + " " + r.age));
        NsdkFlow.waitFor(() -> calls.size() == 4);
        // An account with no saved card still answers 62, with a status string and 0 for both
        // adult and age.
        assertEquals("realname 62 YYNOREALNAME_001 0 0", calls.get(3));
        // The last realNameQuery request carries the signed-in sid, the queried user and the
        // channel string.
        String request = StubServer.REQUESTS.stream().filter(r -> r.startsWith("POST /realNameQuery")).reduce((a, b) -> b).get();
        JSONObject sent = new JSONObject(request.substring(request.indexOf('{')));
        assertEquals(sid, sent.getString("sid"));
        assertEquals("player2", sent.getString("userId"));
        assertEquals("9@0@1001", sent.getString("channel"));
    }

    @Test
    public void onDestroyUnregistersTheReceiver() throws Exception {
        init();
        UcNSdk uc = (UcNSdk) UcBuild.channel();
        // Destroying the activity clears the receiver. A login started afterwards leaves the sid
        // null, since no receiver takes the session.
        controller.pause().stop().destroy();
        controller = null;
        assertNull(uc.eventReceiver);
        UCGameSdk.defaultSdk().login(game, null);
        NsdkFlow.waitFor(() -> true);
        assertNull(AccountInfo.instance().getSid());
    }
}
