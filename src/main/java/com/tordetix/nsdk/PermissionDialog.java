/*
 * Shows a list of permission messages in a non-cancelable dialog pinned to the top of the screen,
 * built entirely in code. The window is transparent, undimmed and not touch-modal, so touches
 * outside the dialog pass to the window behind it. Empty or null messages are skipped, and each
 * other message becomes a small black text line in a white rounded box. After setting the content,
 * it asks for immersive full screen so the system bars stay hidden while the dialog shows.
 */
package com.tordetix.nsdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetix.nsdk.privacy.DensityUtil;

public class PermissionDialog extends Dialog {
    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private String[] messages;

    public PermissionDialog(@NonNull Context context, String[] messages) {
        super(context);
        this.messages = messages;
        // The view is built in the constructor, unlike CaptchaDialog; a null messages array makes
        // the loop below throw.
        initView(context);
    }

    private void initView(Context context) {
        Log.e("TAG", "initView:permissionDialog创建 ");
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Plain assignment replaces any flags already on the window with FLAG_NOT_TOUCH_MODAL
        // alone, rather than adding it to them.
        p.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        p.gravity = Gravity.TOP;//设置顶部
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景
        dialogWindow.setDimAmount(0);

        rootLayout = new FrameLayout(context);
        // The 5 dp side margins keep the box off the screen edges.
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayoutParams.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);
        rootLayout.setLayoutParams(rootLayoutParams);
        GradientDrawable confirmButtonBackgroundDrawable = new GradientDrawable();
        confirmButtonBackgroundDrawable.setStroke(DensityUtil.dip2px(context, 1.0f), Color.parseColor("#ffffff"));
        confirmButtonBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        confirmButtonBackgroundDrawable.setCornerRadius(DensityUtil.dip2px(context, 5));
        confirmButtonBackgroundDrawable.setColor(Color.WHITE);
        contentLayout = new LinearLayout(context);
        rootLayout.addView(contentLayout);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.setMargins(DensityUtil.dip2px(context, 30), 0, DensityUtil.dip2px(context, 30), 0);
        contentLayout.setLayoutParams(contentLayoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground needs API 16; below that, the box is drawn without its white rounded
            // background.
            contentLayout.setBackground(confirmButtonBackgroundDrawable);
        }
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);
        for (int i = 0; i < messages.length; i++) {
            // TextUtils.isEmpty is true for null and for "", so {"A", "", null} adds a single
            // line.
            if (!TextUtils.isEmpty(messages[i])) {
                TextView tipItem = new TextView(context);
                // Each line takes only the width of its text.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tipItem.setLayoutParams(layoutParams);
                tipItem.setTextColor(Color.BLACK);
                tipItem.setTextSize(10);
                tipItem.setText(messages[i]);
                contentLayout.addView(tipItem);
            }

        }
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot dismiss it, so the caller has to dismiss it.
        this.setCancelable(false);
        this.setContentView(rootLayout);

        hideSystemUi(rootLayout);
    }

    public void hideSystemUi(View rootView) {
        // Earlier versions are left unchanged. With IMMERSIVE_STICKY, a swipe shows the bars
        // briefly and they hide again on their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
