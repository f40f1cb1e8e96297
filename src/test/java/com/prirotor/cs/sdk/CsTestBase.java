/*
 * Shared fixture for the customer-service tests. Before each test it starts the StubServer, points
 * the SDK at it through a system property, clears static state and builds GameMainActivity with an
 * empty Unity message list. Helpers then find the dialog fragment by its "dialog" tag, its current
 * page in the content container, and its views by resource name. waitFor and settle alternate
 * main-looper idling with real sleeps, because server answers arrive from other threads.
 * submitFeedback and requested talk to the server directly, and pickScreenshot runs a picture
 * through PhotoPickerActivity back into the open form.
 */
package com.prirotor.cs.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prirotor.cs.sdk.activity.YhCustomerServiceSDK;
import com.prirotor.cs.sdk.utils.CommonTools;
import com.prirotor.cs.sdk.view.photopicker.PhotoPickerActivity;
import com.prirotor.yh01.GameMainActivity;
import com.prirotor.yh01.sdk.CustomerService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubserver.CsEndpoints;
import stubserver.StubServer;

/** The game main activity, the SDK reached as the bridge reaches it, and the dialog's views. */
public abstract class CsTestBase {
    protected static final String UPLOAD_FAILED = "图片上传失败，请重新选择图片";
    protected Activity game;
    /** The picture's name, one per test: the stand-in keeps every upload by its name. */
    private final String shot = "shot" + System.nanoTime() + ".png";

    @Before
    public void startGame() throws Exception {
        StubServer.start();
        // The URL is set before the game is built, so this test's init uses it. The two reflective
        // writes that follow drop the SDK singleton and the last click time, so an earlier test's
        // instance and quick-click guard do not carry over.
        System.setProperty("yhcssdk.server.url", StubServer.BASE + "/cssdk/");
        set(YhCustomerServiceSDK.class, "instance", null);
        set(CommonTools.class, "lastClickTime", 0L);
        Constants.NEW_MESSAGE = false;
        Constants.cosStsBean = null;
        game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // Cleared after the activity is set up, under the list's own monitor, so each test's first
        // message is at index 0, as the assertions on get(0) expect.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /**
     * Works only on static fields, since the receiver passed to set is null.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The game's init through the bridge, answered with "InitNew|1" or "InitNew|0" to CS.OnCs. */
    protected void initNew(String roleId) {
        CustomerService.initNewSDKWithGameId("CS", "OnCs", 101, "key101", "p", "s1", roleId, "S1", "u1", "10");
    }

    protected void startNew() {
        CustomerService.startNewCustomerService();
    }

    /** Init that answers, then the dialog with its home page loaded. */
    protected void openDialog() throws Exception {
        openDialog("r1");
    }

    protected void openDialog(String roleId) throws Exception {
        initNew(roleId);
        // Start is called only after InitNew|1, because starting earlier only toasts. Notice text
        // that is not empty marks the home page as loaded.
        waitFor(() -> UnityPlayer.messages.contains("CS|OnCs|InitNew|1"));
        startNew();
        waitFor(() -> text("yhcssdk_fragment_main_tv_notice").length() > 0);
    }

    protected static void idle() {
        // Runs only the tasks already queued on the main looper; it does not wait for background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // up to about 30 s: requests reach the stand-in server slowly on a loaded machine
        for (int i = 0; i < 3000; i++) {
            // The looper is idled before each check, so callbacks that worker threads posted have
            // run. The loop returns at once when the condition holds and otherwise fails after
            // 3000 rounds of 10 ms.
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected DialogFragment dialog() {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag("dialog");
    }

    /** The page shown in the dialog's container. */
    protected Fragment page() {
        return dialog().getChildFragmentManager().findFragmentById(id("yhcssdk_main_title_layout_content"));
    }

    protected int id(String name) {
        // getIdentifier gives 0 for an unknown name. findViewById then finds nothing, and view()
        // fails its assertion with that name.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    protected <T extends View> T view(String name) {
        // Searches only the dialog's own view tree, so the picker's and popups' views are looked
        // up separately.
        T v = dialog().getView().findViewById(id(name));
        assertNotNull(name, v);
        return v;
    }

    protected String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    protected void click(String name) {
        // Idles after the click, so a page change or toast made on the main thread is visible to
        // the next assertion.
        view(name).performClick();
        idle();
    }

    protected void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    protected static void clickItem(AdapterView<?> list, int position) {
        // The position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A feedback submitted to the stand-in server as the forms submit it; answers its id. */
    protected static long submitFeedback(String roleId, int type, String content) throws Exception {
        return submitFeedback(roleId, type, content, "");
    }

    protected static long submitFeedback(String roleId, int type, String content, String images) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + "/cssdk/feedback/submit").openConnection();
        c.setDoOutput(true);
        // The JSON body is built by concatenation in the field order the forms send. Reading the
        // input stream completes the request before the id is read.
        c.getOutputStream().write(("{\"gameId\":\"101\",\"userId\":\"u1\",\"roleId\":\"" + roleId + "\",\"type\":" + type
                + ",\"money\":0,\"content\":\"" + content + "\",\"images\":\"" + images + "\"}").getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
        // The id is that of the last feedback CsEndpoints recorded, so it assumes no other
        // submission lands in between.
        return CsEndpoints.FEEDBACKS.get(CsEndpoints.FEEDBACKS.size() - 1).id;
    }

    protected static boolean requested(String path) {
        // Synchronised on the list, which the server fills from its own threads while the test
        // polls.
        synchronized (StubServer.REQUESTS) {
            for (String r : StubServer.REQUESTS) {
                // The trailing space pins the exact path, so requested("feedback/query") would not
                // match "POST /cssdk/feedback/query/unread ...".
                if (r.startsWith("POST /cssdk/" + path + " ")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets an upload's answer reach the form. */
    protected static void settle() throws Exception {
        // A fixed pause of about 30 rounds of idle plus 10 ms, with no condition, for uploads
        // whose answer has nothing to wait on.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** Screenshots whose upload has answered the form (its list of stored addresses). */
    protected int uploaded() throws Exception {
        // getDeclaredField looks only at the current page's own class, so the list must be
        // declared there, not in a superclass.
        Field f = page().getClass().getDeclaredField("cosImageList");
        f.setAccessible(true);
        return ((java.util.List<?>) f.get(page())).size();
    }

    /** Grants the permissions, puts a picture on the device and picks it through the picker. */
    protected void pickScreenshot() throws Exception {
        pickScreenshot(false, 1);
    }

    /** times > 1: the picker answers again, before the uploads of the first answer report back. */
    protected void pickScreenshot(boolean goneBeforeUpload, int times) throws Exception {
        // Granting the permissions first keeps a permission request from coming between the click
        // and the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // Written under this test's unique name in DCIM, so the picker lists it and earlier tests'
        // files stay apart.
        try (FileOutputStream out = new FileOutputStream(new File(dir, shot))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        clickItem(view("myGridView"), 0);
        // The grid click started the picker for a result, and the shadow hands back that intent so
        // the same request can be answered.
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(id("grid"));
        clickItem(grid, 1);
        picker.findViewById(id("tv_done")).performClick();
        if (goneBeforeUpload) {
            // The file is removed after it is chosen but before the result is delivered, so the
            // form receives a path that no longer exists.
            new File(dir, shot).delete();
        }
        for (int i = 0; i < times; i++) {
            // Each round delivers the same result intent again. With times of 2, the form handles
            // two answers before any upload reports back.
            shadowOf(game).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        }
        idle();
    }
}
