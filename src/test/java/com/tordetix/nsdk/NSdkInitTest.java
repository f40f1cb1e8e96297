/*
 * Drives NSdk.init on a Robolectric GameMainActivity against the stub server, using NsdkFlow to
 * press the privacy dialog and answer the permission prompt. The tests check the init codes, the
 * chosen channel and the server addresses that init picks up. Each test starts the stub server and
 * resets the SDK statics before it builds a fresh activity, so singletons such as NSdk and
 * ComponentFactory keep nothing from an earlier test. Most assertions count the codes list, so one
 * extra or missing callback shows up as a size mismatch.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.prirotor.nsdk.tordetix.v3_0_6.PrirotorNSdk;
import com.prirotor.yh01.GameMainActivity;
import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.nsdk.tool.AutoImeiStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.NsdkEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NSdkInitTest {
    /**
     * Holds every init callback code in the order it arrives.
     */
    private final List<Integer> codes = new ArrayList<>();
    private Activity game;

    @Before
    public void start() throws Exception {
        StubServer.start();
        // The reset runs before the activity is built, so the new activity and the init calls
        // below start from fresh SDK statics.
        Statics.reset();
        game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    }

    /**
     * Starts init with an empty Bundle and a blank ext. The callback only records the code, so a
     * test reads the outcome from codes after pumping the main looper.
     */
    private void init(String appId) throws Exception {
        NSAppInfo info = new NSAppInfo();
        info.appId = appId;
        info.appKey = "key";
        info.ext = "";
        NSdk.getInstance().init(game, new Bundle(), info, (code, msg) -> codes.add(code));
    }

    /** Agrees to the privacy dialog and grants the permission prompt that follows. */
    private void agreeAndGrant() throws Exception {
        NsdkFlow.press(NsdkFlow.dialog(), "同意");
        // The prompt must come back granted. waitFor then pumps the main looper until the init
        // callback has delivered at least one code.
        assertEquals(NSdkStatusCode.PERMISSIONS_GRANTED, NsdkFlow.answerPermissions(game, true));
        NsdkFlow.waitFor(() -> !codes.isEmpty());
    }

    @Test
    public void initRunsThroughPrivacyAndPermissionsToChannelP() throws Exception {
        init("10001");
        agreeAndGrant();
        // A single code 10 shows that the privacy, permission and channel steps each ran once.
        assertEquals(List.of(10), codes);
        NSdk sdk = NSdk.getInstance();
        // App id 10001 selects the PrirotorNSdk channel. The same object is also registered as the
        // "activity" component.
        assertTrue(sdk.sdkChannel instanceof PrirotorNSdk);
        assertSame(sdk.sdkChannel, ComponentFactory.getInstance().getComponent("activity"));
        // The account server address is set asynchronously, so the test waits for it before it
        // reads YYURL.
        NsdkFlow.waitFor(() -> StubServer.BASE.equals(ApiUrls.accountServer));
        assertEquals(StubServer.BASE, ApiUrls.YYURL);
        assertEquals("1@0@10001", sdk.getChannel());
        assertEquals("10001", sdk.getAppId());
        assertEquals("3.0.6", sdk.getSdkVersion());
        // A split limit of -1 keeps trailing empty fields, so the ext must have exactly five
        // fields even when the last ones are blank.
        assertEquals(5, sdk.getExt(game).split("\\|", -1).length);
    }

    @Test
    public void acceptedPrivacyIsNotAskedAgainUntilItsVersionChanges() throws Exception {
        init("10001");
        agreeAndGrant();
        // Clearing the recorded dialogs lets the assertNull below prove that the repeat init
        // opened none.
        ShadowDialog.reset();
        init("10001");
        // The repeat init does not ask again; the wait only needs codes to reach three entries.
        NsdkFlow.waitFor(() -> codes.size() == 3);
        assertNull(ShadowDialog.getLatestDialog());
        // Raising the stub's privacy version makes the next init show the dialog again, with the
        // new agreement label.
        NsdkEndpoints.privacyVersion = "2";
        init("10001");
        assertTrue(NsdkFlow.texts(NsdkFlow.dialog().getWindow().getDecorView()).contains("《用户协议》new"));
    }

    @Test
    public void declinedPrivacyStopsInitAndAFailedAnswerGoesOnToChannelFailure() throws Exception {
        init("10001");
        // Declining the privacy dialog.
        NsdkFlow.press(NsdkFlow.dialog(), "不同意");
        NsdkFlow.waitFor(() -> true);
        // After declining, no permission activity has been started, no callback has fired, and "2"
        // is stored under stats in the versionfile preferences.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(codes.isEmpty());
        assertEquals("2", game.getSharedPreferences("versionfile", 0).getString("stats", null));
        ShadowDialog.reset();
        // With an empty app id, the repeat init goes straight to the permission prompt with no
        // privacy dialog. After the grant, INIT_FAILURE is the only code.
        init("");
        NsdkFlow.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        assertNull(ShadowDialog.getLatestDialog());
        NsdkFlow.answerPermissions(game, true);
        assertEquals(List.of(NSdkStatusCode.INIT_FAILURE), codes);
    }

    @Test
    public void permissionTagBranches() throws Exception {
        init("10001");
        agreeAndGrant();
        NSdk sdk = NSdk.getInstance();
        // Status false with the permissions already granted reports a second code at once.
        new CheckPermissionTask(sdk, game, "", game).onHandleResult(new JSONObject().put("status", "false"));
        assertEquals(2, codes.size());
        // Once the permissions are denied, status true still reports directly and starts no
        // permission activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(sdk.permissions);
        new CheckPermissionTask(sdk, game, "", game).onHandleResult(new JSONObject().put("status", "true"));
        assertEquals(3, codes.size());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        // Status false with denied permissions opens the prompt. Denying it returns
        // PERMISSIONS_DENIED and adds one code.
        new CheckPermissionTask(sdk, game, "", game).onHandleResult(new JSONObject().put("status", "false"));
        assertEquals(NSdkStatusCode.PERMISSIONS_DENIED, NsdkFlow.answerPermissions(game, false));
        assertEquals(4, codes.size());
        // Right after that denial, status false reports straight away without prompting again.
        new CheckPermissionTask(sdk, game, "", game).onHandleResult(new JSONObject().put("status", "false"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(5, codes.size());
        // A saved time 49 hours in the past is old enough for status false to open the prompt
        // again. No code is added until that prompt is answered.
        new AutoImeiStore(game).saveTime(System.currentTimeMillis() - 49L * 3600 * 1000);
        new CheckPermissionTask(sdk, game, "", game).onHandleResult(new JSONObject().put("status", "false"));
        assertEquals(PermissionsActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(5, codes.size());
    }
}
