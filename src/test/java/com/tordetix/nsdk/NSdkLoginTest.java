/*
 * Exercises NSdk.login after init against the stub server: the notice and update checks, the
 * captcha dialog, the handling of login answers, and the failure and cancel callbacks. The results
 * list mixes the Integer init code with login results written as "code uid", so one list
 * comparison covers the whole run. Setup pins the stub's latest version code to 1 and clears its
 * notice. Login therefore reaches the account check with no update or notice dialog unless a test
 * changes them.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.prirotor.yh01.GameMainActivity;
import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.bean.UserInfo;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.NsdkEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NSdkLoginTest {
    /**
     * Takes the init code as an Integer and each login result as a "code uid" string.
     */
    private final List<Object> results = new ArrayList<>();
    private Activity game;

    @Before
    public void start() throws Exception {
        StubServer.start();
        Statics.reset();
        // Without these values, login stops at an update or notice dialog before it reaches the
        // captcha.
        NsdkEndpoints.latestVersionCode = 1;
        NsdkEndpoints.notice = null;
        game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    }

    private void login() throws Exception {
        // A null uid prints as "null", which is how the failure cases appear in assertions.
        NSdk.getInstance().login(game, (code, result) -> results.add(code + " " + result.uid));
    }

    /** Logs in up to the captcha and returns its dialog. */
    private Dialog captcha() throws Exception {
        // Login is refused before init, so init comes first. Clearing the dialog record means
        // later lookups see only the dialogs that login opens.
        NsdkFlow.init(game, results);
        ShadowDialog.reset();
        login();
        NsdkFlow.waitFor(() -> NSdk.getInstance().captchaDialog != null && NSdk.getInstance().captchaDialog.isShowing());
        return NSdk.getInstance().captchaDialog;
    }

    private void type(Dialog dialog, String code) {
        // Writes straight into the dialog's code field, then presses send to submit it.
        EditText input = ((CaptchaDialog) dialog).codeInput;
        input.setText(code);
        NsdkFlow.press(dialog, "发送");
    }

    @Test
    public void loginPassesTheCaptchaAndTheDeviceIsTrustedAfterwards() throws Exception {
        Dialog dialog = captcha();
        String uid = UserInfo.getInstance().getUid();
        String first = NsdkEndpoints.CAPTCHAS.get(uid);
        // Clicking the image asks the stub for a new captcha. The wait ends when the stub's stored
        // code for this uid changes, or when a result arrives first.
        NsdkFlow.first(dialog.getWindow().getDecorView(), ImageView.class).performClick();
        NsdkFlow.waitFor(() -> !first.equals(NsdkEndpoints.CAPTCHAS.get(uid)) || results.size() > 1);
        type(dialog, NsdkEndpoints.CAPTCHAS.get(uid));
        NsdkFlow.waitFor(() -> results.size() == 2);
        // The fresh code passes, and login reports 20 with the current uid.
        assertEquals("20 " + uid, results.get(1));
        assertFalse(dialog.isShowing());
        // A second login reports 20 with no captcha, because the device is trusted after passing.
        login();
        NsdkFlow.waitFor(() -> results.size() == 3);
        assertEquals("20 " + uid, results.get(2));
    }

    @Test
    public void wrongCaptchaToastsAndClosingFails() throws Exception {
        Dialog dialog = captcha();
        String code = NsdkEndpoints.CAPTCHAS.get(UserInfo.getInstance().getUid());
        // Picks a code that must differ from the stub's: 1111 when the real one is 0000, otherwise
        // 0000.
        type(dialog, code.equals("0000") ? "1111" : "0000");
        NsdkFlow.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // An empty code toasts at once and leaves the dialog open.
        type(dialog, "");
        assertEquals("验证码不可为空", ShadowToast.getTextOfLatestToast());
        // The first Button in the dialog closes it. That reports 21 with a null uid after the init
        // code 10.
        NsdkFlow.first(dialog.getWindow().getDecorView(), Button.class).performClick();
        assertEquals(List.of(10, "21 null"), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginAnswerBranches() throws Exception {
        NsdkFlow.init(game, results);
        NSdk sdk = NSdk.getInstance();
        // The listener is set directly, so LoginResponseTask can report without a real login call.
        sdk.loginListener = (code, result) -> results.add(code + " " + result.uid);
        LoginThread thread = new LoginThread(sdk, new JSONObject(), new Handler(), new NSLoginResult("u", "s", "", true));
        // A 200 answer with YYLG_000 and a userId reports 20 with that id.
        new LoginResponseTask(thread, new HttpResult(200, "{\"status\":\"YYLG_000\",\"msg\":\"ok\",\"userId\":\"u1\",\"sid\":\"s1\"}")).run();
        // Any other status reports a failure and toasts its msg.
        new LoginResponseTask(thread, new HttpResult(200, "{\"status\":\"YYLG_001\",\"msg\":\"账号异常\"}")).run();
        NsdkFlow.waitFor(() -> true);
        assertEquals("账号异常", ShadowToast.getTextOfLatestToast());
        // A success status without userId, and a transport failure with status -1, each report 21
        // as well.
        new LoginResponseTask(thread, new HttpResult(200, "{\"status\":\"YYLG_000\"}")).run();
        new LoginResponseTask(thread, new HttpResult(-1, "refused")).run();
        assertEquals(List.of(10, "20 u1", "21 null", "21 null", "21 null"), results);
        // A channel login failure maps to 21, and a cancel maps to 22.
        sdk.onLoginCallback(1, "failed", 0, "failed");
        sdk.onLoginCancelListener(3, "登录取消");
        assertEquals(List.of("21 null", "22 null"), results.subList(5, 7));
    }

    /** An empty notice lets the login go on; a notice stays until confirmed (back does not close it). */
    @Test
    public void noticeIsShownBeforeTheAccountCheck() throws Exception {
        NsdkFlow.init(game, results);
        // An empty notice string counts as no notice, so login goes on to the captcha. That dialog
        // is kept so the next one can be told apart.
        NsdkEndpoints.notice = "";
        login();
        NsdkFlow.waitFor(() -> NSdk.getInstance().captchaDialog != null);
        CaptchaDialog first = NSdk.getInstance().captchaDialog;
        NsdkEndpoints.notice = "停服维护公告";
        ShadowDialog.reset();
        login();
        Dialog notice = NsdkFlow.dialog();
        assertTrue(NsdkFlow.texts(notice.getWindow().getDecorView()).contains("停服维护公告"));
        // The back press leaves the notice open; only the confirm button closes it.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        NsdkFlow.press(notice, "确认");
        // Once the notice is confirmed, login continues and shows a new captcha dialog.
        NsdkFlow.waitFor(() -> NSdk.getInstance().captchaDialog != first);
    }

    @Test
    public void loginIsRefusedBeforeInitAndOfflineAndStopsAtAForcedUpdate() throws Exception {
        // Before init, login shows no dialog and reports nothing.
        login();
        NsdkFlow.waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        NsdkFlow.init(game, results);
        ShadowDialog.reset();
        // Raising the stub's latest version code from 1 to 2 shows the update dialog with version
        // 1.2. The update check has already set the data reception address by then.
        NsdkEndpoints.latestVersionCode = 2;
        login();
        assertTrue(NsdkFlow.texts(NsdkFlow.dialog().getWindow().getDecorView()).contains("发现新版本 1.2"));
        assertEquals(StubServer.BASE + "/nsdk/data", ApiUrls.data_reception_url);
        ShadowDialog.reset();
        // With no active network, login shows the network-unavailable dialog. None of the three
        // logins adds anything to results beyond the init code 10.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login();
        assertTrue(NsdkFlow.texts(NsdkFlow.dialog().getWindow().getDecorView()).contains("网络不可用"));
        assertEquals(List.of(10), results);
    }
}
