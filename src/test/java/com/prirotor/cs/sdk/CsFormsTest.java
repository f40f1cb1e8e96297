/*
 * Robolectric tests for the three forms reached from the home grid: tile 0 is recharge, tile 1
 * exception and tile 2 suggestion. They cover screenshot upload, the field checks in the order the
 * forms apply them, and what StubServer stores on submit. Failures are provoked either through
 * pickScreenshot's first argument or by pointing Constants.SERVER_URL at an address where the
 * forms' requests fail. Toasts are compared after ShadowToast.reset wherever an earlier toast
 * could match.
 */
package com.prirotor.cs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prirotor.cs.sdk.fragment.ExceptionQuestionUploadFragment;
import com.prirotor.cs.sdk.fragment.FeedBackRecordFragment;
import com.prirotor.cs.sdk.fragment.HomeFragment;
import com.prirotor.cs.sdk.fragment.RechargeQuestionUploadFragment;
import com.prirotor.cs.sdk.view.photopicker.PhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CsEndpoints;
import stubserver.StubServer;

/** The forms with screenshot upload, the suggestion form and their checks. */
@RunWith(RobolectricTestRunner.class)
public class CsFormsTest extends CsTestBase {

    @Test
    public void rechargeFormUploadsAScreenshotAndSubmits() throws Exception {
        String role = "r" + System.nanoTime();
        openDialog(role);
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 0);
        click("yhcssdk_fragment_recharge_btn_contact");
        assertTrue(page() instanceof RechargeQuestionUploadFragment);
        // The first goods entry fills the field by default; Constants.cosStsBean holds the upload
        // credentials the pick relies on.
        waitFor(() -> text("yhcssdk_fragment_recharge_data_tv_goods").equals("6元首充礼包") && Constants.cosStsBean != null);
        click("yhcssdk_fragment_recharge_data_tv_goods");
        ListView goods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id("spinner_listview"));
        // Row 1 of the goods popup is the second item.
        clickItem(goods, 1);
        assertEquals("30元月卡", text("yhcssdk_fragment_recharge_data_tv_goods"));
        // the date-time picker: one day back
        click("yhcssdk_fragment_recharge_data_layout_tv_time");
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker day = picker.findViewById(id("dpv_day"));
        int today = day.getValue();
        // Goes one day back, except on day 1, where 0 would be out of range and day 2 is chosen:
        // day 16 becomes 15, and day 1 becomes 2.
        int before = today == 1 ? 2 : today - 1;
        day.setValue(before);
        // NumberPicker.setValue does not notify its listener, so the change is delivered by hand,
        // as a user scroll would deliver it.
        shadowOf(day).getOnValueChangeListener().onValueChange(day, today, before);
        picker.findViewById(id("tv_confirm")).performClick();
        // Characters 8 and 9 of the time text are read as the day the picker confirmed.
        assertEquals(before, Integer.parseInt(text("yhcssdk_fragment_recharge_data_layout_tv_time").substring(8, 10)));

        // Object count before the pick, so the wait can tell when this upload is stored.
        int stored = CsEndpoints.OBJECTS.size();
        pickScreenshot();
        waitFor(() -> CsEndpoints.OBJECTS.size() > stored && uploaded() == 1);
        // the preview answers the picture kept: the grid shows it and the add tile, uploaded again
        clickItem(view("myGridView"), 0);
        // The grid tile starts the preview for a result from game; the test builds that activity
        // from the intent and feeds its result back.
        Intent preview = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity shown = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        assertEquals("1/1", ((TextView) shown.findViewById(id("indicator"))).getText().toString());
        shown.findViewById(id("tv_back")).performClick();
        shadowOf(game).receiveResult(preview, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
        waitFor(() -> uploaded() == 1);
        // After the preview, the grid still holds the picture and the add tile, with one upload.
        assertEquals(2, ((GridView) view("myGridView")).getAdapter().getCount());
        type("yhcssdk_fragment_recharge_data_et_money", "30");
        type("yhcssdk_fragment_recharge_data_et_phone", "13800138000");
        type("yhcssdk_fragment_recharge_data_et_content", "充值30元没有到账");
        click("yhcssdk_protocol_checkbox");
        click("yhcssdk_fragment_recharge_data_btn_submit");
        waitFor(() -> page() instanceof FeedBackRecordFragment);
        CsEndpoints.Feedback f = CsEndpoints.FEEDBACKS.get(CsEndpoints.FEEDBACKS.size() - 1);
        assertEquals("充值30元没有到账", f.content);
        // The stored first message's images include the storage path the upload went to.
        assertTrue(String.valueOf(f.messages.get(0).get("images")).contains("/cos/cs-screenshot-101/feedback/u1/"));
        ListView records = view("yhcssdk_fragment_feedback_listview");
        // Three rows: the new record plus the list's two extra rows.
        waitFor(() -> records.getAdapter().getCount() == 3);
    }

    @Test
    public void rechargeFormChecksContentPhoneProtocolAndAmount() throws Exception {
        openDialog("r" + System.nanoTime());
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 0);
        click("yhcssdk_fragment_recharge_btn_contact");
        waitFor(() -> requested("goods/get/list"));
        int submitted = CsEndpoints.FEEDBACKS.size();
        // The checks fire one at a time: empty content, then a 3-digit phone, then the unchecked
        // protocol (an empty phone passes), then 649, over the 648 limit. None of them stores
        // feedback, and 648 itself submits.
        submitExpecting("yhcssdk_fragment_recharge_data_btn_submit", "请输入问题描述");
        type("yhcssdk_fragment_recharge_data_et_content", "充值问题");
        type("yhcssdk_fragment_recharge_data_et_phone", "123");
        submitExpecting("yhcssdk_fragment_recharge_data_btn_submit", "请输入正确的手机号码");
        type("yhcssdk_fragment_recharge_data_et_phone", "");
        submitExpecting("yhcssdk_fragment_recharge_data_btn_submit", "请先勾选同意协议");
        click("yhcssdk_protocol_checkbox");
        type("yhcssdk_fragment_recharge_data_et_money", "649");
        submitExpecting("yhcssdk_fragment_recharge_data_btn_submit", "单笔金额不能超过648元，请重新输入充值金额");
        assertEquals(submitted, CsEndpoints.FEEDBACKS.size());
        type("yhcssdk_fragment_recharge_data_et_money", "648");
        click("yhcssdk_fragment_recharge_data_btn_submit");
        waitFor(() -> page() instanceof FeedBackRecordFragment);
        assertEquals(submitted + 1, CsEndpoints.FEEDBACKS.size());
    }

    @Test
    public void exceptionFormSubmits() throws Exception {
        openDialog("r" + System.nanoTime());
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 1);
        click("yhcssdk_fragment_exception_btn_contact");
        assertTrue(page() instanceof ExceptionQuestionUploadFragment);
        waitFor(() -> Constants.cosStsBean != null);
        pickScreenshot(false, 2);
        // Both pictures finish uploading before the form is filled.
        waitFor(() -> uploaded() >= 2);
        settle(); // the first pick's upload answers late: it is not the latest batch's
        assertEquals(2, uploaded());
        type("yhcssdk_fragment_exception_data_et_phone", "13900139000");
        type("yhcssdk_fragment_exception_data_et_content", "进入副本就闪退");
        click("yhcssdk_protocol_checkbox");
        click("yhcssdk_fragment_exception_data_btn_submit");
        waitFor(() -> page() instanceof FeedBackRecordFragment);
        CsEndpoints.Feedback f = CsEndpoints.FEEDBACKS.get(CsEndpoints.FEEDBACKS.size() - 1);
        // The exception form stores type 2 and joins its two image URLs with '|'.
        assertEquals(2, f.type);
        assertEquals("进入副本就闪退", f.content);
        assertEquals(2, String.valueOf(f.messages.get(0).get("images")).split("\\|", -1).length);
    }

    @Test
    public void failedUploadKeepsTheFormFromSubmitting() throws Exception {
        openDialog("r" + System.nanoTime());
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 1);
        click("yhcssdk_fragment_exception_btn_contact");
        waitFor(() -> Constants.cosStsBean != null);
        int stored = CsEndpoints.OBJECTS.size();
        int submitted = CsEndpoints.FEEDBACKS.size();
        // This pick fails to upload, so the form still counts the picture as uploading.
        pickScreenshot(true, 1);
        waitFor(() -> UPLOAD_FAILED.equals(toast()));
        type("yhcssdk_fragment_exception_data_et_content", "闪退");
        click("yhcssdk_protocol_checkbox");
        // Submit is refused with the still-uploading toast; neither an object nor a feedback is
        // stored.
        submitExpecting("yhcssdk_fragment_exception_data_btn_submit", "图片正在上传，请稍候");
        assertEquals(stored, CsEndpoints.OBJECTS.size());
        assertEquals(submitted, CsEndpoints.FEEDBACKS.size());
    }

    @Test
    public void rechargeFormTellsOfAFailedUploadAndKeepsItsAddTile() throws Exception {
        openDialog("r" + System.nanoTime());
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 0);
        click("yhcssdk_fragment_recharge_btn_contact");
        waitFor(() -> Constants.cosStsBean != null);
        pickScreenshot(true, 1);
        waitFor(() -> UPLOAD_FAILED.equals(toast()));
        // the preview left without an answer (cancelled): the add tile stays
        clickItem(view("myGridView"), 0);
        // A cancelled preview returns no intent; the grid keeps two tiles, the add tile among
        // them.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, ((GridView) view("myGridView")).getAdapter().getCount());
    }

    @Test
    public void formsWithoutGoodsOrUploadCredentialsTellThePlayer() throws Exception {
        openDialog("r" + System.nanoTime());
        Constants.SERVER_URL = "http://127.0.0.1:1/"; // the forms' requests fail from here on
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 0);
        click("yhcssdk_fragment_recharge_btn_contact");
        click("yhcssdk_fragment_recharge_data_tv_goods"); // no goods list to drop down
        // Without credentials, the pick ends in the upload-failed toast.
        pickScreenshot();
        assertEquals(UPLOAD_FAILED, toast());
        click("yhcssdk_main_title_layout_home");
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 1);
        click("yhcssdk_fragment_exception_btn_contact");
        // Clears the recharge form's toast, so the assert below sees the exception form's own
        // failure.
        ShadowToast.reset();
        pickScreenshot();
        assertEquals(UPLOAD_FAILED, toast());
    }

    @Test
    public void suggestionCountsChecksPhoneAndSubmits() throws Exception {
        openDialog("r" + System.nanoTime());
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 2);
        type("yhcssdk_fragment_suggestion_et_content", "希望增加更多副本玩法");
        // The counter shows what remains: the 10-character text leaves 490 of 500.
        assertEquals("490/500", text("yhcssdk_fragment_suggestion_tv_count"));
        // new char[501] with every char replaced gives 501 copies of 多, one over the limit; the
        // counter reads 0/500 and the toast warns.
        type("yhcssdk_fragment_suggestion_et_content", new String(new char[501]).replace('\0', '多'));
        assertEquals("0/500", text("yhcssdk_fragment_suggestion_tv_count"));
        assertEquals("内容不能超过500字", toast());
        type("yhcssdk_fragment_suggestion_et_content", "希望增加更多副本玩法");
        type("yhcssdk_fragment_suggestion_et_phone", "123");
        click("yhcssdk_fragment_suggestion_btn_submit");
        // A 3-digit phone is refused; an empty one is accepted.
        assertEquals("请输入正确的手机号码", toast());
        type("yhcssdk_fragment_suggestion_et_phone", "");
        click("yhcssdk_fragment_suggestion_btn_submit");
        waitFor(() -> page() instanceof HomeFragment);
        // A successful suggestion returns to the home page with a thanks toast.
        assertEquals("感谢您的建议，我们会认真考虑", toast());
    }

    @Test
    public void leavingBeforeTheSuggestionAnswers() throws Exception {
        openDialog("r" + System.nanoTime());
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 2);
        // A unique text lets the wait find this request in StubServer.REQUESTS.
        String content = "more dungeons " + System.nanoTime();
        type("yhcssdk_fragment_suggestion_et_content", content);
        view("yhcssdk_fragment_suggestion_btn_submit").performClick();
        click("yhcssdk_main_title_layout_home");
        waitFor(() -> {
            // Reads REQUESTS under its own lock, since toString walks the list while requests may
            // be added to it.
            synchronized (StubServer.REQUESTS) {
                return StubServer.REQUESTS.toString().contains(content);
            }
        });
        settle();
        // The late answer leaves the player on the home page.
        assertTrue(page() instanceof HomeFragment);
    }

    private void submitExpecting(String button, String toast) throws Exception {
        // Reset first, so a toast left from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        click(button);
        waitFor(() -> toast.equals(toast()));
    }

}
