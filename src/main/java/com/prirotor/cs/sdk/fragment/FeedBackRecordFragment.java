/*
 * Shows the user's past feedback submissions in a pull-to-refresh list, fetched page by page from
 * the server. initView finds the notice text and the list view. initData then builds the adapter,
 * requests page 1, attaches an empty-state view and registers this fragment as the refresh,
 * load-more and item-click listener. Refresh resets pageIndex to 1 and load-more advances it; each
 * issues a delayed signed POST whose reply either fills the adapter and the notice text or shows a
 * toast. Item taps are forwarded, with the record's id, to the listener given through
 * setOnItemClick.
 */
package com.prirotor.cs.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.adapter.FeedBackRecordAdapter;
import com.prirotor.cs.sdk.base.YhBaseFragment;
import com.prirotor.cs.sdk.bean.FeedBackRecordBean;
import com.prirotor.cs.sdk.http.BaseCallback;
import com.prirotor.cs.sdk.http.OkHttpHelper;
import com.prirotor.cs.sdk.listener.YhItemClickListener;
import com.prirotor.cs.sdk.utils.JsonParamsUtils;
import com.prirotor.cs.sdk.utils.MD5Tool;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.utils.YhSdkLog;
import com.prirotor.cs.sdk.view.YhListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class FeedBackRecordFragment extends YhBaseFragment implements
        AdapterView.OnItemClickListener, YhListView.IXListViewListener {
    private YhListView listView;
    private TextView tvNotice;
    private FeedBackRecordAdapter adapter;
    private Handler mHandler;
    private OkHttpHelper okHttpHelper;
    private YhItemClickListener onItemClick;

    /**
     * Backing list handed to the adapter in initData; onItemClick reads record ids from it.
     */
    List<FeedBackRecordBean.DataListBean> recordBeanList = new ArrayList<FeedBackRecordBean.DataListBean>();
    /**
     * One-based page number: onRefresh sets it back to 1 and onLoadMore increments it before the
     * fetch runs.
     */
    private int pageIndex = 1;// 在获取反馈记录时使用
    private int pageSize = 10;// 在获取反馈记录时使用
    /**
     * Format string loaded in initData; onSuccess fills it with the total count and the
     * in-progress count from the reply.
     */
    private String contentNotice = "";


    /**
     * 拉取反馈记录
     */
    private void getFeedBackRecord(final boolean isRefresh) {
        // isRefresh is only passed on to adapter.addData: true from initData and onRefresh, false
        // from onLoadMore.
        Map<String, Object> params = JsonParamsUtils.getFeedBackRecordParamsMap(0, pageIndex, pageSize);
        //生成签名

        String afterFormatUrlMap = JsonParamsUtils.formatUrlMap(params, false);
        // The sign is computed over the formatted string before it is put into the map, so it
        // never covers itself; getBytes uses the platform default charset.
        params.put("sign", MD5Tool.calcMD5(afterFormatUrlMap.getBytes()));

        // The whole map, sign included, becomes the JSON request body.
        String json = new Gson().toJson(params);
        okHttpHelper.post(Constants.getFeedBackRecordUrl(),json, new BaseCallback<FeedBackRecordBean>() {
            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onSuccess(Response response, FeedBackRecordBean data) {
                YhSdkLog.getInstance().e("请求成功返回---" + data);
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                // Status 0 means the server accepted the request; any other status shows the
                // server's message as a toast and leaves the list unchanged.
                if (data.getStatus() == 0) {
                    //成功
                    tvNotice.setText(String.format(contentNotice, data.getTotalCount(), data.getInProgress()));
                    // A missing or empty page leaves the adapter rows as they are and only shows a
                    // no-data toast, so loading past the last page keeps what is already listed.
                    if (data.getDataList() == null || data.getDataList().size() <= 0) {
                        //没有更多数据
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_no_data"));
                            }
                        }).start();
                    } else {
                        //获取提交记录成功，填充数据
                        adapter.addData(data.getDataList(), isRefresh);
                    }
                } else {
                    //失败，显示错误信息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            YhCSSdkToast.getInstance().show(getActivity(), data.getMsg());
                        }
                    }).start();
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return YhCSSDKRes.getResInstance().getLayoutId(getActivity(), "yhcssdk_fragment_feedback_record_layout");
    }

    @Override
    protected void initData() {
        okHttpHelper = OkHttpHelper.getinstance();
        adapter = new FeedBackRecordAdapter(getActivity(), recordBeanList);
        listView.setAdapter(adapter);

        getFeedBackRecord(true);

        //当无数据时显示空的放置空数据显示页面
        View empty_view = LayoutInflater.from(getActivity()).inflate(YhCSSDKRes.getResInstance().getLayoutId(getActivity(), "yhcssdk_no_data_layout"), null);
        // The empty view is inserted at index 1 of the list's own parent so it shares the list's
        // container, and setEmptyView then shows it in place of the list while the adapter has no
        // rows.
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.addView(empty_view, 1);
        listView.setEmptyView(empty_view);

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        contentNotice = YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_feedback_record_notice");
        // Created without a Looper, so it posts to the looper of the thread that runs initData;
        // onRefresh and onLoadMore schedule their fetches through it.
        mHandler = new Handler();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        tvNotice = (TextView) rootView.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_feedback_tv"));
        listView = (YhListView) rootView.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_feedback_listview"));
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击某一item，查看
        if (onItemClick != null) {
            // The position is shifted down by one before indexing recordBeanList, so list position
            // 1 maps to the first record; the id is passed on as a string.
            onItemClick.onClick(view, position, recordBeanList.get(position - 1).getId() + "");
        }
    }

    @Override
    public void onLoadMore() {
        // The page number moves forward at once, before the delayed request is sent.
        ++pageIndex;
        // After a 1000 ms delay the fetch is started and onLoad stops the indicators right away,
        // without waiting for the reply.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFeedBackRecord(false);
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFeedBackRecord(true);
                onLoad();
            }
        }, 1000);
    }

    /**
     * Ends both the refresh and the load-more indicators and sets the shown refresh time to a
     * fixed label.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * Optional; onItemClick does nothing while this listener is null.
     */
    public void setOnItemClick(YhItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }
}
