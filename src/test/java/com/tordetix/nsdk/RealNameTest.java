/*
 * Tests real-name verification, the saving of real-name details, and behaviour reports on an
 * initialised NSdk, reading the results from callbacks and from the stub server's request log. The
 * info helper builds a RealNameInfo with an empty ext and is public and static so other tests can
 * use it. requested scans the log for a POST to a given path whose line contains a JSON fragment,
 * so a test can prove what was sent without parsing the body.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tordetix.nsdk.bean.NSBehaviorDataBean;
import com.tordetix.nsdk.bean.RealNameInfo;
import com.tordetix.nsdk.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void initialised() throws Exception {
        game = NsdkReady.initialised();
    }

    public static RealNameInfo info(String flag, String account, String name, int cardType, String card) {
        RealNameInfo info = new RealNameInfo();
        info.flag = flag;
        info.account = account;
        info.realName = name;
        info.cardType = cardType;
        info.cardNum = card;
        info.ext = "";
        return info;
    }

    private boolean requested(String path, String part) {
        // REQUESTS is locked for the whole scan so no entry is added partway through it.
        synchronized (StubServer.REQUESTS) {
            // The trailing space after the path stops a longer path that shares the prefix from
            // matching.
            return StubServer.REQUESTS.stream().anyMatch(r -> r.startsWith("POST " + path + " ") && r.contains(part));
        }
    }

    @Test
    public void channelVerifiedAccountIsSavedThenReported62AndAStrangerGets63() throws Exception {
        NSdk sdk = NSdk.getInstance();
        // The channel login sets the current uid, which is the account the verification call
        // accepts.
        sdk.sdkChannel.login(game);
        String uid = UserInfo.getInstance().getUid();
        // An unknown account gets 63 with status 1, synchronously and with no request.
        sdk.realNameAuthentication(game, "stranger", (code, result) -> results.add(code + " " + result.status));
        assertEquals(List.of("63 1"), results);
        // The logged-in uid gets 62 with status 0 only after its details are saved to the server
        // with flag 2 and that account.
        sdk.realNameAuthentication(game, uid, (code, result) -> results.add(code + " " + result.status));
        NsdkFlow.waitFor(() -> results.size() == 2);
        assertEquals("62 0", results.get(1));
        assertTrue(requested("/nsdk/realName/save", "\"account\":\"" + uid + "\""));
        assertTrue(requested("/nsdk/realName/save", "\"flag\":\"2\""));
    }

    @Test
    public void savedCardGivesAgeAndAdultAndAWrongCardFails() throws Exception {
        NSdk sdk = NSdk.getInstance();
        // The card number has 18 digits and a 2015-01-01 birth date, so adult is 0.
        sdk.saveRealNameMessage(game, info("1", "kid1", "小明", 1, "110101201501011234"),
                (code, r) -> results.add(code + " " + r.adult + " " + r.age));
        NsdkFlow.waitFor(() -> results.size() == 1);
        // The age is worked out as whole years up to today in the same way the SDK reports it, so
        // the test does not depend on the date.
        int age = java.time.Period.between(java.time.LocalDate.of(2015, 1, 1), java.time.LocalDate.now()).getYears();
        assertEquals("64 0 " + age, results.get(0));
        // A four-digit card number fails with 65 and the stub's message.
        sdk.saveRealNameMessage(game, info("1", "kid2", "小明", 1, "1101"), (code, r) -> results.add(code + " " + r.msg));
        NsdkFlow.waitFor(() -> results.size() == 2);
        assertEquals("65 身份信息错误", results.get(1));
    }

    @Test
    public void saveFieldChecksToastWithoutCallbackOrRequest() throws Exception {
        int requests = StubServer.REQUESTS.size();
        // Each entry pairs by index with its toast. A cardType of -1 counts as empty. The last
        // entry has several blank fields, yet it reports account, so flag is checked before
        // account.
        RealNameInfo[] bad = {info("", "a", "n", 1, "c"), info("1", "", "n", 1, "c"), info("1", "a", "", 1, "c"),
            info("1", "a", "n", -1, "c"), info("1", "a", "n", 1, ""), info("2", "", null, -1, null)};
        String[] toasts = {"flag不能为空", "account不能为空", "realName不能为空", "cardType不能为空", "cardNum不能为空", "account不能为空"};
        for (int i = 0; i < bad.length; i++) {
            ShadowToast.reset();
            NSdk.getInstance().saveRealNameMessage(game, bad[i], (code, r) -> results.add(code + ""));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the six invalid inputs produces a callback or a server request.
        NsdkFlow.waitFor(() -> true);
        assertTrue(results.isEmpty());
        assertEquals(requests, StubServer.REQUESTS.size());
    }

    @Test
    public void behaviourReportGives67() throws Exception {
        NSBehaviorDataBean bean = new NSBehaviorDataBean();
        bean.uid = "u5";
        bean.actionType = 1;
        bean.userType = 2;
        NSdk.getInstance().reportGameBehaviorData(game, bean, (code, msg) -> results.add(code + " " + msg));
        NsdkFlow.waitFor(() -> results.size() == 1);
        // The stub's msg echoes the uid and the action type.
        assertEquals("67 uid u5 action 1 recorded", results.get(0));
        // An empty uid toasts and stops, so results keeps its single entry.
        bean.uid = "";
        NSdk.getInstance().reportGameBehaviorData(game, bean, (code, msg) -> results.add(code + " " + msg));
        assertEquals("uid不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());
    }
}
