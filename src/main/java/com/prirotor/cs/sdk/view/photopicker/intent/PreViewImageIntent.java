package com.prirotor.cs.sdk.view.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.prirotor.cs.sdk.view.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/** Opens the preview of the chosen pictures; it answers the paths kept in "pathList_result". */
public class PreViewImageIntent extends Intent {
    public PreViewImageIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
    }

    public void setCurrentItem(int position) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, position);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, new ArrayList<>(paths));
    }
}
