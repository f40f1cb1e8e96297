package com.prirotor.cs.sdk.adapter;

import android.content.Context;

import com.prirotor.cs.sdk.base.YhBaseAdapter;
import com.prirotor.cs.sdk.base.YhBaseHolder;
import com.prirotor.cs.sdk.bean.NormalQuestionBean;
import com.prirotor.cs.sdk.view.NormalQuestionHolder;

import java.util.List;

public class NormalQuestionAdapter extends YhBaseAdapter<NormalQuestionBean> {

    public NormalQuestionAdapter(Context context, List<NormalQuestionBean> beans) {
        super(context, beans);
    }

    @Override
    protected YhBaseHolder getHolder() {
        return new NormalQuestionHolder(context);
    }
}
