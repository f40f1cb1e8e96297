/*
 * Checks the personal-information page opened through directoryPersonanl and the role report sent
 * by submitGameInfo, starting from an activity whose NSdk init has already succeeded. The page
 * test follows the started intent into PersonalWebViewActivity and also feeds
 * PersonalDirectoryTask hand-made answers. The report test feeds NSdkUpdateCheckTask answers that
 * set the reception address and the closed-games list, then counts the stub's DATA entries.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tordetix.nsdk.bean.NSRoleInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.NsdkPayEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalRoleTest {
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void initialised() throws Exception {
        game = NsdkReady.initialised();
    }

    @Test
    public void personalPageOpensWithItsTitlePageAndIconThenAnUnknownCodeGives70() throws Exception {
        // A known code reports 69 with the success message and starts the page activity.
        NSdk.getInstance().directoryPersonanl(game, NSdkStatusCode.PERSONAL, (code, msg) -> results.add(code + " " + msg));
        NsdkFlow.waitFor(() -> results.size() == 1);
        assertEquals("69 数据请求成功", results.get(0));
        Intent started = shadowOf(game).getNextStartedActivity();
        PersonalWebViewActivity page = Robolectric.buildActivity(PersonalWebViewActivity.class, started).setup().get();
        // The page shows only its title and loads the stub's page URL with the code as the query.
        assertEquals("[个人信息收集清单]", NsdkFlow.texts(page.getWindow().getDecorView()));
        assertEquals(StubServer.BASE + "/nsdk/personal/page?code=personal", shadowOf(page.webView).getLastLoadedUrl());
        // The return icon is filled in asynchronously, so the wait ends once it has a drawable.
        NsdkFlow.waitFor(() -> page.returnButton.getDrawable() != null);
        // An unknown code reports 70.
        NSdk.getInstance().directoryPersonanl(game, "nothing", (code, msg) -> results.add(code + " " + msg));
        NsdkFlow.waitFor(() -> results.size() == 2);
        assertEquals("70 数据请求失败", results.get(1));
        PersonalDirectoryTask task = new PersonalDirectoryTask(NSdk.getInstance(), game, "");
        // A YHGP_000 answer whose policyInfo has only a name still fails, with the empty-data
        // message. A transport error gives the plain failure message.
        task.onHandleResult(new JSONObject().put("status", "YHGP_000").put("policyInfo", new JSONObject().put("name", "清单")));
        task.onHandleError("404 gone");
        assertEquals(List.of("70 数据请求失败,数据为空", "70 数据请求失败"), results.subList(2, 4));
        // No further started activity may carry a url extra; the component class name, if any,
        // serves as the failure message.
        for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent() == null ? null : next.getComponent().getClassName(), next.getStringExtra("url"));
        }
    }

    private static NSRoleInfo role() {
        NSRoleInfo role = new NSRoleInfo();
        role.dataType = "1";
        // The underscore matters: submitGameInfo keeps only the part after it as the uid.
        role.uid = "12_345";
        role.roleId = "r9";
        role.roleName = "hero";
        role.roleLevel = "3";
        role.zoneId = "s2";
        role.zoneName = "zone 2";
        role.roleCtime = "1700000000";
        return role;
    }

    /** The update check's answer gives the reception address and the games whose reports are closed. */
    @Test
    public void roleReportGoesToTheReceptionAddressUnlessTheGameIsClosed() throws Exception {
        NSdk sdk = NSdk.getInstance();
        // Points the reception address at the stub's data path, which has no closed games yet.
        new NSdkUpdateCheckTask(sdk, game, "", game).onHandleResult(new JSONObject().put("url", StubServer.BASE + "/nsdk/data").put("code", "none"));
        int received = NsdkPayEndpoints.DATA.size();
        NSRoleInfo role = role();
        sdk.submitGameInfo(game, role);
        // The role object itself is changed to "345", while the report keeps the full "12_345" as
        // userAccount.
        assertEquals("345", role.uid);
        NsdkFlow.waitFor(() -> NsdkPayEndpoints.DATA.size() > received);
        JSONObject data = new JSONObject(NsdkPayEndpoints.DATA.get(received));
        assertEquals("12_345", data.getString("userAccount"));
        assertEquals("345", data.getString("userId"));
        assertEquals("s2", data.getString("serverId"));
        assertEquals("10001", data.getString("gameId"));
        assertNotNull(data.getString("registerTime"));
        // 10001 placed first or last in the "|"-separated closeGames value must stop the report in
        // both cases.
        for (String closed : new String[] {"7|10001", "10001|7"}) {
            new NSdkUpdateCheckTask(sdk, game, "", game).onHandleResult(new JSONObject().put("url", StubServer.BASE + "/nsdk/data")
                    .put("closeGames", closed).put("code", "none"));
            sdk.submitGameInfo(game, role());
        }
        // After 300 ms, only the first report has arrived, and no request went to the other host
        // named in the check.
        Thread.sleep(300);
        assertEquals(received + 1, NsdkPayEndpoints.DATA.size());
        assertTrue(StubServer.REQUESTS.stream().noneMatch(r -> r.contains("data-report.example")));
    }
}
