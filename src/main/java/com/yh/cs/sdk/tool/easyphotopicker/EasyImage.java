/*
 * Builds a pick intent over external image media, narrowed to image MIME types, and starts it for
 * a result under the caller's request code.
 */
package com.yh.cs.sdk.tool.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 从系统相册选图，结果以 requestCode 回到宿主 Activity 的 onActivityResult（intent.getData() 为图片 Uri）
 */
public class EasyImage {
    public static void openGalleryPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
