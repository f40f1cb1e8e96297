/*
 * Shows the user's cached feedback history as a conversation list and refreshes the newest entry
 * from the server. The constructor builds the views, DrawUI attaches a header and a weighted
 * ListView whose adapter wraps feedbackList, and then the per-role cache file is read into the
 * static historyFeedbackList and copied into feedbackList. If the stored "finished" flag for the
 * role is not true, a query is sent using the saved feedback id; a reply with status 1 or 2
 * replaces the placeholder answer on the last entry, rewrites the cache and marks the flag
 * finished. Static cache methods let other screens build records and persist them under the same
 * per-role key, capped by size.
 */
package com.yh.cs.sdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.cs.sdk.activity.InitCustomerServiceViewActivity;
import com.yh.cs.sdk.adapter.FeedbackAdapter;
import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.request.FeedbackBody;
import com.yh.cs.sdk.bean.request.FeedbackBodyDetails;
import com.yh.cs.sdk.bean.request.ServerRequestParams;
import com.yh.cs.sdk.common.IUIBase;
import com.yh.cs.sdk.tool.Constants;
import com.yh.cs.sdk.tool.HttpAsyncTask;
import com.yh.cs.sdk.tool.LocalCacheTool;
import com.yh.cs.sdk.tool.NSdkTools;
import com.yh.cs.sdk.tool.PropertiesConfigTool;
import com.yh.cs.sdk.tool.RequestHelper;
import com.yh.cs.sdk.tool.SharedPreferenceTool;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackLayout extends LinearLayout implements IUIBase {
    public List<FeedbackBody> getFeedbackList() {
        return feedbackList;
    }

    public void setFeedbackList(List<FeedbackBody> feedbackList) {
        this.feedbackList = feedbackList;
    }

    private SizeSetting sizeSetting;
    // 头部
    private LinearLayout header;
    private ImageView backBtnOfHeader;
    private ImageView closeBtnOfHeader;
    private TextView titleOfHeader;
    // 主体
    private ListView body;

    private FeedbackAdapter feedbackAdapter;
    private List<FeedbackBody> feedbackList;
    /**
     * Static and shared by all instances and by the static cache methods; loadFeedBackCacheFile
     * reassigns it from disk on every call, so it acts as a working copy of the file rather than
     * lasting state.
     */
    private static List<FeedbackBody> historyFeedbackList;

    private YhSdkLog log = YhSdkLog.getInstance();

    public FeedbackLayout(Context context) {
        super(context);

        // DrawUI depends on the views from initViews, and the cache load below depends on the
        // feedbackList and adapter that drawBody creates.
        initViews();
        DrawUI();
        regEvents();

        // At this point drawBody has just assigned a new empty list, so the cache is always loaded
        // during construction.
        if (feedbackList == null || feedbackList.size() == 0) {
            loadFeedBackCache();
        }

        // Runs after the cache load because a successful reply edits the last element of
        // feedbackList.
        checkFeedBackResult();
    }

    /**
     * 构造请求参数
     *
     * @param token      登录用的token
     * @param feedbackId 反馈的id
     * @return 封装好的请求参数bean
     */
    private ServerRequestParams buildFeedbackRequestParams(String token, String feedbackId) {
        ServerRequestParams params = new ServerRequestParams();
        params.setToken(token);
        params.setSign(RequestHelper.getCommonSign(params.getToken()));
        params.setFeedBackId(feedbackId);
        return params;
    }

    /**
     * 添加其他反馈tab下的缓存记录
     */
    public static FeedbackBody cacheOtherFeedbackBody(Context context, String question, int taskType, String feedbackId, String questionSummary,
                                                      String submitTime, String answerTime, String answer, int feedbackStatus, Boolean otherCheckedFeedback) {
        // A null or empty answer is replaced by a "being processed, please wait" message.
        String answerReal = (TextUtils.isEmpty(answer)) ? "您的问题正在处理中，请耐心等待。" : answer;

        // The user detail goes first and the service detail second; updateFeedbackBodyCache relies
        // on the service detail being last when it removes a placeholder.
        FeedbackBodyDetails feedbackBodyDetails1 = new FeedbackBodyDetails(FeedbackBody.USER);
        feedbackBodyDetails1.setFeedbackDateTime(submitTime);
        feedbackBodyDetails1.setQuestionSummary(questionSummary);
        // The user detail always gets type 6, while the record itself gets the caller's taskType.
        feedbackBodyDetails1.setFeedbackType(Constants.TYPE_OTHER_QUESTION);

        FeedbackBodyDetails feedbackBodyDetails2 = new FeedbackBodyDetails(FeedbackBody.CUSTOMER_SERVICE);
        feedbackBodyDetails2.setFeedbackDateTime(answerTime);
        feedbackBodyDetails2.setAnswer(answerReal);
        // 默认回复的提示设置
        feedbackBodyDetails2.setDefaultFeedback(otherCheckedFeedback);

        FeedbackBody feedbackBody = new FeedbackBody(submitTime, question, feedbackId);
        feedbackBody.setFeedbackStatus(feedbackStatus);
        feedbackBody.setFeedbackType(taskType);
        feedbackBody.getFeedbackBodyDetailsList().add(feedbackBodyDetails1);
        feedbackBody.getFeedbackBodyDetailsList().add(feedbackBodyDetails2);

        // When the flag is true, the record is persisted and null is returned, so callers only
        // receive a body that was not cached.
        if (otherCheckedFeedback) {
            cacheFeedbackBody(context, feedbackBody);
            feedbackBody = null;
        }

        return feedbackBody;
    }

    /**
     * 添加充值tab下的缓存记录
     */
    public static FeedbackBody cacheRechargeFeedbackBody(Context context, String question, String feedbackId, String rechargeTime,
                                                         String rechargeMoney, String rechargeType, String questionSummary, String submitTime, String answerTime, String answer, int feedbackStatus, Boolean otherCheckedFeedback) {
        String answerReal = (TextUtils.isEmpty(answer)) ? "您的问题正在处理中，请耐心等待。" : answer;

        FeedbackBodyDetails feedbackBodyDetails1 = new FeedbackBodyDetails(FeedbackBody.USER);
        feedbackBodyDetails1.setFeedbackDateTime(submitTime);
        feedbackBodyDetails1.setRechargeDateTime(rechargeTime);
        feedbackBodyDetails1.setRechargeAmount(rechargeMoney);
        feedbackBodyDetails1.setRechargeType(rechargeType);
        feedbackBodyDetails1.setQuestionSummary(questionSummary);
        // The recharge variant fixes type 3 on both the user detail and the record.
        feedbackBodyDetails1.setFeedbackType(Constants.TYPE_RECHARGE_QUESTION);

        FeedbackBodyDetails feedbackBodyDetails2 = new FeedbackBodyDetails(FeedbackBody.CUSTOMER_SERVICE);
        feedbackBodyDetails2.setFeedbackDateTime(answerTime);
        feedbackBodyDetails2.setAnswer(answerReal);
        // 默认回复的提示设置
        feedbackBodyDetails2.setDefaultFeedback(otherCheckedFeedback);

        FeedbackBody feedbackBody = new FeedbackBody(submitTime, question, feedbackId);
        feedbackBody.setFeedbackStatus(feedbackStatus);
        feedbackBody.setFeedbackType(Constants.TYPE_RECHARGE_QUESTION);
        feedbackBody.getFeedbackBodyDetailsList().add(feedbackBodyDetails1);
        feedbackBody.getFeedbackBodyDetailsList().add(feedbackBodyDetails2);

        if (otherCheckedFeedback) {
            cacheFeedbackBody(context, feedbackBody);
            feedbackBody = null;
        }

        return feedbackBody;
    }

    private void checkFeedBackResult() {
        // The key is the constant plus the role id. An absent value counts as finished, so no
        // query is sent; any stored text other than "true" (case-insensitive) triggers a query.
        String status = PropertiesConfigTool.readData(Constants.FINISHED_LAST_FEEDBACK + RequestHelper.getUserInformation().getRoleId());
        Boolean finished = (status == null) ? true : Boolean.valueOf(status);
        if (!finished) {
            getFeedbackStatusResult();
        }
    }

    private ImageView drawBackBtnOfHeader() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeSetting.getHorizontalPX(304), sizeSetting.getVerticalPX(110));
        backBtnOfHeader.setLayoutParams(params);
        backBtnOfHeader.setPadding(sizeSetting.getHorizontalPX(0), sizeSetting.getVerticalPX(30), sizeSetting.getHorizontalPX(174), sizeSetting.getVerticalPX(30));
        backBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_back"));
        return backBtnOfHeader;
    }

    private ListView drawBody() {
        // A height of 0 with weight 9 gives the list the vertical space the wrap-content header
        // leaves over.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 9;
        int lr = sizeSetting.getHorizontalPX(64);
        int tb = sizeSetting.getVerticalPX(40);
        params.setMargins(lr, tb, lr, tb);
        body.setLayoutParams(params);

        feedbackList = new ArrayList<FeedbackBody>();
        feedbackAdapter = new FeedbackAdapter(feedbackList);
        body.setAdapter(feedbackAdapter);
        body.setDividerHeight(0);
        body.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        feedbackAdapter.notifyDataSetChanged();
        // Scrolling to the size (one past the last index) moves the list to the bottom, where the
        // newest entry sits after sorting.
        body.smoothScrollToPosition(feedbackList.size());

        return body;
    }

    private ImageView drawCloseBtnOfHeader() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeSetting.getHorizontalPX(304), sizeSetting.getVerticalPX(110));
        closeBtnOfHeader.setLayoutParams(params);
        closeBtnOfHeader.setPadding(sizeSetting.getHorizontalPX(174), sizeSetting.getVerticalPX(30), sizeSetting.getHorizontalPX(0), sizeSetting.getVerticalPX(30));
        closeBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_close"));
        return closeBtnOfHeader;
    }

    private LinearLayout drawHeader() {
        header.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);

        header.addView(drawBackBtnOfHeader());
        header.addView(drawTitleOfHeader());
        header.addView(drawCloseBtnOfHeader());

        return header;
    }

    private TextView drawTitleOfHeader() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeSetting.getHorizontalPX(1000), sizeSetting.getVerticalPX(110));
        titleOfHeader.setLayoutParams(params);
        titleOfHeader.setText("结果查询");
        titleOfHeader.setTextColor(Color.WHITE);
        titleOfHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(60));
        titleOfHeader.setGravity(Gravity.CENTER);
        return titleOfHeader;
    }

    private List<FeedbackBodyDetails> getFeedbackBodyDetailsList(int pos) {
        return feedbackList.get(pos).getFeedbackBodyDetailsList();
    }

    /**
     * 获取反馈结果
     */
    private void getFeedbackStatusResult() {
        try {
            // The feedback id comes from SharedPreferences under Constants.FEEDBACK_ID; param is
            // final so the callback can read the id back.
            final ServerRequestParams param = buildFeedbackRequestParams(RequestHelper.access.getString("token"), SharedPreferenceTool.getString(getContext(), Constants.FEEDBACK_ID));
            HttpAsyncTask task = new HttpAsyncTask(getContext(), RequestHelper.SERVER_URL + "/feedBack/feedBackQuery") {
                @Override
                protected void onHandleResult(JSONObject jo) throws JSONException {
                    log.i("服务端返回信息：" + jo);

                    // Both a zero status and a "result" object are required; otherwise nothing
                    // changes and the flag stays unfinished.
                    if (0 == jo.getInt("status") && jo.has("result")) {
                        JSONObject jobject = jo.getJSONObject("result");
                        updateCheckedStatus(jobject, param.getFeedBackId());
                    }
                }
            };
            task.executeOnExecutor(Executors.newCachedThreadPool(), task.getRequestData(param));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地的缓存文件
     */
    private void loadFeedBackCache() {
        loadFeedBackCacheFile(getContext());
        // The current list is kept when no history was loaded.
        if (null != historyFeedbackList) {
            feedbackList.clear();
            feedbackList.addAll(historyFeedbackList);
        }
        feedbackAdapter.notifyDataSetChanged();
        body.smoothScrollToPosition(feedbackList.size());
    }

    /**
     * 加载本地的缓存文件
     */
    private static void loadFeedBackCacheFile(Context context) {
        Object cacheObject = LocalCacheTool.read(context, LocalCacheTool.CACHE_FEEDBACK + RequestHelper.getUserInformation().getRoleId());
        // A String result is treated as "no cache" and starts an empty history; anything else is
        // cast to ArrayList<FeedbackBody> and sorted.
        if (cacheObject instanceof String) {
            // 在读取本地缓存的时候,如果id更换后无法读取到,需要为其重新赋值
            historyFeedbackList = new ArrayList<FeedbackBody>();
        } else {
            historyFeedbackList = (ArrayList<FeedbackBody>) cacheObject;
            sortByTime();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static void sortByTime() {
        // Sorts ascending by feedbackTime so the newest record is last, which getLastFeedbackBody
        // and updateFeedbackBodyCache both assume.
        Collections.sort(historyFeedbackList, new Comparator<FeedbackBody>() {
            @Override
            public int compare(FeedbackBody lhs, FeedbackBody rhs) {
                int result = 0;
                // Times must match yyyy-MM-dd HH:mm:ss; if either one fails to parse, the
                // comparator returns 0 and treats the pair as equal.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    result = format.parse(lhs.getFeedbackTime()).compareTo(format.parse(rhs.getFeedbackTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * 更新反馈结果
     */
    private void updateCheckedStatus(JSONObject obj, String feedbackId) throws JSONException {
        int status = obj.getInt("status");
        // Statuses 1 and 2 apply the reply and mark the role finished; any other status leaves the
        // flag unchanged, so the next construction queries again.
        switch (status) {
            case 1:
            case 2:
                updateFeedbackBodyCache(obj, status, feedbackId);
                PropertiesConfigTool.writeData(Constants.FINISHED_LAST_FEEDBACK + RequestHelper.getUserInformation().getRoleId(), String.valueOf(true));
                break;
            default:
                break;
        }
    }

    /**
     * 更新本地的反馈缓存记录
     *
     * @param obj    新的反馈记录
     * @param status 新的反馈状态
     */
    private void updateFeedbackBodyCache(JSONObject obj, int status, String feedbackId) throws JSONException {
        // Stores false under the CHECKED key for this role each time a reply is applied.
        PropertiesConfigTool.writeData(Constants.CHECKED_LAST_FEEDBACK + RequestHelper.getUserInformation().getRoleId(), String.valueOf(false));
        // Requires a non-empty feedbackList; with 3 records, pos is 2, the newest one.
        int pos = feedbackList.size() - 1;
        feedbackList.get(pos).setFeedbackStatus(status);

        List<FeedbackBodyDetails> list = getFeedbackBodyDetailsList(pos);

        int last = list.size() - 1;
        // A placeholder answer at the end is dropped so the real reply replaces it; if the last
        // detail is already a reply, the new one is appended after it.
        if (list.get(last).isDefaultFeedback()) {
            list.remove(last);
        }

        FeedbackBodyDetails feedbackBodyDetailsMore = new FeedbackBodyDetails(FeedbackBody.CUSTOMER_SERVICE);
        feedbackBodyDetailsMore.setFeedbackDateTime(obj.getString("replyTime"));
        feedbackBodyDetailsMore.setAnswer(obj.getString("reply"));

        list.add(feedbackBodyDetailsMore);

        feedbackAdapter.notifyDataSetChanged();
        body.smoothScrollToPosition(feedbackList.size());

        // The whole feedbackList, not historyFeedbackList, is written back over the per-role
        // cache.
        LocalCacheTool.write(getContext(), LocalCacheTool.CACHE_FEEDBACK + RequestHelper.getUserInformation().getRoleId(), feedbackList);
    }

    @Override
    public void DrawUI() {
        this.setOrientation(LinearLayout.VERTICAL);
        addView(drawHeader());
        addView(drawBody());
        requestLayout();
    }

    /**
     * 取得最后一个反馈结果
     */
    public FeedbackBody getLastFeedbackBody() {
        // Returns the newest record after sorting; an empty list throws IndexOutOfBoundsException.
        return feedbackList.get(feedbackList.size() - 1);
    }

    /**
     * 缓存一条反馈记录
     */
    public static void cacheFeedbackBody(Context context, FeedbackBody feedbackBody) {
        // Reloads from disk first so the write starts from the persisted state rather than an
        // in-memory copy.
        loadFeedBackCacheFile(context);
        // readData returning null gives Boolean.valueOf(null) = false, so an absent flag also
        // inserts; when the flag is "true", the record is not added but the file is still
        // rewritten.
        if (!Boolean.valueOf(PropertiesConfigTool.readData(Constants.FINISHED_LAST_FEEDBACK + RequestHelper.getUserInformation().getRoleId()))) {
            // A matching id is replaced at its old index, and otherwise the record is appended;
            // for ids [a,b,c] and body b, index 1 is removed and the new b is inserted at 1.
            int positon = historyFeedbackList.size();
            for (int i = 0; i < historyFeedbackList.size(); i++) {
                if (feedbackBody.getFeedbackId().equals(historyFeedbackList.get(i).getFeedbackId())) {
                    positon = i;
                    historyFeedbackList.remove(positon);
                    break;
                }
            }
            historyFeedbackList.add(positon, feedbackBody);
        }
        // Only one entry, the oldest at index 0, is dropped per call, so 101 records become 100.
        if (historyFeedbackList.size() > 100)
            historyFeedbackList.remove(0);
        LocalCacheTool.write(context, LocalCacheTool.CACHE_FEEDBACK + RequestHelper.getUserInformation().getRoleId(), historyFeedbackList);
    }

    @Override
    public void initViews() {
        sizeSetting = new SizeSetting(getContext());
        header = new LinearLayout(getContext());
        titleOfHeader = new TextView(getContext());
        backBtnOfHeader = new ImageView(getContext());
        closeBtnOfHeader = new ImageView(getContext());

        body = new ListView(getContext());
    }

    @Override
    public void regEvents() {
        backBtnOfHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HomePageLayout.jumpOutPageWithStatis();
            }
        });
        closeBtnOfHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭窗口
                InitCustomerServiceViewActivity.closeWindow();
            }
        });
    }
}
