/*
 * Lets the user type a suggestion with an optional phone number and send it to the server.
 * initView wires the submit button to onClick and attaches a watcher that shows how many of the
 * 500 allowed characters remain. submitSuggestionData validates the trimmed inputs, signs the
 * parameter map with an MD5 of its formatted form, and posts it as JSON. When the reply arrives,
 * it toasts the server's message and leaves the page if the status is 0. initData only obtains the
 * HTTP helper, which the submit path depends on.
 */
package com.prirotor.cs.sdk.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.base.YhBaseFragment;
import com.prirotor.cs.sdk.bean.BaseResultBean;
import com.prirotor.cs.sdk.http.BaseCallback;
import com.prirotor.cs.sdk.http.OkHttpHelper;
import com.prirotor.cs.sdk.utils.JsonParamsUtils;
import com.prirotor.cs.sdk.utils.MD5Tool;
import com.yh.cs.sdk.tool.CommonTool;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class GameSuggestionFragment extends YhBaseFragment implements View.OnClickListener {
    /**
     * Used only by the remaining-characters counter and the over-limit toast in the text watcher.
     */
    private static int CONTENT_MAX_LENGTH = 500;//反馈内容最大长度

    private EditText etContent;
    private EditText etPhoneNumber;
    private TextView tvCount;//提示剩余字符数量
    private Button btnSubmit;

    private OkHttpHelper okHttpHelper;

    private void submitSuggestionData() {
        // The phone is trimmed once here, while the content is read from the field and trimmed
        // again at each use.
        String phone = etPhoneNumber.getText().toString().trim();

        // Checks run in order: empty content first, then the phone only when one was entered, so a
        // blank phone is accepted.
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            //提交内容为空，提示用户不能为空
            YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_input_suggestion_content_notice"));
        } else if (!TextUtils.isEmpty(phone) && !CommonTool.isPhoneNum(phone)) {
            //填写了手机号时需校验其合法性
            YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_phone_number_error_notice"));
        } else {
            //提交反馈数据
            Map<String, Object> params = JsonParamsUtils.getGameSuggestionParamsMap(1, phone, etContent.getText().toString().trim());
            // The same signing scheme as the record fetch: an MD5 of the formatted map, added
            // under sign after formatting so it is not part of its own input.
            String afterFormatUrlMap = JsonParamsUtils.formatUrlMap(params, false);
            YhSdkLog.getInstance().e("提交验签字符串---"+afterFormatUrlMap);
            params.put("sign", MD5Tool.calcMD5(afterFormatUrlMap.getBytes()));
            //转为json串
            String json = new Gson().toJson(params);
            YhSdkLog.getInstance().e("json请求参数---"+json);
            //发送请求
            okHttpHelper.post(Constants.getGameSuggestionUrl(), json, new BaseCallback<BaseResultBean>() {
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
                public void onSuccess(Response response, BaseResultBean data) {
                    YhSdkLog.getInstance().e("请求成功返回---" + data);
                    if (getActivity() == null) {
                        return; // the page was left before the answer came
                    }
                    //展示提交成功与失败的信息
                    YhCSSdkToast.getInstance().show(getActivity(), data.getMsg());
                    // The message toast above appears for any status; only status 0 pops this page
                    // off the fragment back stack.
                    if (data.getStatus() == 0) {
                        //提交成功后返回上一页
                        getFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return YhCSSDKRes.getResInstance().getLayoutId(getActivity(), "yhcssdk_fragment_suggestion_layout");
    }

    @Override
    protected void initData() {
        // Must have run before any submit, since submitSuggestionData posts through this helper.
        okHttpHelper = OkHttpHelper.getinstance();

    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        etContent = (EditText) rootView.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_suggestion_et_content"));
        etPhoneNumber = (EditText) rootView.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_suggestion_et_phone"));
        tvCount = (TextView) rootView.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_suggestion_tv_count"));
        btnSubmit = (Button) rootView.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_suggestion_btn_submit"));

        btnSubmit.setOnClickListener(this);

        // Keeps tvCount in step with the length of the content field on every edit.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //改变并显示剩余字符数量
                String text = etContent.getText().toString();
                // Example: 120 characters shows 380/500, while 503 characters shows 0/500 and a
                // tip toast instead of a negative count.
                if (text.length() > CONTENT_MAX_LENGTH){
                    tvCount.setText(0 + "/" + CONTENT_MAX_LENGTH);
                    YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_suggestion_content_tips"));
                }else{
                    tvCount.setText((CONTENT_MAX_LENGTH-text.length()) + "/" + CONTENT_MAX_LENGTH);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the over-limit check once the edit has been applied, using the
                // EditText's own length.
                if (etContent.length() > CONTENT_MAX_LENGTH){
                    tvCount.setText(0 + "/" + CONTENT_MAX_LENGTH);
                    YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_suggestion_content_tips"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, so only the button found in initView triggers a submit.
        if (v == btnSubmit) {
            //提交反馈
            submitSuggestionData();
        }
    }
}
