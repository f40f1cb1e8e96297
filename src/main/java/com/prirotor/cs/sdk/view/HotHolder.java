/*
 * Shows one ranked entry's content as a single text row, using the same query layout and text id
 * as the normal question rows.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirotor.cs.sdk.base.YhBaseHolder;
import com.prirotor.cs.sdk.bean.HotBean;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;

public class HotHolder extends YhBaseHolder<HotBean.RankBean>{

    private TextView textView;

    public HotHolder(Context context) {
        super(context);
    }

    @Override
    protected View loadView(Context context) {
        View view = LayoutInflater.from(context).inflate(YhCSSDKRes.getResInstance().getLayoutId(context, "yhcssdk_question_query_layout"), null);
        textView = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context,"yhcssdk_query_layout_tv"));
        return view;
    }

    @Override
    protected void refreshDataList() {
        // loadView must have run first, since textView is assigned only there, and the holder's
        // data must be non-null.
        HotBean.RankBean data = getData();
        textView.setText(data.getContent());
    }
}
