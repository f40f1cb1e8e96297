/*
 * Drives the customer-service SDK's question forms end to end under Robolectric against the
 * StubServer. Each test starts the game activity and SDK through YhCsTesting, opens the dialog
 * through the bridge calls, fills fields by their label and attaches screenshots through a
 * simulated gallery result. It then checks both the screen and what the server recorded. A field's
 * input is always child 1 of the row that holds its label TextView. Before each 提交 tap that
 * follows other clicks, the main looper's clock is moved forward two seconds.
 */
package com.yh.cs.sdk.layout;

import static com.yh.cs.sdk.YhCsTesting.click;
import static com.yh.cs.sdk.YhCsTesting.dialog;
import static com.yh.cs.sdk.YhCsTesting.find;
import static com.yh.cs.sdk.YhCsTesting.requests;
import static com.yh.cs.sdk.YhCsTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.prirotor.yh01.sdk.CustomerService;
import com.yh.cs.sdk.R;
import com.yh.cs.sdk.YhCsTesting;
import com.yh.cs.sdk.activity.YhCustomerServiceSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.YhCsEndpoints;

/** The question tabs, the two forms with screenshots, history, supplement, report and question submit. */
@RunWith(RobolectricTestRunner.class)
public class YhCsFormsTest {
    private Activity game;

    /**
     * YhCsEndpoints.questionAnswersSwitch is static and outlives a test, so every test sets it
     * again after start() has reset the SDK's own statics.
     */
    @Before
    public void setUp() throws Exception {
        game = YhCsTesting.start();
        YhCsEndpoints.questionAnswersSwitch = 1;
    }

    /**
     * Recharge is the tab shown first, so the 充值时间： label appearing is the sign that the tab page
     * has finished opening.
     */
    private void openTabs() throws Exception {
        YhCsTesting.launch(false);
        click("联系客服");
        waitFor("the tabs", () -> find(dialog(), "充值时间：") != null);
    }

    /** Picks an image in the gallery the form opened, as the system hands it back to the game main activity. */
    private void pick(int requestCode) throws Exception {
        // Taking the next started intent consumes it, so each pick needs its own add-photo tap
        // before it; without one the queue is empty and this throws.
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // A real 40 by 30 PNG is written so the form has decodable image bytes to read back from
        // the URI.
        File png = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file name makes each pick's URI distinct, and the supplier opens a new stream on
        // every call, so the image can be read more than once.
        Uri uri = Uri.parse("content://media/external/images/media/" + png.getName());
        shadowOf(game.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(png);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // The result goes to the game activity just as the system would deliver it; idling then
        // runs the work the form posts, so the thumbnail exists before the asserts.
        shadowOf(game).receiveResult(started, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The label must be visible, since find skips hidden views; otherwise row is null and the cast
     * line throws.
     */
    private static void type(String label, String text) {
        View row = find(dialog(), label);
        ((EditText) ((android.view.ViewGroup) row.getParent()).getChildAt(1)).setText(text);
    }

    /**
     * Moves the paused main looper's clock forward without clicking, so the next tap is not in the
     * same instant as the previous one.
     */
    private static void nextClick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void tabsSwitchBetweenTheTwoForms() throws Exception {
        openTabs();
        click("其他问题");
        assertNotNull(find(dialog(), "游戏咨询"));
        assertNull(find(dialog(), "充值时间："));
        click("充值问题");
        assertNotNull(find(dialog(), "充值时间："));
    }

    @Test
    public void rechargeFormSendsTypeThreeWithItsScreenshotAndShowsTheRecord() throws Exception {
        openTabs();
        // Tapping the time field opens a picker dialog; accepting its defaults must yield a
        // four-digit year, one or more digits of month and day, and a two-digit hour and minute.
        EditText time = (EditText) ((android.view.ViewGroup) find(dialog(), "充值时间：").getParent()).getChildAt(1);
        time.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{4}年\\d+月\\d+日 \\d{2}:\\d{2}"));
        type("充值金额：", "30");
        EditText dropdown = (EditText) ((android.view.ViewGroup) find(dialog(), "充值方式：").getParent()).getChildAt(1);
        dropdown.performClick();
        // The payment-method choices show in a PopupWindow, not in the dialog, so they are
        // searched in the latest popup's content view.
        find(shadowOf(game.getApplication()).getLatestPopupWindow().getContentView(), "支付宝").performClick();
        assertEquals("支付宝", dropdown.getText().toString());
        type("说        明：", "充值后钻石没有到账");
        RechargeQuestionLayout.addPhotoBtn.performClick();
        pick(10263);
        // contentOfBox holds one thumbnail view per attached screenshot.
        assertEquals(1, RechargeQuestionLayout.contentOfBox.getChildCount());
        nextClick();
        click("提交");
        waitFor("the results page", () -> find(dialog(), "充值方式：支付宝") != null);
        String add = requests("/feedBack/feedBackAdd").get(0);
        // In the multipart body, a blank line separates each part's headers from its value: the
        // type is 3, the account is the userId passed in start(), and a part named image carries a
        // file.
        assertTrue(add, add.contains("name=\"type\"\r\n\r\n3") && add.contains("name=\"account\"\r\n\r\nuser9") && add.contains("filename=\"image"));
        assertEquals(1, YhCsEndpoints.FEEDBACKS.get(YhCsEndpoints.FEEDBACKS.size() - 1).images.size());
    }

    /**
     * Three picks fill the form, and the add button is then GONE. Tapping a thumbnail asks to
     * confirm its deletion; after the confirm there are 2 entries and the button returns, and one
     * more pick brings the count back to 3.
     */
    @Test
    public void screenshotsStopAtThreeAndADeleteFreesAPlaceWithANewKey() throws Exception {
        openTabs();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, RechargeQuestionLayout.addPhotoBtn.getVisibility());
            RechargeQuestionLayout.addPhotoBtn.performClick();
            pick(10263);
        }
        assertEquals(3, RechargeQuestionLayout.captureMap.size());
        assertEquals(View.GONE, RechargeQuestionLayout.addPhotoBtn.getVisibility());
        RechargeQuestionLayout.contentOfBox.getChildAt(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" 您确认要删除截图吗？", ((android.widget.TextView) confirm.findViewById(R.id.dialogTitle)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        assertEquals(2, RechargeQuestionLayout.captureMap.size());
        assertEquals(View.VISIBLE, RechargeQuestionLayout.addPhotoBtn.getVisibility());
        RechargeQuestionLayout.addPhotoBtn.performClick();
        pick(10263);
        assertEquals(3, RechargeQuestionLayout.captureMap.size());
    }

    @Test
    public void otherFormSendsItsTypeAndAPendingQuestionOpensTheDialog() throws Exception {
        openTabs();
        click("其他问题");
        click("优化建议");
        type("问题描述：", "希望增加自动战斗");
        OtherQuestionLayout.addPhotoBtn.performClick();
        pick(10266);
        // On this form, tapping a thumbnail opens a preview dialog rather than the delete
        // confirmation.
        OtherQuestionLayout.contentOfBox.getChildAt(0).performClick();
        assertTrue("the preview shows", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("a second screenshot may be added", View.VISIBLE, OtherQuestionLayout.addPhotoBtn.getVisibility());
        nextClick();
        click("提交");
        waitFor("the results page", () -> find(dialog(), "问题描述：希望增加自动战斗") != null);
        String add = requests("/feedBack/feedBackAdd").get(0);
        assertTrue(add, add.contains("name=\"type\"\r\n\r\n2"));

        // Child 0 of the results-page header is the back button. It leads to the page where 联系客服
        // opens the forms again, and a second submit made while the first question is open brings
        // up a prompt in its own window. windows() is therefore searched, not dialog().
        YhCsTesting.header("结果查询").getChildAt(0).performClick();
        click("联系客服");
        click("其他问题");
        type("问题描述：", "又一个问题");
        nextClick();
        click("提交");
        waitFor("the pending dialog", () -> YhCsTesting.windows().stream().anyMatch(w -> find(w, "您有问题正在处理，前往查看？") != null));
    }

    /**
     * Each check stops the submit with a toast: recharge time first on the recharge form, then the
     * description and then the phone format on the other form. None of these attempts reaches the
     * server.
     */
    @Test
    public void formsCheckTheirFields() throws Exception {
        openTabs();
        click("提交");
        assertEquals("请选择充值时间", ShadowToast.getTextOfLatestToast());
        click("其他问题");
        nextClick();
        click("提交");
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        type("问题描述：", "描述");
        type("手机号码：", "12345");
        nextClick();
        click("提交");
        assertEquals("电话号码格式有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/feedBack/feedBackAdd").size());
    }

    /**
     * Submitting shows the default reply. YhCsEndpoints.answer then changes the stored feedback,
     * and reopening 结果查询 must fetch the new reply, not show the old one. The supplement is
     * appended to the same feedback's content array as a second entry.
     */
    @Test
    public void historyShowsTheAnswerAndTakesASupplement() throws Exception {
        openTabs();
        click("其他问题");
        type("问题描述：", "无法登录游戏");
        nextClick();
        click("提交");
        waitFor("the results page", () -> find(dialog(), "客服回复：您的问题正在处理中，请耐心等待。") != null);
        YhCsEndpoints.Feedback sent = YhCsEndpoints.FEEDBACKS.get(YhCsEndpoints.FEEDBACKS.size() - 1);
        YhCsEndpoints.answer(sent.id, "请更新到最新版本");
        YhCsTesting.header("结果查询").getChildAt(0).performClick();
        click("结果查询");
        waitFor("the answer", () -> find(dialog(), "客服回复：请更新到最新版本") != null);
        assertNull(find(dialog(), "客服回复：您的问题正在处理中，请耐心等待。"));

        click("补充资料");
        type("问题描述：", "更新后仍然无法登录");
        nextClick();
        click("提交");
        waitFor("the follow-up", () -> sent.content.length() == 2);
        assertEquals("更新后仍然无法登录", sent.content.getJSONObject(1).getString("question"));
    }

    @Test
    public void reportShowsTheServersMessage() throws Exception {
        // The report needs no open dialog; its request carries a sign field and the gameId 101
        // passed in start().
        CustomerService.onlineReport(1, 2, "acc1", "bad1", "捣乱者", 3, "13912345678", 20, "举报人", 1, "辱骂");
        waitFor("the toast", () -> "举报成功：已收到对 捣乱者 的举报".equals(ShadowToast.getTextOfLatestToast()));
        String sent = requests("/report/playerReport").get(0);
        assertTrue(sent, sent.contains("sign=") && sent.contains("gameId=101"));
    }

    @Test
    public void questionSubmitOpensTheTabsWithoutBackAndClosesOnSubmit() throws Exception {
        // In submit mode the header's back button is INVISIBLE, which keeps its space in the row.
        // A submit closes the dialog at once; the request is only awaited afterwards, so closing
        // does not wait for the reply.
        CustomerService.questionSubmit(3, 2, false);
        waitFor("the tabs", () -> YhCustomerServiceSDK.sdkMainPageAlert != null && find(dialog(), "问题提交") != null);
        assertEquals(View.INVISIBLE, YhCsTesting.header("问题提交").getChildAt(0).getVisibility());
        click("其他问题");
        type("问题描述：", "提交模式的问题");
        nextClick();
        click("提交");
        assertFalse(YhCustomerServiceSDK.sdkMainPageAlert.isShowing());
        waitFor("the question sent", () -> requests("/feedBack/feedBackAdd").size() == 1);
    }

    @Test
    public void questionSubmitWithAPendingQuestionOpensTheHomePage() throws Exception {
        // A feedback for this role is seeded in the server and its id saved under FEEDBACK_ID.
        // With that question pending, questionSubmit opens the home page 客服中心 instead of the tabs.
        YhCsEndpoints.Feedback open = new YhCsEndpoints.Feedback();
        open.id = "pending-" + YhCsTesting.role();
        open.roleId = YhCsTesting.role();
        open.content.put(new org.json.JSONObject().put("question", "{\"问题描述\":\"等待中\"}").put("questionTime", "2026-01-02 03:04:05"));
        synchronized (YhCsEndpoints.FEEDBACKS) {
            YhCsEndpoints.FEEDBACKS.add(open);
        }
        com.yh.cs.sdk.tool.SharedPreferenceTool.saveString(game, com.yh.cs.sdk.tool.Constants.FEEDBACK_ID, open.id);
        CustomerService.questionSubmit(3, 2, false);
        waitFor("the home page", () -> YhCustomerServiceSDK.sdkMainPageAlert != null && find(dialog(), "客服中心") != null);
    }

    /**
     * Results carrying codes 10264 and 20263 leave the recharge form's captureMap empty. The
     * started intent is checked only to prove that the add tap did open the gallery.
     */
    @Test
    public void resultsGoOnlyToTheFormOfTheirRequestCode() throws Exception {
        openTabs();
        RechargeQuestionLayout.addPhotoBtn.performClick();
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        YhCustomerServiceSDK.onActivityResult(game, 10264, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        YhCustomerServiceSDK.onActivityResult(game, 20263, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        assertEquals(0, RechargeQuestionLayout.captureMap.size());
        assertNotNull(started);
    }
}
