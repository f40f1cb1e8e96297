/*
 * Runs the home page of a customer-service screen. It shows a grid of hot words loaded from the
 * server, an announcement, a fixed grid of four question categories, and a text box for free
 * questions. initView binds the views by resource name, then initData attaches the adapters and
 * starts the hot-word and announcement requests. Every request builds a parameter map, signs it
 * with an MD5 digest, and posts it as JSON through OkHttpHelper. Answers go to the host's
 * YhItemClickListener as "question#answer", and category taps go to its YhButtonClickListener.
 */
package com.prirotor.cs.sdk.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.adapter.HotAdapter;
import com.prirotor.cs.sdk.adapter.NormalQuestionAdapter;
import com.prirotor.cs.sdk.base.YhBaseFragment;
import com.prirotor.cs.sdk.bean.AnnouncementBean;
import com.prirotor.cs.sdk.bean.HotBean;
import com.prirotor.cs.sdk.bean.NormalQuestionBean;
import com.prirotor.cs.sdk.bean.QueryResultBean;
import com.prirotor.cs.sdk.http.BaseCallback;
import com.prirotor.cs.sdk.http.OkHttpHelper;
import com.prirotor.cs.sdk.listener.YhButtonClickListener;
import com.prirotor.cs.sdk.listener.YhItemClickListener;
import com.prirotor.cs.sdk.utils.JsonParamsUtils;
import com.prirotor.cs.sdk.utils.MD5Tool;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class HomeFragment extends YhBaseFragment implements View.OnClickListener {

    private GridView hotGridView, normalGridView;
    private TextView tvChange, tvNotice;
    private EditText etInput;
    private Button btnSend;
    private HotAdapter hotAdapter;
    private OkHttpHelper okHttpHelper;
    /**
     * Page number sent with each hot-word request. It starts at 0 and goes up by one on every
     * "change" tap, so the first tap asks for page 1.
     */
    private int index = 0;
    /**
     * Handed to HotAdapter in initData. queryBuzzWordAnswer reads it by grid position, so its
     * order has to match what the grid shows.
     */
    List<HotBean.RankBean> hotBeanList = new ArrayList<>();
    List<NormalQuestionBean> normalBeanList = new ArrayList<>();
    private LinearLayout llChange;
    /**
     * Labels for the fixed category grid. Each label's array index becomes both the bean id and
     * the position reported on click.
     */
    private String[] questionArray = {"充值问题", "异常问题", "游戏建议", "反馈记录"};
    /**
     * Supplied by the host through the setters at the end. While these are null, answers and
     * category taps are silently dropped.
     */
    private YhItemClickListener onItemClick;
    private YhButtonClickListener onButtonClick;

    @Override
    protected int getLayoutId() {
        // The layout is looked up by name at runtime through YhCSSDKRes rather than through a
        // compiled R constant.
        return YhCSSDKRes.getResInstance().getLayoutId(getActivity(), "yhcssdk_fragment_main_layout");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Views are found by name, as the layout is. initData uses these fields, so it must run
        // after this method.
        hotGridView = (GridView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_main_hot_gridview"));
        tvChange = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_query_layout_tv"));
        tvChange.setText(YhCSSDKRes.getResInstance().getRString(getActivity(),"yhcssdk_look_other"));
        llChange = (LinearLayout) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_ll_change"));
        tvNotice = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_main_tv_notice"));
        normalGridView = (GridView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_main_normal_gridview"));
        etInput = (EditText) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_main_et"));
        btnSend = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_main_btn"));
        // onClick only handles these two views; the grids use their own item listeners.
        llChange.setOnClickListener(this);
        btnSend.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        okHttpHelper = OkHttpHelper.getinstance();
        // The adapter exists before getBuzzWord is called, so the success callback has an adapter
        // to fill.
        hotAdapter = new HotAdapter(getActivity(), hotBeanList);
        hotGridView.setAdapter(hotAdapter);
        hotGridView.setOnItemClickListener(hotClickListener);
        getBuzzWord();

        getAnnouncementContent();
        // Clears the list before refilling, so calling initData again still leaves exactly four
        // entries, with ids "0" to "3".
        if (normalBeanList != null && normalBeanList.size() > 0)
            normalBeanList.clear();
        for (int i = 0; i < questionArray.length; i++) {
            NormalQuestionBean bean = new NormalQuestionBean();
            bean.setId(i + "");
            bean.setName(questionArray[i]);
            normalBeanList.add(bean);
        }
        normalGridView.setAdapter(new NormalQuestionAdapter(getActivity(), normalBeanList));
        normalGridView.setOnItemClickListener(normalClickListener);
    }

    /**
     * 公告内容
     */
    private void getAnnouncementContent() {
        // Signing order: format the parameters as a URL string, take the MD5 of its bytes, then
        // add "sign". Because "sign" is added last, it is not part of its own digest.
        Map<String, Object>  params = JsonParamsUtils.getRequestParamsMap();
        String urlParams = JsonParamsUtils.formatUrlMap(params, false);
        String sign = MD5Tool.calcMD5(urlParams.getBytes());
        params.put("sign", sign);
        String json = new Gson().toJson(params);
        okHttpHelper.post(Constants.getAnnouncementUrl(), json, new BaseCallback<AnnouncementBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, AnnouncementBean announcementBean) {
                YhSdkLog.getInstance().e("请求成功返回---" + announcementBean);
                // Status 0 is the only case that updates the notice; any other status leaves the
                // text as it was.
                if (announcementBean.getStatus() == 0) {
                    String title = TextUtils.isEmpty(announcementBean.getTitle()) ? "公告" : announcementBean.getTitle();
                    String content = TextUtils.isEmpty(announcementBean.getContent()) ? "暂无公告" : announcementBean.getContent();
                    long time = announcementBean.getTime();
                    // An empty title becomes "《公告》" and empty content becomes "暂无公告". The
                    // timestamp is formatted with the device's default time zone, and the content
                    // follows the <br> as HTML, so any markup in it is rendered.
                    String text = "<b><font color=\"#000000\">" + "《" + title + "》" + "\t" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(time) + "</font></b>" + "<br>" + content;
                    tvNotice.setText(Html.fromHtml(text));
                    // Lets the text scroll inside the TextView itself when the announcement is
                    // longer than the view.
                    tvNotice.setMovementMethod(ScrollingMovementMethod.getInstance());
                    // On down, move and up, the parent is asked not to intercept touches, so a
                    // scrolling container does not take the drag away from the notice. Returning
                    // false lets the TextView still handle the event and scroll.
                    tvNotice.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }

    /**
     * 获取热词
     */
    private void getBuzzWord(){
        // Passing index makes each "change" tap fetch a different page of hot words.
        Map<String, Object> params = JsonParamsUtils.getBuzzWordParamsMap(index);
        String urlParams = JsonParamsUtils.formatUrlMap(params, false);
        String sign = MD5Tool.calcMD5(urlParams.getBytes());
        params.put("sign", sign);
        String json = new Gson().toJson(params);
        okHttpHelper.post(Constants.getBuzzWordUrl(), json, new BaseCallback<HotBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, HotBean hotBean) {
                YhSdkLog.getInstance().e("请求成功返回---" + hotBean);
                if (hotBean.getStatus() == 0) {
                    // A null rank list leaves the grid unchanged even when the status is 0.
                    if (hotBean.getRank() != null)
                        hotAdapter.addData(hotBean.getRank(), true);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }

    /**
     * 热词点击事件
     */
    private AdapterView.OnItemClickListener hotClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // i is the tapped grid position, which queryBuzzWordAnswer uses as an index into
            // hotBeanList.
            queryBuzzWordAnswer(view,i);
        }
    };
    /**
     * 选择热词问题获取答案
     */
    private void queryBuzzWordAnswer(final View view, final int position){
        // Kept for the answer: a change of hot words meanwhile clears or replaces hotBeanList.
        final String question = hotBeanList.get(position).getContent();
        // The question text and the id are read from the same list entry, so the server gets a
        // matching pair.
        Map<String, Object> params = JsonParamsUtils.getBuzzWordAnswerParamsMap
                (question, hotBeanList.get(position).getId());
        String urlParams = JsonParamsUtils.formatUrlMap(params, false);
        String sign = MD5Tool.calcMD5(urlParams.getBytes());
        params.put("sign", sign);
        String json = new Gson().toJson(params);
        okHttpHelper.post(Constants.getBuzzWordAnswerUrl(), json, new BaseCallback<QueryResultBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, QueryResultBean queryResultBean) {
                YhSdkLog.getInstance().e("请求成功返回---" + queryResultBean);
                // Stops the toast and the callback from using a missing Activity.
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                if (queryResultBean.getStatus() == 0 && !TextUtils.isEmpty(queryResultBean.getResult())) {
                    // The question and the answer are joined with "#": question "充值问题" with answer
                    // "A" gives "充值问题#A". The tapped view and position go along, so the host can
                    // tell where the answer came from.
                    if(onItemClick != null)
                        onItemClick.onClick(view,position,question+ "#" + queryResultBean.getResult());
                }else {
                    // A non-zero status or an empty result shows the server's msg as a toast
                    // instead of passing anything on.
                    YhCSSdkToast.getInstance().show(getActivity(),queryResultBean.getMsg());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }

    /**
     * 常见问题点击事件
     */
    private AdapterView.OnItemClickListener normalClickListener  = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            YhSdkLog.getInstance().e("----position----" + position);
            // Passes on the category position, 0 to 3, which lines up with questionArray.
            if(onButtonClick != null)
                onButtonClick.onClick(view,position);
        }
    };

    @Override
    public void onClick(View view) {
        // Empties the current hot words before asking for the next page, so the new page replaces
        // the old words instead of being added after them.
        if (view == llChange) {
            if (hotBeanList.size() > 0)
                hotBeanList.clear();
            index++;
            getBuzzWord();
        }

        if(view == btnSend){
            // The text is trimmed before checking, so input made only of spaces counts as empty.
            final String text = etInput.getText().toString().trim();
            if(TextUtils.isEmpty(text)){
                YhCSSdkToast.getInstance().show(getActivity(),
                        YhCSSDKRes.getResInstance().getRString(getActivity(),"yhcssdk_input_question"));
            }else {
                // Length must be 2 to 50 characters inclusive after trimming: "a" is rejected,
                // "ab" is accepted, and 51 characters are rejected.
                if(text.length() < 2 ||text.length() > 50){
                    YhCSSdkToast.getInstance().show(getActivity(),
                            YhCSSDKRes.getResInstance().getRString(getActivity(),"yhcssdk_input_question_text_length"));
                }else {
                    // The box is cleared before sending; the question itself is kept in the final
                    // local text.
                    etInput.setText("");
                    queryQuestion(text);
                }
            }
        }
    }
    /**
     * 查询答案接口
     */
    private void queryQuestion(final String text){
        // Uses the same sign-then-add-sign order as the other requests.
        Map<String, Object> params = JsonParamsUtils.getQueryQuestionParamsMap(text);
        String urlParams = JsonParamsUtils.formatUrlMap(params, false);
        String sign = MD5Tool.calcMD5(urlParams.getBytes());
        params.put("sign", sign);
        String json = new Gson().toJson(params);
        okHttpHelper.post(Constants.getQueryQuestionUrl(), json, new BaseCallback<QueryResultBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, QueryResultBean queryResultBean) {
                YhSdkLog.getInstance().e("请求成功返回---" + queryResultBean);
                if (getActivity() == null) {
                    return; // the page was left before the answer came
                }
                if (queryResultBean.getStatus() == 0 && !TextUtils.isEmpty(queryResultBean.getResult())) {
                    // Uses btnSend and position 0, so the host can tell a typed question from a
                    // hot-word tap by the view it receives.
                    if(onItemClick != null)
                        onItemClick.onClick(btnSend,0,text + "#" + queryResultBean.getResult());
                }else {
                    YhCSSdkToast.getInstance().show(getActivity(),queryResultBean.getMsg());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }

    /**
     * Also stored in the static Constants.onClickListener, which makes the listener reachable from
     * outside this fragment and keeps it there after the fragment is gone.
     */
    public void setOnButtonClick(YhButtonClickListener onButtonClick){
        this.onButtonClick = onButtonClick;
        Constants.onClickListener = onButtonClick;
    }

    /**
     * Only kept on this instance, unlike the button listener.
     */
    public void setOnItemClick(YhItemClickListener onItemClick){
        this.onItemClick = onItemClick;
    }
}
