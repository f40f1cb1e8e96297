package com.prirotor.cs.sdk.view.photopicker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prirotor.cs.sdk.view.YhGridView;

/** The screenshot grid of the forms: the full-height YhGridView under the picker's name. */
public class MyGridView extends YhGridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
