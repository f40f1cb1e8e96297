package com.yh.cs.sdk.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 单例提示：连续提示复用同一个 Toast，按文字长度延长显示时间
 */
public class YhSdkToast {
    private static YhSdkToast instance = null;
    private Toast toast = null;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        }
    };

    public static YhSdkToast getInstance() {
        if (instance == null) {
            instance = new YhSdkToast();
        }
        return instance;
    }

    private YhSdkToast() {
    }

    public void show(Context context, String msg) {
        handler.removeCallbacks(runnable);
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        long duration = 2000;
        if (!TextUtils.isEmpty(msg)) {
            duration += msg.length() / 10 * 1000;
        }
        handler.postDelayed(runnable, duration);
        toast.show();
    }
}
