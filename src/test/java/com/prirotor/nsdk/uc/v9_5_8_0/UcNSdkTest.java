package com.prirotor.nsdk.uc.v9_5_8_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prirotor.yh01.GameMainActivity;
import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.NSdkExt;
import com.tordetix.nsdk.NsdkFlow;
import com.tordetix.nsdk.UcBuild;
import com.tordetix.nsdk.bean.NSRoleInfo;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Channel U's jobs with the UC build's config, through NSdk as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class UcNSdkTest {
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
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        game = controller.get();
    }

    @After
    public void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void init() throws Exception {
        UcBuild.init(game, "1001", (code, msg) -> calls.add("init " + code));
    }

    /** A sign-in through the account switch, which logs in again. */
    private String signIn() throws Exception {
        NSdk.getInstance().accountSwitch(game);
        NsdkFlow.waitFor(() -> AccountInfo.instance().getSid() != null);
        return AccountInfo.instance().getSid();
    }

    private String vip(String role) throws Exception {
        List<String> got = new ArrayList<>();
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
        assertEquals("9@0@1001", NSdk.getInstance().getChannel());
    }

    @Test
    public void accountSwitchLogoutAndExitComeBackAsNSdkCodes() throws Exception {
        init();
        NSdk sdk = NSdk.getInstance();
        sdk.setAccountSwitchListener((code, msg) -> calls.add("switch " + code + " " + msg));
        sdk.logout(game);
        signIn();
        sdk.logout(game);
        NsdkFlow.waitFor(() -> calls.size() == 3);
        sdk.exit(game, (code, none) -> calls.add("exit " + code));
        NsdkFlow.press(NsdkFlow.dialog(), "继续游戏");
        sdk.exit(game, (code, none) -> calls.add("exit " + code));
        NsdkFlow.press(NsdkFlow.dialog(), "退出");
        NsdkFlow.waitFor(() -> calls.size() == 5);
        assertEquals(List.of("init 10", "switch 60 切换账号成功", "switch 60 退出成功", "exit 51", "exit 50"), calls);
    }

    @Test
    public void theSdkRefusingTheGameIdsIsInitFailure11() throws Exception {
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
        JSONObject info = new JSONObject(answer.substring(3));
        assertEquals(sid, info.getString("sid"));
        assertEquals("role7", info.getString("channel"));
    }

    @Test
    public void vipAnswerBranches() throws Exception {
        init();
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
        NSdk.getInstance().submitGameInfo(game, role);
        SDKParams sent = UCGameSdk.defaultSdk().roles.get(0);
        assertEquals("r1", sent.get("roleId"));
        assertEquals(12L, sent.get("roleLevel"));
        assertEquals(1700000000L, sent.get("roleCTime"));
        assertEquals("zone1", sent.get("zoneName"));
    }

    @Test
    public void realNameQueryOfTheSignedInPlayerIs62() throws Exception {
        init();
        String sid = signIn();
        NSdk.getInstance().realNameAuthentication(game, "player1",
                (code, r) -> calls.add("realname " + code + " " + r.status + " " + r.adult + " " + r.age));
        NsdkFlow.waitFor(() -> calls.size() == 2);
        assertEquals("realname 62 0 1 18", calls.get(1));
        String request = StubServer.REQUESTS.stream().filter(r -> r.startsWith("POST /realNameQuery")).reduce((a, b) -> b).get();
        JSONObject sent = new JSONObject(request.substring(request.indexOf('{')));
        assertEquals(sid, sent.getString("sid"));
        assertEquals("player1", sent.getString("userId"));
        assertEquals("9@0@1001", sent.getString("channel"));
    }

    @Test
    public void onDestroyUnregistersTheReceiver() throws Exception {
        init();
        UcNSdk uc = (UcNSdk) UcBuild.channel();
        controller.pause().stop().destroy();
        controller = null;
        assertNull(uc.eventReceiver);
        UCGameSdk.defaultSdk().login(game, null);
        NsdkFlow.waitFor(() -> true);
        assertNull(AccountInfo.instance().getSid());
    }
}
