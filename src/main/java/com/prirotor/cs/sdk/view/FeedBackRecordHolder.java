/*
 * Fills one feedback record row. loadView inflates the row and caches five text views, and
 * refreshDataList writes the current record into them, so loadView must run before any refresh.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirotor.cs.sdk.base.YhBaseHolder;
import com.prirotor.cs.sdk.bean.FeedBackRecordBean;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;

import java.text.SimpleDateFormat;

public class FeedBackRecordHolder extends YhBaseHolder<FeedBackRecordBean.DataListBean>{

    private TextView tvNo;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvMessageTips;
    private TextView tvStatus;

    private Context context;

    public FeedBackRecordHolder(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected View loadView(Context context) {
        View view = LayoutInflater.from(context).inflate(YhCSSDKRes.getResInstance().getLayoutId(context, "yhcssdk_fragment_feedback_record_item"), null);
        tvContent= (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context,"yhcssdk_fragment_feedback_item_tv_content"));
        tvTime = (TextView)view.findViewById(YhCSSDKRes.getResInstance().getResId(context,"yhcssdk_fragment_feedback_item_tv_time"));
        tvMessageTips = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context,"new_message_tips"));
        tvStatus = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context,"yhcssdk_fragment_feedback_item_tv_status"));
        tvNo = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context,"yhcssdk_fragment_feedback_item_tv_no"));
        return view;
    }

    @Override
    protected void refreshDataList() {
        FeedBackRecordBean.DataListBean data = getData();
        // Both branches set visibility, so the badge reflects only the current record and nothing
        // carries over from earlier data. GONE also frees the badge's space.
        if(data.isUnread()){
            tvMessageTips.setVisibility(View.VISIBLE);
        }else {
            tvMessageTips.setVisibility(View.GONE);
        }
        // Any status below 99 counts as in progress and shows red, while 99 or above shows
        // complete in green. For example, 98 is red and 99 is green.
        if(data.getStatus()<99){
            tvStatus.setTextColor(YhCSSDKRes.getResInstance().getColor(context,"yhcssdk_red"));
            tvStatus.setText(YhCSSDKRes.getResInstance().getRString(context,"yhcssdk_handle_ing"));
        }else{
            tvStatus.setTextColor(YhCSSDKRes.getResInstance().getColor(context,"yhcssdk_green"));
            tvStatus.setText(YhCSSDKRes.getResInstance().getRString(context,"yhcssdk_handle_complete"));
        }
        // The record code is prefixed with NO and a full-width colon.
        tvNo.setText("NO：" + data.getCode());
        tvContent.setText(data.getContent());
        // A new formatter on each refresh uses the device's default locale and time zone. format
        // takes a Date or a Number of epoch milliseconds and throws IllegalArgumentException for
        // anything else; for example, 0 shows 1970/01/01 00:00:00 in UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        tvTime.setText(simpleDateFormat.format(data.getCreateTime()));
    }
}
