package com.tordetix.nsdk.privacy;

import android.content.Context;

/**
 * dp to pixel conversion for views built in code.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
