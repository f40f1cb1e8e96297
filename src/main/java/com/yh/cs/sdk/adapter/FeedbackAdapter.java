/*
 * Builds one row of the feedback history list for each FeedbackBody. The row is a vertical
 * LinearLayout with one block per detail entry. User entries show the question, plus recharge
 * time, amount and method for recharge-type questions; every other role shows the reply text. The
 * last row can also get a supplement button that opens SupplementFeedbackLayout, and every row
 * ends with a divider. convertView is ignored, so each getView call builds new views. All sizes
 * are design units turned into pixels by SizeSetting.
 */
package com.yh.cs.sdk.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.request.FeedbackBody;
import com.yh.cs.sdk.bean.request.FeedbackBodyDetails;
import com.yh.cs.sdk.common.BorderTextView;
import com.yh.cs.sdk.layout.HomePageLayout;
import com.yh.cs.sdk.layout.SupplementFeedbackLayout;
import com.yh.cs.sdk.tool.Constants;

import java.util.List;

/**
 * 反馈历史列表：每条反馈依次列出用户的提问（充值问题另列充值时间、金额、方式）与客服的回复
 */
public class FeedbackAdapter extends BaseAdapter {
    private List<FeedbackBody> list;

    public FeedbackAdapter(List<FeedbackBody> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of a crash; getItem and getView still
        // assume a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SizeSetting sizeSetting = new SizeSetting(parent.getContext());
        FeedbackBody body = list.get(position);
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(0, sizeSetting.getVerticalPX(20), 0, sizeSetting.getVerticalPX(20));
        // FeedbackBody creates its details list as an empty ArrayList and has no setter for it, so
        // a record with no details yields a row with only the divider.
        for (FeedbackBodyDetails details : body.getFeedbackBodyDetailsList()) {
            // Any role other than FeedbackBody.USER, including CUSTOMER_SERVICE, falls into the
            // reply branch.
            boolean user = FeedbackBody.USER.equals(details.getRole());
            item.addView(text(parent, sizeSetting, details.getFeedbackDateTime(), "#757880", 36));
            if (user) {
                // The three recharge lines are shown only for user entries whose type equals
                // Constants.TYPE_RECHARGE_QUESTION; reply entries never show them.
                if (details.getFeedbackType() == Constants.TYPE_RECHARGE_QUESTION) {
                    item.addView(text(parent, sizeSetting, "充值时间：" + details.getRechargeDateTime(), "#b4b7bf", 44));
                    item.addView(text(parent, sizeSetting, "充值金额：" + details.getRechargeAmount(), "#b4b7bf", 44));
                    item.addView(text(parent, sizeSetting, "充值方式：" + details.getRechargeType(), "#b4b7bf", 44));
                }
                item.addView(text(parent, sizeSetting, "问题描述：" + details.getQuestionSummary(), "#ffffff", 48));
            } else {
                item.addView(text(parent, sizeSetting, "客服回复：" + details.getAnswer(), "#33ddff", 48));
            }
        }
        // 最新一条反馈可补充资料（补充成功后不再显示）
        if (position == getCount() - 1 && SupplementFeedbackLayout.isShowSupplementBtn) {
            BorderTextView supplement = new BorderTextView(parent.getContext());
            LayoutParams params = new LayoutParams(sizeSetting.getHorizontalPX(315), sizeSetting.getVerticalPX(90));
            params.topMargin = sizeSetting.getVerticalPX(30);
            supplement.setLayoutParams(params);
            supplement.setGravity(Gravity.CENTER);
            supplement.setText("补充资料");
            supplement.setTextColor(Color.parseColor("#6e8bdb"));
            supplement.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));
            supplement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target page is built from the button's own context, and the
                    // history-details page constant is passed along for statistics.
                    HomePageLayout.jumpInPageWithStatis(new SupplementFeedbackLayout(v.getContext()), Constants.PAGE_FEEDBACK_HISTORY_DETAILS);
                }
            });
            item.addView(supplement);
        }
        TextView line = new TextView(parent.getContext());
        // Full-width divider 5 design units tall, drawn last so it separates this record from the
        // next.
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, sizeSetting.getVerticalPX(5)));
        line.setBackgroundColor(Color.parseColor("#494c57"));
        item.addView(line);
        return item;
    }

    /**
     * Creates a wrap-content label. Color.parseColor needs a valid hex string such as "#757880",
     * and size is scaled vertically (48 becomes 43 px on a 1080-pixel short edge).
     */
    private TextView text(ViewGroup parent, SizeSetting sizeSetting, String text, String color, int size) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(size));
        return view;
    }
}
