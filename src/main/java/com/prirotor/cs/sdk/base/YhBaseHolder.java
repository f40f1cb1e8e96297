package com.prirotor.cs.sdk.base;

import android.content.Context;
import android.view.View;

/**
 * One row of a YhBaseAdapter: builds its view once (loadView) and shows each item given to it.
 */
public abstract class YhBaseHolder<T> {
    private final View rootView;
    private T data;

    public YhBaseHolder(Context context) {
        rootView = loadView(context);
    }

    protected abstract View loadView(Context context);

    protected abstract void refreshDataList();

    public View getRootView() {
        return rootView;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        refreshDataList();
    }
}
