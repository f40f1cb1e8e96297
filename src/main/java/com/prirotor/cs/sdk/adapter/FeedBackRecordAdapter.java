package com.prirotor.cs.sdk.adapter;

import android.content.Context;

import com.prirotor.cs.sdk.base.YhBaseAdapter;
import com.prirotor.cs.sdk.base.YhBaseHolder;
import com.prirotor.cs.sdk.bean.FeedBackRecordBean;
import com.prirotor.cs.sdk.view.FeedBackRecordHolder;

import java.util.List;

public class FeedBackRecordAdapter extends YhBaseAdapter<FeedBackRecordBean.DataListBean> {
    public FeedBackRecordAdapter(Context context, List<FeedBackRecordBean.DataListBean> beans) {
        super(context, beans);
    }

    @Override
    public void addData(List<FeedBackRecordBean.DataListBean> beans, boolean reFresh) {
        super.addData(beans, reFresh);
    }

    @Override
    protected YhBaseHolder getHolder() {
        return new FeedBackRecordHolder(context);
    }
}
