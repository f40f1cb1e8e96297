/*
 * Renders the smart-assistant chat list. Each ChatBody becomes a vertical row aligned right for
 * the user role and left otherwise. A row holds an optional timestamp, the message bubble, then
 * either rating buttons or a tip, and optionally a history separator. Tapping a rating button
 * increments a counter in the shared static robotStatisticsObj and writes the whole object to
 * LocalCacheTool under a key ending in the current role id. It then switches that ChatBody from
 * evaluate to tip and calls notifyDataSetChanged. Because the state lives in ChatBody, the rebuilt
 * row shows the tip, even after scrolling.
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
import com.yh.cs.sdk.bean.request.ChatBody;
import com.yh.cs.sdk.common.BorderTextView;
import com.yh.cs.sdk.tool.Constants;
import com.yh.cs.sdk.tool.LocalCacheTool;
import com.yh.cs.sdk.tool.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 智能客服聊天列表：用户的问题靠右，机器人的回答靠左；新回答下方可评价“有帮助/无帮助”，
 * 评价次数记入 robotStatisticsObj 并缓存，随访问统计上报。
 */
public class IntelligentRobortAdapter extends BaseAdapter {
    /** 机器人评价统计 {"solve":n,"noSolve":m}，上报成功后只留上报期间新增的计数 */
    public static JSONObject robotStatisticsObj;
    private List<ChatBody> list;

    public IntelligentRobortAdapter(List<ChatBody> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
        final ChatBody chat = list.get(position);
        SizeSetting sizeSetting = new SizeSetting(parent.getContext());
        // Only Constants.USER counts as the user; every other role is drawn as the robot, with
        // left alignment and the darker bubble.
        boolean isUser = Constants.USER.equals(chat.getRole());
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // In a vertical layout, gravity END or START pushes each child to the right or left edge.
        row.setGravity(isUser ? Gravity.END : Gravity.START);

        if (chat.isShowTime()) {
            TextView time = new TextView(parent.getContext());
            time.setText(chat.getTime());
            time.setTextColor(Color.parseColor("#757880"));
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(36));
            row.addView(time);
        }

        TextView text = new TextView(parent.getContext());
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = sizeSetting.getVerticalPX(20);
        text.setLayoutParams(textParams);
        text.setText(chat.getText());
        text.setTextColor(Color.parseColor(isUser ? "#ffffff" : "#b4b7bf"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));
        text.setPadding(sizeSetting.getHorizontalPX(30), sizeSetting.getVerticalPX(16), sizeSetting.getHorizontalPX(30), sizeSetting.getVerticalPX(16));
        text.setBackgroundColor(Color.parseColor(isUser ? "#3d63cc" : "#26304d"));
        row.addView(text);

        // The rating buttons win when both flags are set. After a tap, showEvaluate is false and
        // showTip is true, so the same row redraws with the tip instead.
        if (chat.isShowEvaluate()) {
            row.addView(buildEvaluate(parent, sizeSetting, chat));
        } else if (chat.isShowTip()) {
            row.addView(buildTip(parent, sizeSetting));
        }

        if (chat.isShowHistoryLine()) {
            TextView line = new TextView(parent.getContext());
            line.setText("—— 以上为历史消息 ——");
            line.setGravity(Gravity.CENTER);
            line.setTextColor(Color.parseColor("#757880"));
            line.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(36));
            line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.addView(line);
        }
        return row;
    }

    private LinearLayout buildEvaluate(final ViewGroup parent, SizeSetting sizeSetting, final ChatBody chat) {
        LinearLayout evaluate = new LinearLayout(parent.getContext());
        evaluate.setOrientation(LinearLayout.HORIZONTAL);
        String[] labels = {"有帮助", "无帮助"};
        for (int i = 0; i < labels.length; i++) {
            // Index 0, the helpful label, counts as solve and index 1 as noSolve, so reordering
            // labels swaps the counters.
            final boolean solve = i == 0;
            BorderTextView btn = new BorderTextView(parent.getContext());
            LayoutParams params = new LayoutParams(sizeSetting.getHorizontalPX(240), sizeSetting.getVerticalPX(80));
            // The right margin spaces the two buttons apart; the top margin separates them from
            // the bubble.
            params.setMargins(0, sizeSetting.getVerticalPX(20), sizeSetting.getHorizontalPX(24), 0);
            btn.setLayoutParams(params);
            btn.setText(labels[i]);
            btn.setGravity(Gravity.CENTER);
            btn.setBorderColor("#b4b7bf");
            btn.setTextColor(Color.parseColor("#b4b7bf"));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(40));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Statistics are cached before the flags change, and notifyDataSetChanged
                    // makes the list call getView again so the buttons are replaced by the tip.
                    cacheRobotStatistics(v, solve);
                    chat.setShowEvaluate(false);
                    chat.setShowTip(true);
                    notifyDataSetChanged();
                }
            });
            evaluate.addView(btn);
        }
        return evaluate;
    }

    private TextView buildTip(ViewGroup parent, SizeSetting sizeSetting) {
        TextView tip = new TextView(parent.getContext());
        tip.setText(Constants.NO_WECHAT_TIP);
        tip.setTextColor(Color.parseColor("#33ddff"));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(40));
        return tip;
    }

    /** 评价一次：solve 或 noSolve 加一，整体写入本角色的机器人统计缓存 */
    private void cacheRobotStatistics(View v, boolean solve) {
        // Created on the first tap if nothing has set it yet.
        robotStatisticsObj = robotStatisticsObj == null ? new JSONObject() : robotStatisticsObj;
        String key = solve ? "solve" : "noSolve";
        try {
            // optInt returns 0 for a missing key, so the first solve tap stores 1 and the next
            // stores 2. If put throws, the error is printed and the cache write below still runs.
            robotStatisticsObj.put(key, robotStatisticsObj.optInt(key) + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The full object is serialized and overwrites the previous cache value. Appending the
        // role id keeps a separate count per role.
        LocalCacheTool.write(v.getContext(), LocalCacheTool.CACHE_ROBOTSTATISTICS + RequestHelper.getUserInformation().getRoleId(), robotStatisticsObj.toString());
    }
}
