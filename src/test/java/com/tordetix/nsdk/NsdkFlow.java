package com.tordetix.nsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.tordetix.nsdk.bean.NSPayInfo;

import java.util.concurrent.Callable;

/**
 * The user's and the host's part of NSdk's flows, for the start example and the tests: waiting
 * for replies on the main looper, pressing dialog buttons, answering the permission prompt.
 */
public final class NsdkFlow {
    private NsdkFlow() {
    }

    /**
     * The game's init with both permissions already granted: agrees to the privacy dialog and
     * waits for the init callback, whose codes go to the list.
     */
    public static void init(Activity game, java.util.List<Object> codes) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NSdk.getInstance().permissions);
        com.tordetix.nsdk.bean.NSAppInfo info = new com.tordetix.nsdk.bean.NSAppInfo();
        info.appId = "10001";
        info.appKey = "key";
        info.ext = "";
        NSdk.getInstance().init(game, info, (code, msg) -> codes.add(code));
        press(dialog(), "同意");
        waitFor(() -> !codes.isEmpty() && !ApiUrls.accountServer.isEmpty());
    }

    /** An order that passes NSdk.pay's field checks: 60 gems for 6 yuan. */
    public static NSPayInfo order(String uid, String roleId, int serverId) {
        NSPayInfo info = new NSPayInfo();
        info.gameName = "game";
        info.productId = "gem60";
        info.productName = "60 gems";
        info.productDesc = "a bag of gems";
        info.uid = uid;
        info.roleId = roleId;
        info.roleName = "hero";
        info.roleLevel = 5;
        info.price = 600;
        info.buyNum = 1;
        info.coinNum = 60;
        info.serverId = serverId;
        return info;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The dialog shown last, once it is showing. */
    public static Dialog dialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Every text the view shows, as "[text] [text]". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Presses the dialog's view that shows exactly this text. */
    public static void press(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(dialog.getWindow().getDecorView()));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type, depth first. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits until the PermissionsActivity is the last activity started (earlier starts, such as the
     * splash's, stay in Robolectric's list), opens it, lets the user grant (or deny) its prompt and
     * hands the result back to the host. Returns the result code.
     */
    public static int answerPermissions(Activity host, boolean grant) throws Exception {
        waitFor(() -> {
            ShadowActivity.IntentForResult last = shadowOf(host).peekNextStartedActivityForResult();
            return last != null && last.intent.getComponent() != null
                    && PermissionsActivity.class.getName().equals(last.intent.getComponent().getClassName());
        });
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        PermissionsActivity prompt = Robolectric.buildActivity(PermissionsActivity.class, request.intent).setup().get();
        String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
        shadowOf(prompt).getNextStartedActivityForResult(); // the system prompt's own request
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        prompt.onRequestPermissionsResult(0, asked, results);
        int code = shadowOf(prompt).getResultCode();
        shadowOf(host).receiveResult(request.intent, code, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return code;
    }
}
