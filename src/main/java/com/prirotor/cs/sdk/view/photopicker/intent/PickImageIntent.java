package com.prirotor.cs.sdk.view.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.prirotor.cs.sdk.view.photopicker.PhotoPickerActivity;
import com.prirotor.cs.sdk.view.photopicker.config.SelectMode;

/** Opens the picture picker; it answers RESULT_OK with the chosen paths in "pathList_result". */
public class PickImageIntent extends Intent {
    public PickImageIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    /** The picker always lets the player choose several pictures (MULTI, its only mode). */
    public void setSelectModel(SelectMode mode) {
    }

    public void setIsShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    /** How many more pictures may be chosen. */
    public void setSelectedCount(int count) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, count);
    }
}
