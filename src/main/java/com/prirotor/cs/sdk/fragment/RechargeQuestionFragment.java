/*
 * Fetches the answer text once in initData by posting a signed request with the fixed question
 * text, and writes it into the text view only when the status is 0 and the result is non-empty;
 * otherwise the layout's own text stays. One onClick handler tells the two buttons apart by
 * reference.
 */
package com.prirotor.cs.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.base.YhBaseFragment;
import com.prirotor.cs.sdk.bean.QueryResultBean;
import com.prirotor.cs.sdk.http.BaseCallback;
import com.prirotor.cs.sdk.http.OkHttpHelper;
import com.prirotor.cs.sdk.listener.YhButtonClickListener;
import com.prirotor.cs.sdk.utils.JsonParamsUtils;
import com.prirotor.cs.sdk.utils.MD5Tool;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 充值问题界面
 * Shows the server's answer for the recharge question, queried when the screen opens. The
 * contact button goes to the listener, and the solve button closes the screen.
 */

public class RechargeQuestionFragment extends YhBaseFragment implements View.OnClickListener {

    private Button btnContact;
    private Button btnSolve;
    private TextView tvContent;
    private OkHttpHelper okHttpHelper;
    /**
     * Optional; when it is unset, the contact button does nothing.
     */
    private YhButtonClickListener onButtonClick;

    @Override
    protected int getLayoutId() {
        return YhCSSDKRes.getResInstance().getLayoutId(getActivity(), "yhcssdk_fragment_recharge_question_layout");
    }

    @Override
    protected void initData() {
        okHttpHelper = OkHttpHelper.getinstance();
        queryQuestion("充值问题");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        btnContact = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_recharge_btn_contact"));
        btnContact.setOnClickListener(this);
        btnSolve = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_recharge_btn_solve"));
        btnSolve.setOnClickListener(this);
        tvContent = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_recharge_tv_content"));
        // Lets a long answer scroll inside the text view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 查询问题
     */
    private void queryQuestion(String question) {
        Map<String, Object> mParamsMap = JsonParamsUtils.getQueryQuestionParamsMap(question);
        // The sign is the MD5 of the map formatted as a query string, computed before the 'sign'
        // key itself is added.
        String objsign = JsonParamsUtils.formatUrlMap(mParamsMap, false);
        //获取签名md5加密结果
        String sign = MD5Tool.calcMD5(objsign.getBytes());
        mParamsMap.put("sign", sign);
        String json = new Gson().toJson(mParamsMap);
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
                // A non-zero status or an empty result leaves the text view unchanged, as do
                // failures and error answers, which are only logged.
                if (queryResultBean.getStatus() == 0 && !TextUtils.isEmpty(queryResultBean.getResult())) {
                    tvContent.setText(queryResultBean.getResult());
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnContact) {
            if (onButtonClick != null)
                onButtonClick.onClick(v, 10001);
        } else if (v == btnSolve) {
            // Marking the question solved just pops this fragment off the back stack; nothing is
            // sent to the server.
            getFragmentManager().popBackStack();
        }
    }

    /**
     * The listener is read on each click, so it can be set at any time before the button is
     * pressed.
     */
    public void setOnButtonClick(YhButtonClickListener onButtonClick) {
        this.onButtonClick = onButtonClick;
    }
}
