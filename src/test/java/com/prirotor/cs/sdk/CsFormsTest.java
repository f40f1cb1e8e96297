package com.prirotor.cs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.prirotor.cs.sdk.fragment.FeedBackRecordFragment;
import com.prirotor.cs.sdk.fragment.RechargeQuestionUploadFragment;
import com.prirotor.cs.sdk.view.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.CsEndpoints;

/** Issue 10: the forms with screenshot upload. */
@RunWith(RobolectricTestRunner.class)
public class CsFormsTest extends CsTestBase {

    @Test
    public void rechargeFormUploadsAScreenshotAndSubmits() throws Exception {
        String role = "r" + System.nanoTime();
        openDialog(role);
        clickItem(view("yhcssdk_fragment_main_normal_gridview"), 0);
        click("yhcssdk_fragment_recharge_btn_contact");
        assertTrue(page() instanceof RechargeQuestionUploadFragment);
        waitFor(() -> text("yhcssdk_fragment_recharge_data_tv_goods").equals("6元首充礼包") && requested("get/cos-sts"));
        click("yhcssdk_fragment_recharge_data_tv_goods");
        ListView goods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id("spinner_listview"));
        clickItem(goods, 1);
        assertEquals("30元月卡", text("yhcssdk_fragment_recharge_data_tv_goods"));
        // the date-time picker: one day back
        click("yhcssdk_fragment_recharge_data_layout_tv_time");
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker day = picker.findViewById(id("dpv_day"));
        int today = day.getValue();
        int before = today == 1 ? 2 : today - 1;
        day.setValue(before);
        shadowOf(day).getOnValueChangeListener().onValueChange(day, today, before);
        picker.findViewById(id("tv_confirm")).performClick();
        assertEquals(before, Integer.parseInt(text("yhcssdk_fragment_recharge_data_layout_tv_time").substring(8, 10)));

        pickScreenshot();
        waitFor(() -> CsEndpoints.OBJECTS.size() > 0 && requested("get/cos-sts"));
        type("yhcssdk_fragment_recharge_data_et_money", "30");
        type("yhcssdk_fragment_recharge_data_et_phone", "13800138000");
        type("yhcssdk_fragment_recharge_data_et_content", "充值30元没有到账");
        click("yhcssdk_protocol_checkbox");
        click("yhcssdk_fragment_recharge_data_btn_submit");
        waitFor(() -> page() instanceof FeedBackRecordFragment);
        CsEndpoints.Feedback f = CsEndpoints.FEEDBACKS.get(CsEndpoints.FEEDBACKS.size() - 1);
        assertEquals("充值30元没有到账", f.content);
        assertTrue(String.valueOf(f.messages.get(0).get("images")).contains("/cos/cs-screenshot-101/feedback/u1/"));
        ListView records = view("yhcssdk_fragment_feedback_listview");
        waitFor(() -> records.getAdapter().getCount() == 3);
    }

    /** Grants the permissions, puts a picture on the device and picks it through the picker. */
    private void pickScreenshot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "shot.png"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        clickItem(view("myGridView"), 0);
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(id("grid"));
        clickItem(grid, 1);
        picker.findViewById(id("tv_done")).performClick();
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }
}
