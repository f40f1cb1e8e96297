package com.yh.cs.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirotor.yh01.GameMainActivity;
import com.prirotor.yh01.sdk.CustomerService;
import com.unity3d.player.UnityPlayer;
import com.yh.cs.sdk.activity.YhCustomerServiceSDK;
import com.yh.cs.sdk.adapter.CommonQuestionAdapter;
import com.yh.cs.sdk.adapter.IntelligentRobortAdapter;
import com.yh.cs.sdk.layout.HomePageLayout;
import com.yh.cs.sdk.tool.CommonTool;
import com.yh.cs.sdk.tool.RequestHelper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the com.yh.cs.sdk tests: the game main activity, the SDK's init as the bridge calls it, the dialog's views. */
public final class YhCsTesting {
    private static final AtomicInteger ROLES = new AtomicInteger();

    private YhCsTesting() {
    }

    /** Starts the game main activity and inits the SDK for a new role, in the bridge's argument order. */
    public static Activity start() throws Exception {
        StubServer.start();
        YhCustomerServiceSDK.sdkMainPageAlert = null;
        CommonTool.lastClickTime = 0;
        com.yh.cs.sdk.tool.UITool.getInstance().lastClickTime = Long.MIN_VALUE / 2;
        HomePageLayout.pageStatisticsMap = null;
        CommonQuestionAdapter.faqStatisticsCacheMap = null;
        IntelligentRobortAdapter.robotStatisticsObj = null;
        Activity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        if (UnityPlayer.currentActivity != game) {
            throw new AssertionError("the game main activity is not the current activity");
        }
        String role = "role" + ROLES.incrementAndGet() + "-" + System.nanoTime();
        // as the game script calls the bridge: object, method, gameId, appId, gameKey, channel (the service URL), serverId, roleId, userId
        CustomerService.initSDKWithGameId("GameRoot", "OnCustomerService", 101, 7, "gameKey", StubServer.BASE, "s1", role, "user9");
        return game;
    }

    /** The game script's launch through the bridge. */
    public static void launch(boolean showFeedback) {
        CustomerService.lanuchCustomerService(3, 2, showFeedback);
    }

    public static String role() {
        return RequestHelper.getUserInformation().getRoleId();
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // up to about 30 s: requests reach the stand-in server slowly on a loaded machine
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what + "; screen: " + texts(dialog()));
    }

    public static View dialog() {
        return YhCustomerServiceSDK.sdkMainPageAlert.getWindow().getDecorView();
    }

    /** The shown view whose text is exactly this, or null. */
    public static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(String text) throws InterruptedException {
        waitFor("[" + text + "]", () -> find(dialog(), text) != null);
        find(dialog(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header row that holds this title: child 0 is the back button, the last child the close button. */
    public static ViewGroup header(String title) throws InterruptedException {
        waitFor("the page " + title, () -> find(dialog(), title) != null);
        View view = find(dialog(), title);
        while (!(((ViewGroup) view.getParent()).getChildAt(0) instanceof android.widget.ImageView)) {
            view = (View) view.getParent();
        }
        return (ViewGroup) view.getParent();
    }

    /** The home page's expand frame: background, collapse background, expand image, collapse image. */
    public static ViewGroup expander(View root) {
        if (root instanceof android.widget.FrameLayout && ((ViewGroup) root).getChildCount() == 4
                && ((ViewGroup) root).getChildAt(3) instanceof android.widget.ImageView) {
            return (ViewGroup) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ViewGroup found = expander(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text box in the view. */
    public static android.widget.EditText findInput(View root) {
        if (root instanceof android.widget.EditText) {
            return (android.widget.EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.EditText found = findInput(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root views of every window shown, newest last. */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    public static String texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join("|", out);
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Requests the stand-in server received on this path for the current role's session, oldest first. */
    public static List<String> requests(String path) {
        List<String> out = new ArrayList<>();
        synchronized (StubServer.REQUESTS) {
            for (String r : StubServer.REQUESTS) {
                if (r.contains(path) && r.contains(role())) {
                    out.add(r);
                }
            }
        }
        return out;
    }
}
