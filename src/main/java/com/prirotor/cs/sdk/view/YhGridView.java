/*
 * A GridView that measures its height to fit all of its rows while keeping the incoming width
 * spec.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 这个GridView可以直接在ScrollView中使用。
 *
 */
public class YhGridView extends GridView {

    public YhGridView(Context context) {
        super(context);
    }

    public YhGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YhGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Shifting MAX_VALUE right by two keeps the size clear of the two mode bits of a measure spec,
     * so AT_MOST still decodes correctly.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，使网格展开显示全部条目
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
