/*
 * Tests the customer-service SDK's home page end to end against the stub server, in a game
 * activity that YhCsTesting.start prepares. Each test launches through YhCsTesting.launch and
 * waits for texts in the dialog. It checks the Unity messages, the requests the stub recorded and
 * the statistics LocalCacheTool caches per role. Every relaunch first zeroes
 * CommonTool.lastClickTime.
 */
package com.yh.cs.sdk;

import static com.yh.cs.sdk.YhCsTesting.click;
import static com.yh.cs.sdk.YhCsTesting.dialog;
import static com.yh.cs.sdk.YhCsTesting.find;
import static com.yh.cs.sdk.YhCsTesting.requests;
import static com.yh.cs.sdk.YhCsTesting.role;
import static com.yh.cs.sdk.YhCsTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.KeyEvent;

import com.prirotor.yh01.GameMainActivity;
import com.unity3d.player.UnityPlayer;
import com.yh.cs.sdk.activity.YhCustomerServiceSDK;
import com.yh.cs.sdk.tool.LocalCacheTool;
import com.yh.cs.sdk.tool.RequestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.YhCsEndpoints;

/** Init, launch, the home page, dismiss and the back key of com.yh.cs.sdk. */
@RunWith(RobolectricTestRunner.class)
public class YhCsHomeTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = YhCsTesting.start();
        // Every test begins with the stub's switch at 0; only the last test sets it to 1, for the
        // relaunch whose question tabs it checks.
        YhCsEndpoints.questionAnswersSwitch = 0;
    }

    private void launch(boolean showFeedback) {
        YhCsTesting.launch(showFeedback);
    }

    @Test
    public void initInTheBridgeOrderThenLaunchShowsTheHomePage() throws Exception {
        // start has pointed RequestHelper at the stub and set server s1 and channel 7, which the
        // first /access/access request must carry.
        assertEquals(StubServer.BASE + "/SDKServer/SDK", RequestHelper.SERVER_URL);
        assertEquals("s1", RequestHelper.getUserInformation().getServerId());
        assertEquals(Integer.valueOf(7), RequestHelper.getUserInformation().getChannelId());
        // Messages are counted first so that only this launch's are compared: exactly one Init|1
        // reply to GameRoot.
        int before = UnityPlayer.messages.size();
        launch(false);
        assertEquals("[GameRoot|OnCustomerService|Init|1]", UnityPlayer.messages.subList(before, UnityPlayer.messages.size()).toString());
        waitFor("the home page", () -> find(dialog(), "客服中心") != null);
        assertNotNull(find(dialog(), "账号问题"));
        String access = requests("/access/access").get(0);
        assertTrue(access, access.contains("roleId=" + role()) && access.contains("serverId=s1") && access.contains("channelId=7"));
    }

    @Test
    public void launchOnAFinishingActivityAnswersInitFail() {
        // A finishing activity makes the last Unity message of the launch Init|0.
        game.finish();
        launch(false);
        assertEquals("GameRoot|OnCustomerService|Init|0", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void launchAskedForFeedbackOpensTheResultsPage() throws Exception {
        launch(true);
        waitFor("the results page", () -> find(dialog(), "结果查询") != null && find(dialog(), "客服中心") == null);
    }

    @Test
    public void dismissClosesTheDialog() throws Exception {
        launch(false);
        waitFor("the home page", () -> find(dialog(), "客服中心") != null);
        YhCustomerServiceSDK.getInstance().dismisslauchSDKAlertDialog(game);
        assertFalse(YhCustomerServiceSDK.sdkMainPageAlert.isShowing());
    }

    @Test
    public void launchFromANewActivityMakesTheDialogForIt() throws Exception {
        launch(false);
        waitFor("the home page", () -> find(dialog(), "客服中心") != null);
        YhCustomerServiceSDK.getInstance().dismisslauchSDKAlertDialog(game);
        game.finish();
        Activity next = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        com.yh.cs.sdk.tool.CommonTool.lastClickTime = 0;
        YhCustomerServiceSDK.getInstance().lanuchCustomerService(3, 2, false, next, (code, message) -> { });
        // The dialog wraps its context, so its base context shows it was built for next rather
        // than for the finished game.
        assertSame(next, ((ContextWrapper) YhCustomerServiceSDK.sdkMainPageAlert.getContext()).getBaseContext());
        waitFor("the home page", () -> find(dialog(), "客服中心") != null);
    }

    @Test
    public void backKeyCachesThePageStatisticsAndCloses() throws Exception {
        launch(false);
        waitFor("the home page", () -> find(dialog(), "客服中心") != null);
        // Sends a down then an up event, as a real back press does; afterwards the home visit is
        // cached as {"id":1,"count":1}.
        YhCustomerServiceSDK.sdkMainPageAlert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        YhCustomerServiceSDK.sdkMainPageAlert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(YhCustomerServiceSDK.sdkMainPageAlert.isShowing());
        assertEquals("[{\"id\":1,\"count\":1}]", LocalCacheTool.read(game, LocalCacheTool.CACHE_PAGESTATISTICS + role()));
        // the next launch uploads that visit; its own home visit, counted while the upload runs, stays
        com.yh.cs.sdk.tool.CommonTool.lastClickTime = 0;
        launch(false);
        // The upload has finished once the cache is emptied to "".
        waitFor("the upload", () -> "".equals(LocalCacheTool.read(game, LocalCacheTool.CACHE_PAGESTATISTICS + role())));
        YhCustomerServiceSDK.sdkMainPageAlert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[{\"id\":1,\"count\":1}]", LocalCacheTool.read(game, LocalCacheTool.CACHE_PAGESTATISTICS + role()));
    }

    @Test
    public void homePageExpandsCollapsesAndOpensItsPages() throws Exception {
        launch(false);
        waitFor("the home page", () -> find(dialog(), "客服中心") != null);
        assertNull("the third row starts hidden", find(dialog(), "其他问题"));
        // Child 2 of the expander opens the hidden third row and hides the foot; child 3 closes
        // the row again.
        YhCsTesting.expander(dialog()).getChildAt(2).performClick();
        assertNotNull(find(dialog(), "其他问题"));
        assertNull("the foot hides while expanded", find(dialog(), "联系客服"));
        YhCsTesting.expander(dialog()).getChildAt(3).performClick();
        assertNull(find(dialog(), "其他问题"));

        click("联系客服");
        // Header child 0 returns from the contact page; on the results page, child 2 closes the
        // whole dialog.
        YhCsTesting.header("咨询客服").getChildAt(0).performClick();
        click("结果查询");
        waitFor("the results page", () -> find(dialog(), "客服中心") == null);
        YhCsTesting.header("结果查询").getChildAt(2).performClick();
        assertFalse(YhCustomerServiceSDK.sdkMainPageAlert.isShowing());
        // the visits were cached on close and go to the server when the home page is built again
        YhCsEndpoints.questionAnswersSwitch = 1;
        // Nulling the dialog makes the next launch build the home page anew instead of reusing the
        // closed dialog.
        YhCustomerServiceSDK.sdkMainPageAlert = null;
        com.yh.cs.sdk.tool.CommonTool.lastClickTime = 0;
        launch(false);
        waitFor("the statistics", () -> !requests("/access/accessCollect").isEmpty());
        String collect = requests("/access/accessCollect").get(0);
        // The visits are sent form-encoded: %22count%22%3A2 is "count":2, one page counted twice
        // in this test.
        assertTrue(collect, collect.contains("accessData=") && collect.contains("%22count%22%3A2"));
        // With the switch now at 1, the contact page's tabs include 充值问题.
        click("联系客服");
        waitFor("the question tabs", () -> find(dialog(), "问题提交") != null && find(dialog(), "充值问题") != null);
    }
}
