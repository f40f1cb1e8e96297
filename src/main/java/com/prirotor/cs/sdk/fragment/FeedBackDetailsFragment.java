/*
 * Shows the message thread of one feedback entry in a pull-to-refresh list and lets the user
 * hasten it, mark it solved or rate it, and hands two other choices to an outside click listener.
 * initData reads the feedback id from the arguments and loads the latest page. Pull-down and
 * load-more then request again with a cursor taken from the smallest or largest message id
 * received so far. Each request builds a parameter map, adds an MD5 sign over it and posts it as
 * JSON. A status-0 reply updates feedbackId, questType, the adapter and, through changeStatus,
 * which buttons show.
 */
package com.prirotor.cs.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.adapter.FeedBackDetailsAdapter;
import com.prirotor.cs.sdk.base.YhBaseFragment;
import com.prirotor.cs.sdk.bean.BaseResultBean;
import com.prirotor.cs.sdk.bean.FeedBackDetailsBean;
import com.prirotor.cs.sdk.http.BaseCallback;
import com.prirotor.cs.sdk.http.OkHttpHelper;
import com.prirotor.cs.sdk.listener.YhButtonClickListener;
import com.prirotor.cs.sdk.listener.YhItemClickListener;
import com.prirotor.cs.sdk.utils.JsonParamsUtils;
import com.prirotor.cs.sdk.utils.MD5Tool;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.utils.YhSdkLog;
import com.prirotor.cs.sdk.view.EvaluatePopWindow;
import com.prirotor.cs.sdk.view.YhListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 意见反馈详情
 */
public class FeedBackDetailsFragment extends YhBaseFragment implements View.OnClickListener, YhListView.IXListViewListener {

    /**
     * Backing list handed to the adapter in initData; getNewDetailsData appends to it directly and
     * then notifies the adapter.
     */
    private List<FeedBackDetailsBean.MessagesBean> feedBackDetailsBeanList = new ArrayList<FeedBackDetailsBean.MessagesBean>();
    private YhListView listView;
    private FeedBackDetailsAdapter feedBackDetailsAdapter;
    private Button btnSubmit;
    private Button btnHandle;
    private Button btnEvaluate;
    private EvaluatePopWindow mPopupWindow;
    private LinearLayout llEvent;
    private OkHttpHelper okHttpHelper;
    /**
     * Starts as the id parsed from the arguments (0 when empty) and is overwritten by the feedback
     * id of every successful details response.
     */
    private long feedbackId;
    /**
     * Stays 1 until a details response supplies the real type; it is sent with hasten, solve and
     * evaluation requests and put before the '#' in the string given to onItemClick.
     */
    private int questType = 1;
    /**
     * Cursor sent with the next details request. It is 0 for the first load and is reassigned from
     * minCursorId or maxCursorId just before each pull-down, load-more or post-hasten request.
     */
    private long cursorId = 0;
    /**
     * Both cursors stay null until a response with at least one message arrives; until then the
     * requests use cursor 0 (the latest page).
     */
    private Long minCursorId;
    private Long maxCursorId;
    /**
     * Page size sent only by getDetailsData; getNewDetailsData sends no size.
     */
    private int pageSize = 5;

    private boolean isLoading;
    /**
     * Every message received by either request, kept only so getSmallAndMaxCursor can take the min
     * and max id; entries are never removed, so repeated ids may pile up without changing the
     * result.
     */
    private List<FeedBackDetailsBean.MessagesBean> cursorBeanList = new ArrayList<FeedBackDetailsBean.MessagesBean>();

    /**
     * Receives code 0 from the submit button and code 1 from the popup's option 1, each with the
     * string questType + "#" + feedbackId, e.g. "1#42".
     */
    private YhItemClickListener onItemClick;

    private YhButtonClickListener onButtonClick;
    private Handler mHandler;
    private int lastItem;
    private int totalItemCount;

    /**
     * 根据状态进行按钮显示和隐藏
     *
     * @param bean
     */
    private void changeStatus(FeedBackDetailsBean bean) {
        // Status 99 shows the popup's solve section and hides its evaluate section; any other
        // status does the reverse, e.g. status 21 shows the evaluate section.
        if (bean.getFeedback().getStatus() == 99) {
            mPopupWindow.getLlSolve().setVisibility(View.VISIBLE);
            mPopupWindow.getLlEvaluate().setVisibility(View.GONE);
        } else {
            mPopupWindow.getLlSolve().setVisibility(View.GONE);
            mPopupWindow.getLlEvaluate().setVisibility(View.VISIBLE);
        }
        // The hasten button is hidden for any status of 99 or more, so the grey or normal
        // background set below only matters when it is shown.
        if (bean.getFeedback().getStatus() >= 99) {
            btnHandle.setVisibility(View.GONE);
        } else {
            btnHandle.setVisibility(View.VISIBLE);
        }
        if (bean.getFeedback().getStatus() == 21) {
            btnSubmit.setVisibility(View.VISIBLE);
        } else {
            btnSubmit.setVisibility(View.GONE);
        }
        // Status 3 keeps the hasten button visible but unclickable with the grey drawable; every
        // other status restores the clickable selector background.
        if (bean.getFeedback().getStatus() == 3) {//催办按钮变灰
            btnHandle.setClickable(false);
            btnHandle.setBackground(getResources().getDrawable(YhCSSDKRes.getResInstance().getDrawableId(getActivity(), "yhcssdk_btn_bg_gray")));
        } else {
            btnHandle.setClickable(true);
            btnHandle.setBackground(getResources().getDrawable(YhCSSDKRes.getResInstance().getDrawableId(getActivity(), "yhcssdk_btn_bg_selector")));
        }
    }


    /**
     * @param id      反馈id
     * @param isClear 是否清空数据 true表示清空
     */
    private void getDetailsData(long id, final boolean isClear) {

        // The cursor is read from the field, so callers set cursorId first: 0 fetches the latest
        // page, minCursorId fetches the page before the oldest message held.
        Map<String, Object> params = JsonParamsUtils.getFeedBackRecordDetailsMap(0, id, this.cursorId, pageSize);
        // The sign is computed over the map before it is added, so the sign value never covers
        // itself. It must be put before the map is serialized, or the server would get an unsigned
        // body.
        params.put("sign", MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(params, false).getBytes()));
        String json = new Gson().toJson(params);
        okHttpHelper.post(Constants.getFeedBackDetailsUrl(), json, new BaseCallback<FeedBackDetailsBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, FeedBackDetailsBean detailsBean) {
                YhSdkLog.getInstance().e("获取详情---" + detailsBean);
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                isLoading = false;
                // Only status 0 updates the view; any other status just shows the server message
                // as a toast.
                if (detailsBean.getStatus() == 0) {
                    feedbackId = detailsBean.getFeedback().getId();
                    questType = detailsBean.getFeedback().getType();
                    feedBackDetailsAdapter.setQuestionCode(detailsBean.getFeedback().getCode());
                    if (detailsBean.getMessages() != null && detailsBean.getMessages().size() > 0) {
                        feedBackDetailsAdapter.addData(detailsBean.getMessages(), isClear);
                    }
                    changeStatus(detailsBean);
                    // cursorId is read when the reply arrives. When it is 0 (first load), the list
                    // jumps to its end so the newest message is visible.
                    if (FeedBackDetailsFragment.this.cursorId == 0) {
                        listView.setSelection(feedBackDetailsBeanList.size());
                    }
                    // The cursor list is fed only on a non-empty message list, which keeps
                    // getSmallAndMaxCursor from running on an empty list.
                    if (detailsBean.getMessages() != null && detailsBean.getMessages().size() > 0) {
                        cursorBeanList.addAll(detailsBean.getMessages());
                        getSmallAndMaxCursor();
                    }
                } else {
                    YhCSSdkToast.getInstance().show(getActivity(), detailsBean.getMsg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }


    /**
     * 获取最新的消息
     *
     * @param id      反馈id
     * @param isClear 是否清空数据 true表示清空
     */
    private void getNewDetailsData(long id, final boolean isClear) {
        // Fetches messages after the given cursor; callers set cursorId to maxCursorId (or 0 when
        // none has arrived) before calling.
        final Map<String, Object> params = JsonParamsUtils.getDetailsNewDataMap(0, id, this.cursorId);
        params.put("sign", MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(params, false).getBytes()));
        String json = new Gson().toJson(params);
        okHttpHelper.post(Constants.getNewFeedBackMsgUrl(), json, new BaseCallback<FeedBackDetailsBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, FeedBackDetailsBean detailsBean) {
                YhSdkLog.getInstance().e("请求成功返回---" + detailsBean);
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                isLoading = false;
                // Unlike getDetailsData, new messages are added straight to the backing list
                // rather than through the adapter's addData.
                if (detailsBean.getStatus() == 0) {
                    feedbackId = detailsBean.getFeedback().getId();
                    questType = detailsBean.getFeedback().getType();
                    feedBackDetailsAdapter.setQuestionCode(detailsBean.getFeedback().getCode());
                    if (detailsBean.getMessages() != null && detailsBean.getMessages().size() > 0) {
                        if (isClear) {
                            feedBackDetailsBeanList.clear();
                        }
                        // Newer messages go after those shown (addData puts its list first).
                        feedBackDetailsBeanList.addAll(detailsBean.getMessages());
                        feedBackDetailsAdapter.notifyDataSetChanged();
                    }
                    changeStatus(detailsBean);
                    // Always scrolls to the end, even when no new message came back.
                    listView.setSelection(feedBackDetailsBeanList.size());
                    if (detailsBean.getMessages() != null && detailsBean.getMessages().size() > 0) {
                        cursorBeanList.addAll(detailsBean.getMessages());
                        getSmallAndMaxCursor();
                    }
                } else {
                    YhCSSdkToast.getInstance().show(getActivity(), detailsBean.getMsg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }

    /**
     * 得到最小和最大的游标Id
     */
    private void getSmallAndMaxCursor() {
        // Copies all ids each time, so the cost grows with every message received. Example: ids
        // 12, 7 and 30 give minCursorId 7 and maxCursorId 30.
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < cursorBeanList.size(); i++) {
            ids.add(cursorBeanList.get(i).getId());
        }
        // Collections.min and Collections.max throw on an empty list; both callers only get here
        // after adding at least one message.
        minCursorId = Collections.min(ids);
        maxCursorId = Collections.max(ids);
    }

    /**
     * Called right after a request is started, not when it completes, so the pull and load
     * indicators close before the data arrives.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }


    /**
     * 催办
     */
    private void sendHandleData() {
        // Hastens the feedback using the questType and feedbackId taken from the last details
        // response.
        Map<String, Object> params = JsonParamsUtils.getHandleMap(questType, feedbackId);
        params.put("sign", MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(params, false).getBytes()));
        String json = new Gson().toJson(params);
        okHttpHelper.post(Constants.getHastenUrl(), json, new BaseCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean resultBean) {
                YhSdkLog.getInstance().e("请求成功返回---" + resultBean);
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                // On success the button is greyed and disabled so it cannot be pressed again at
                // once; on any other status it is re-enabled. The server message is shown as a
                // toast in both cases.
                if (resultBean.getStatus() == 0) {
                    btnHandle.setClickable(false);
                    btnHandle.setBackground(getResources().getDrawable(YhCSSDKRes.getResInstance().getDrawableId(getActivity(), "yhcssdk_btn_bg_gray")));
                    // After a successful hasten, fetches messages newer than the newest one held,
                    // falling back to cursor 0 when no message has arrived yet.
                    cursorId = maxCursorId == null ? 0 : maxCursorId;
                    getNewDetailsData(feedbackId, false);
                } else {
                    btnHandle.setClickable(true);
                    btnHandle.setBackground(getResources().getDrawable(YhCSSDKRes.getResInstance().getDrawableId(getActivity(), "yhcssdk_btn_bg_selector")));
                }
                YhCSSdkToast.getInstance().show(getActivity(), resultBean.getMsg());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }


    /**
     * 评价
     */
    private void submitEvaluation(int type) {
        // type is 1, 0 or -1, chosen by popup positions 2, 3 and 4; the reply only produces a
        // toast and does not change the buttons.
        Map<String, Object> params = JsonParamsUtils.getEvaluationMap(questType, feedbackId, type);
        params.put("sign", MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(params, false).getBytes()));
        String json = new Gson().toJson(params);
        okHttpHelper.post(Constants.getFeedBackEvaluationUrl(), json, new BaseCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean resultBean) {
                YhSdkLog.getInstance().e("请求成功返回---" + resultBean);
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                YhCSSdkToast.getInstance().show(getActivity(), resultBean.getMsg());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }

    /**
     * 问题是否解决
     */
    private void submitSolve() {
        // Reports the problem as solved; a status-0 reply switches the popup from its solve
        // section to its evaluate section.
        Map<String, Object> params = JsonParamsUtils.getHasSolveMap(questType, feedbackId);
        params.put("sign", MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(params, false).getBytes()));
        String json = new Gson().toJson(params);
        okHttpHelper.post(Constants.getIsSolveUrl(), json, new BaseCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean resultBean) {
                YhSdkLog.getInstance().e("请求成功返回---" + resultBean);
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                YhCSSdkToast.getInstance().show(getActivity(), resultBean.getMsg());
                // Any non-zero status leaves the solve section showing so the user can try again.
                if (resultBean.getStatus() == 0) {
                    mPopupWindow.getLlSolve().setVisibility(View.GONE);
                    mPopupWindow.getLlEvaluate().setVisibility(View.VISIBLE);
                } else {
                    mPopupWindow.getLlSolve().setVisibility(View.VISIBLE);
                    mPopupWindow.getLlEvaluate().setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Layout and view ids are looked up by name at run time through YhCSSDKRes rather than
        // through generated R constants.
        return YhCSSDKRes.getResInstance().getLayoutId(getActivity(), "yhcssdk_fragment_feedback_details");
    }

    @Override
    protected void initData() {
        // Relies on listView having been assigned in initView, so initView must run before this
        // method.
        String id = getArguments().getString(Constants.CONTENT_KEY);
        okHttpHelper = OkHttpHelper.getinstance();
        feedBackDetailsAdapter = new FeedBackDetailsAdapter(getActivity(), feedBackDetailsBeanList);
        listView.setAdapter(feedBackDetailsAdapter);
        // An empty or missing id gives 0; a non-numeric string makes Long.parseLong throw
        // NumberFormatException.
        feedbackId = TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
        // The popup reports the tapped choice as a position; this switch maps it to an action, and
        // positions outside 0 to 4 are ignored.
        mPopupWindow = new EvaluatePopWindow(getActivity(), new YhButtonClickListener() {
            @Override
            public void onClick(View v, int position) {
                switch (position) {
                    case 0://问题已解决
                        submitSolve();
                        break;
                    // Position 1 makes no request here; it only forwards to onItemClick with code
                    // 1.
                    case 1:
                        if (onItemClick != null) {
                            onItemClick.onClick(btnEvaluate, 1, questType + "#" + feedbackId);
                        }
                        break;
                    case 2:
                        submitEvaluation(1);
                        break;
                    case 3:
                        submitEvaluation(0);
                        break;
                    case 4:
                        submitEvaluation(-1);
                        break;
                }
            }
        });
        // cursorId is still 0 here, so this loads the latest page, and isClear makes the adapter
        // replace any earlier data.
        getDetailsData(feedbackId, true);//刚进来加载最新的数据
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Header and footer views are hidden, but the listener is still set so pull-down and
        // load-more reach onRefresh and onLoadMore.
        listView = (YhListView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "feedback_listview_details"));
        listView.setPullLoadEnable(true);
        listView.setHideHeadView();
        listView.setHideFooterView();
        listView.setXListViewListener(this);
        // Created on the thread that runs initView, so the posted refresh and load runnables run
        // on that same thread.
        mHandler = new Handler();

        btnSubmit = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "btn_submit"));
        btnHandle = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "btn_handle"));
        btnEvaluate = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "btn_evaluate"));
        llEvent = (LinearLayout) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "ll_event"));
        btnSubmit.setOnClickListener(this);
        btnHandle.setOnClickListener(this);
        btnEvaluate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            if (onItemClick != null) {
                onItemClick.onClick(v, 0, questType + "#" + feedbackId);
            }
        } else if (v == btnHandle) {
            sendHandleData();
        } else if (v == btnEvaluate) {
            // The popup is half as wide as llEvent and starts a quarter of its width from the left
            // edge. Example: for width 1080 it is 540 wide at x 270, spanning 270 to 810.
            int[] location = new int[2];
            llEvent.getLocationOnScreen(location);
            mPopupWindow.setWidth(llEvent.getWidth() / 2);
            YhSdkLog.getInstance().e("location[0] = " + location[0] + "----location[1] = " + location[1]);
            // y is llEvent's top on screen minus its own height. Example: top 1700 and height 150
            // put the popup at y 1550, one bar-height above the bar.
            mPopupWindow.showAtLocation(llEvent, Gravity.NO_GRAVITY, (llEvent.getWidth() / 4), location[1] - llEvent.getMeasuredHeight());
        }
    }

    /**
     * Pull-down loads the page before the oldest message held, using minCursorId, or the latest
     * page when nothing has arrived yet. The zero-delay post only defers the work to the next turn
     * of the handler's loop.
     */
    @Override
    public void onRefresh() {
        //刷新数据
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                YhSdkLog.getInstance().e("刷刷刷的下拉");
                cursorId = minCursorId == null ? 0 : minCursorId;
                getDetailsData(feedbackId, false);
                // The refresh indicator is stopped right away instead of in the response callback.
                onLoad();
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for messages newer than the newest one held, using maxCursorId, or the
        // latest page when none has arrived yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                YhSdkLog.getInstance().e("往上撤");
                cursorId = maxCursorId == null ? 0 : maxCursorId;
                getNewDetailsData(feedbackId, false);//获取最新的消息
                onLoad();
            }
        }, 0);
    }


    public void setOnButtonClick(YhButtonClickListener onClick) {
        this.onButtonClick = onClick;
    }

    /**
     * The listener is read at click time, so it can be set at any point; until it is set, the
     * submit button and popup position 1 do nothing.
     */
    public void setOnItemClick(YhItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }
}
