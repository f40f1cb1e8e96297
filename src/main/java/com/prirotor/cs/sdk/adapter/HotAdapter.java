package com.prirotor.cs.sdk.adapter;

import android.content.Context;

import com.prirotor.cs.sdk.base.YhBaseAdapter;
import com.prirotor.cs.sdk.base.YhBaseHolder;
import com.prirotor.cs.sdk.bean.HotBean;
import com.prirotor.cs.sdk.view.HotHolder;

import java.util.List;

public class HotAdapter extends YhBaseAdapter<HotBean.RankBean> {
    public HotAdapter(Context context, List<HotBean.RankBean> beans) {
        super(context, beans);
    }

    @Override
    public void addData(List<HotBean.RankBean> beans, boolean reFresh) {
        super.addData(beans, reFresh);
    }

    @Override
    protected YhBaseHolder getHolder() {
        return new HotHolder(context);
    }
}
