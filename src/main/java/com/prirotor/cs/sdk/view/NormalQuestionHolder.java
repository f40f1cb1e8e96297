/*
 * Renders a question entry as a text row with a tip marker, reusing the query layout that the
 * ranked-entry rows also use.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.base.YhBaseHolder;
import com.prirotor.cs.sdk.bean.NormalQuestionBean;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;

public class NormalQuestionHolder extends YhBaseHolder<NormalQuestionBean> {

    private TextView textView;
    private TextView tvTips;

    public NormalQuestionHolder(Context context) {
        super(context);
    }

    @Override
    protected View loadView(Context context) {
        View view = LayoutInflater.from(context).inflate(YhCSSDKRes.getResInstance().getLayoutId(context, "yhcssdk_question_query_layout"), null);
        textView = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "yhcssdk_query_layout_tv"));
        tvTips = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "tv_message_tips"));
        return view;
    }

    @Override
    protected void refreshDataList() {
        NormalQuestionBean data = getData();
        // The tip appears only when the entry's id is the string "3" and the shared
        // Constants.NEW_MESSAGE flag is true; every other case hides it. Comparing from the
        // literal keeps a null id from throwing.
        if ("3".equals(getData().id) && Constants.NEW_MESSAGE) {
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
        textView.setText(data.getName());
    }
}
