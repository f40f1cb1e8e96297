package com.prirotor.cs.sdk.adapter;

import android.content.Context;

import com.prirotor.cs.sdk.base.YhBaseAdapter;
import com.prirotor.cs.sdk.base.YhBaseHolder;
import com.prirotor.cs.sdk.view.BitmapHolder;

import java.util.List;

public class BitmapAdapter extends YhBaseAdapter {


    public BitmapAdapter(Context context, List<String> beans) {
        super(context, beans);
    }

    @Override
    protected YhBaseHolder getHolder() {
        return new BitmapHolder(context);
    }
}
