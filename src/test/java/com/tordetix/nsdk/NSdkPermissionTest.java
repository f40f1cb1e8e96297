/*
 * Checks the permission prompt activity and the way the game activity passes permission results
 * and lifecycle events on to the SDK. Some tests call NSdk.showPermissionDialog or init and answer
 * the prompt through NsdkFlow. One drives PermissionsActivity directly with mixed grant results.
 * The last swaps a recording ActivityComponent in under the "activity" key and runs a
 * GameMainActivity through its lifecycle to check the order of the forwarded calls.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prirotor.yh01.GameMainActivity;
import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.nsdk.pay.ActivityComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NSdkPermissionTest {
    /**
     * Entries are "code/request" for the dialog tests and "init code" for the init test.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        StubServer.start();
        Statics.reset();
    }

    @Test
    public void permissionDialogAnswersThroughTheGameActivity() throws Exception {
        Activity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        String[] wanted = {Manifest.permission.READ_PHONE_STATE};
        // The permission is not granted yet, so the prompt opens. Denying it reports 71 with
        // request code 120.
        NSdk.getInstance().showPermissionDialog(game, new String[] {"读取设备信息"}, wanted, 120, (code, req) -> results.add(code + "/" + req));
        assertEquals(NSdkStatusCode.PERMISSIONS_DENIED, NsdkFlow.answerPermissions(game, false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        // With the permission granted, this call reports 72 with request 121 at once, with no
        // prompt to answer.
        NSdk.getInstance().showPermissionDialog(game, new String[] {"读取设备信息"}, wanted, 121, (code, req) -> results.add(code + "/" + req));
        assertEquals(List.of("71/120", "72/121"), results);
    }

    @Test
    public void oneDenialAmongGrantsFinishesAsDenied() throws Exception {
        Activity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        String[] wanted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        PermissionsActivity.startActivityForResult(game, 122, new String[] {"设备", "存储", "相机"}, wanted);
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        PermissionsActivity prompt = Robolectric.buildActivity(PermissionsActivity.class, request).setup().get();
        // One denied result among three grants is enough for the prompt to finish with
        // PERMISSIONS_DENIED.
        prompt.onRequestPermissionsResult(0, wanted, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED});
        assertEquals(NSdkStatusCode.PERMISSIONS_DENIED, shadowOf(prompt).getResultCode());
    }

    @Test
    public void storagePromptRunsInitAgain() throws Exception {
        Activity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // Only READ_PHONE_STATE is granted up front, so init still needs the prompt for the rest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NSAppInfo info = new NSAppInfo();
        info.appId = "10001";
        info.appKey = "key";
        NSdk.getInstance().init(game, info, (code, msg) -> results.add("init " + code));
        NsdkFlow.press(NsdkFlow.dialog(), "同意");
        // After the denial, the first init still reports 10.
        assertEquals(NSdkStatusCode.PERMISSIONS_DENIED, NsdkFlow.answerPermissions(game, false));
        // checkPermissionStatus shows a dialog whose confirm button opens the prompt again.
        // Granting then runs init a second time, which gives the second 10.
        NSdk.getInstance().checkPermissionStatus(game);
        NsdkFlow.press(NsdkFlow.dialog(), "确定");
        assertEquals(NSdkStatusCode.PERMISSIONS_GRANTED, NsdkFlow.answerPermissions(game, true));
        assertEquals(List.of("init 10", "init 10"), results);
    }

    /** A channel's lifecycle part that records what reached it. */
    public static class RecordingComponent implements ActivityComponent {
        /**
         * The list is static and shared, so the test clears it before running the activity.
         */
        static final List<String> CALLS = new ArrayList<>();

        public void onActivityResult(Activity a, int request, int result, Intent data) { CALLS.add("result " + request); }
        public void onBackPressed(Activity a) { CALLS.add("back"); }
        public void onConfigurationChanged(Activity a, Configuration c) { CALLS.add("config"); }
        public void onRequestPermissionsResult(Activity a, int request, String[] p, int[] g) { CALLS.add("permissions " + request); }
        public void onNewIntent(Activity a, Intent i) { CALLS.add("intent"); }
        public void onSaveInstanceState(Activity a, Bundle b) { CALLS.add("save"); }
        public void onRestoreInstanceState(Activity a, Bundle b) { CALLS.add("restore"); }
        public void onStart(Activity a) { CALLS.add("start"); }
        public void onPause(Activity a) { CALLS.add("pause"); }
        public void onResume(Activity a) { CALLS.add("resume"); }
        public void onStop(Activity a) { CALLS.add("stop"); }
        public void onRestart(Activity a) { CALLS.add("restart"); }
        public void onDestroy(Activity a) { CALLS.add("destroy"); }
    }

    @Test
    public void gameActivityLifecycleReachesTheChannel() throws Exception {
        // The "activity" entry is replaced with the recorder before the dispatcher is initialised,
        // so the dispatcher is set up with the recording class.
        ChannelConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ComponentFactory.getInstance().components.put("activity", RecordingComponent.class.getName());
        ActivityLifecycleDispatcher.getInstance().init();
        RecordingComponent.CALLS.clear();
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        GameMainActivity game = controller.get();
        // Delivers a new intent, then a configuration change copied from the current one.
        controller.newIntent(new Intent()).configurationChange(new Configuration(game.getResources().getConfiguration()));
        Intent request = new Intent(game, PersonalWebViewActivity.class);
        game.startActivityForResult(request, 7);
        // Hands back a result for request 7, which should reach onActivityResult.
        shadowOf(game).receiveResult(request, 1, null);
        game.onRequestPermissionsResult(5, new String[0], new int[0]);
        // Saving comes before pausing here, which is why "save" precedes "pause" in the expected
        // list.
        controller.saveInstanceState(new Bundle()).pause().stop().restart().resume();
        game.onBackPressed();
        controller.destroy();
        // Setup yields start and resume, and restart is followed by start and resume again. A
        // missing call or a call out of order fails the list comparison.
        assertEquals(List.of("start", "resume", "intent", "config", "result 7", "permissions 5", "save", "pause", "stop",
                "restart", "start", "resume", "back", "destroy"), RecordingComponent.CALLS);
    }
}
