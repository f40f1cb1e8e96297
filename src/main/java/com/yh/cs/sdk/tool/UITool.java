/*
 * One shared instance remembers the last click time, which decides whether the next click comes
 * too soon.
 */
package com.yh.cs.sdk.tool;

import android.os.SystemClock;

/**
 * 表单与聊天按钮的防连点：距上次点击不到 1 秒的点击视为连点
 */
public class UITool {
    private static UITool instance;
    /**
     * Starting at Long.MIN_VALUE / 2 means the first click is never fast and the subtraction
     * cannot overflow.
     */
    public long lastClickTime = Long.MIN_VALUE / 2;

    public static synchronized UITool getInstance() {
        if (instance == null) {
            instance = new UITool();
        }
        return instance;
    }

    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 1000;
        // Every call records its time, even a fast one, so taps under a second apart keep being
        // refused.
        lastClickTime = now;
        return fast;
    }
}
