/*
 * A ListView that measures itself tall enough to lay out all of its items instead of scrolling
 * within a bounded height.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class YhCustListView extends ListView {

    public YhCustListView(Context context) {
        super(context);
    }

    public YhCustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YhCustListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a measure
     * spec, and the width spec passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，使列表展开显示全部条目
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
