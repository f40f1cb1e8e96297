/*
 * Shows the picture paths passed in the intent one at a time and lets the player step through them
 * or delete some. Every exit returns RESULT_OK with the paths still kept, under
 * PhotoPickerActivity.EXTRA_RESULT. showCurrent is the single place that brings the index back
 * into range and closes the screen once no paths remain. A tap, a delete and the first display
 * each go through it.
 */
package com.prirotor.cs.sdk.view.photopicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;

import java.util.ArrayList;

/**
 * Preview of the chosen pictures (PreViewImageIntent): one at a time, a tap shows the next, the
 * delete button drops the one shown. Leaving answers RESULT_OK with the paths kept in
 * "pathList_result".
 */
public class PhotoPreviewActivity extends Activity {
    public static final String EXTRA_PHOTOS = "photo_paths";
    public static final String EXTRA_CURRENT_ITEM = "current_item";

    private ArrayList<String> paths;
    private int current;
    private ImageView photo;
    private TextView indicator;
    private YhCSSDKRes res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = YhCSSDKRes.getResInstance();
        setContentView(res.getLayoutId(this, "yhcssdk_activity_image_preview"));
        paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        // A missing extra becomes an empty list, so the showCurrent call at the end of onCreate
        // answers with an empty list right away.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        // The start position is not checked here; showCurrent wraps it into range.
        current = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        photo = (ImageView) findViewById(res.getResId(this, "iv_photo"));
        indicator = (TextView) findViewById(res.getResId(this, "indicator"));
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index grows without bound and showCurrent wraps it: with 3 paths, 2 becomes
                // 3 and then 0, so a tap on the last picture shows the first.
                current++;
                showCurrent();
            }
        });
        findViewById(res.getResId(this, "tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        findViewById(res.getResId(this, "tv_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        showCurrent();
    }

    private void showCurrent() {
        if (paths.isEmpty()) {
            answer();
            return;
        }
        // floorMod also maps negative values into range: -1 with 3 paths gives 2. After the last
        // of 3 paths is deleted, index 2 with 2 paths left gives 0.
        current = Math.floorMod(current, paths.size());
        // The indicator counts from 1, so index 0 of 4 shows as 1 of 4.
        indicator.setText(String.format(res.getRString(this, "yhcssdk_image_index"), current + 1, paths.size()));
        Glide.with(this).load(paths.get(current)).error(res.getDrawableId(this, "yhcssdk_default_error")).into(photo);
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage(res.getRString(this, "yhcssdk_confirm_to_delete"))
                .setPositiveButton(res.getRString(this, "yhcssdk_delete"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // current is already in range here because showCurrent wrapped it before
                        // the picture was shown. The showCurrent call that follows closes the
                        // screen if this removed the last path.
                        paths.remove(current);
                        YhCSSdkToast.getInstance().show(PhotoPreviewActivity.this, res.getRString(PhotoPreviewActivity.this, "yhcssdk_deleted_a_photo"));
                        showCurrent();
                    }
                })
                .setNegativeButton(res.getRString(this, "yhcssdk_cancel"), null)
                .show();
    }

    @Override
    public void onBackPressed() {
        answer();
    }

    private void answer() {
        // Back, tv_back and an emptied list all end here, so the caller gets RESULT_OK and never a
        // cancel.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT, paths));
        finish();
    }
}
