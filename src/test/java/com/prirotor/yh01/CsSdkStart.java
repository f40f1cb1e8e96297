/*
 * Drives the customer-service SDK through the game bridge against the stub server, from init to a
 * submitted fault report, and prints each screen with AppStart.say. Every view is looked up inside
 * the dialog fragment tagged "dialog". Between checks, waitFor pumps the main looper, so each step
 * waits until the asynchronous SDK work it started has reached the UI.
 */
package com.prirotor.yh01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.prirotor.cs.sdk.Constants;

import com.prirotor.yh01.sdk.CustomerService;
import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The start example's part for the customer-service SDK com.prirotor.cs.sdk (AppStart). */
final class CsSdkStart {
    private CsSdkStart() {
    }

    static void run(Activity game) throws Exception {
        // Set before the init call, so the SDK's requests go to the stub server's /cssdk/ path
        // from the start.
        System.setProperty("yhcssdk.server.url", StubServer.BASE + "/cssdk/");
        CustomerService.initNewSDKWithGameId("CustomerService", "OnCallback", 101, "key101", "p", "s1", "r1", "S1", "u1", "10");
        // Init reports through UnityPlayer.messages as object|method|event|result, using the
        // receiver and method passed to it.
        waitFor(() -> UnityPlayer.messages.contains("CustomerService|OnCallback|InitNew|1"));
        CustomerService.startNewCustomerService();
        waitFor(() -> dialogText(game).contains("《"));
        AppStart.say("cs dialog: " + dialogText(game).replace('\n', ' '));
        // the player reports a game fault: the tile, the contact button, the form, submit
        GridView tiles = find(game, "yhcssdk_fragment_main_normal_gridview");
        // performItemClick needs the item's view, taken from the adapter; position 1 is the second
        // tile.
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 1);
        waitFor(() -> dialogText(game).contains("「异常问题」"));
        find(game, "yhcssdk_fragment_exception_btn_contact").performClick();
        waitFor(() -> Constants.cosStsBean != null);
        ((TextView) find(game, "yhcssdk_fragment_exception_data_et_phone")).setText("13800138000");
        ((TextView) find(game, "yhcssdk_fragment_exception_data_et_content")).setText("进入副本就闪退");
        find(game, "yhcssdk_protocol_checkbox").performClick();
        AppStart.say("cs form: " + dialogText(game));
        find(game, "yhcssdk_fragment_exception_data_btn_submit").performClick();
        waitFor(() -> dialogText(game).contains("进入副本就闪退") && dialogText(game).contains("NO："));
        AppStart.say("cs toast: " + ShadowToast.getTextOfLatestToast());
        AppStart.say("cs records: " + dialogText(game));
    }

    /**
     * Requires the dialog fragment to be showing and resolves the id from its resource name in the
     * app package. The unchecked cast lets callers assign the result straight to the view type
     * they expect.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(Activity game, String name) {
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("dialog");
        return (T) dialog.getView().findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    /**
     * The condition is checked before each round, for at most 3000 rounds of idling plus a 10 ms
     * sleep, about 30 s. A timeout returns quietly, so the caller's next step is what fails.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returning an empty string while no dialog or view exists lets waitFor poll before the dialog
     * has opened.
     */
    static String dialogText(Activity game) {
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("dialog");
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.getView() != null) {
            texts(dialog.getView(), out);
        }
        return out.toString();
    }

    /**
     * Walks depth-first; a non-visible view cuts off its whole subtree, and Buttons and EditTexts
     * count as TextViews. For example, a shown layout holding "A" and a hidden "B" gives "[A] ".
     */
    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
