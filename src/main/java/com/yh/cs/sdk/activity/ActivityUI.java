package com.yh.cs.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * 界面基类：不是 Android 的 Activity，而是在宿主 Activity 中构建整块界面的普通对象。
 */
public abstract class ActivityUI {

    public ActivityUI() {
    }

    /**
     * 构建界面，返回放入对话框窗口的根布局
     */
    public abstract LinearLayout onCreate(Activity activity);

    /**
     * 宿主 Activity 的返回结果
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
