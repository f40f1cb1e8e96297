package com.prirotor.cs.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.adapter.SeekAdviceAdapter;
import com.prirotor.cs.sdk.base.YhBaseFragment;
import com.prirotor.cs.sdk.bean.ChatBean;
import com.prirotor.cs.sdk.bean.QueryResultBean;
import com.prirotor.cs.sdk.http.BaseCallback;
import com.prirotor.cs.sdk.http.OkHttpHelper;
import com.prirotor.cs.sdk.listener.YhButtonClickListener;
import com.prirotor.cs.sdk.utils.JsonParamsUtils;
import com.prirotor.cs.sdk.utils.MD5Tool;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.utils.YhSdkLog;
import com.prirotor.cs.sdk.view.ContactPopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 寻求建议Fragment
 */
public class SeekAdviceFragment extends YhBaseFragment implements View.OnClickListener {

    private ListView mListView;
    private Button btnSolve;
    private Button btnContact;
    private Button btnSend;
    private EditText etContent;
    private List<ChatBean> chatBeanList = new ArrayList<>();
    private OkHttpHelper okHttpHelper;
    private SeekAdviceAdapter seekAdviceAdapter;
    private ContactPopWindow mPopupWindow;
    private YhButtonClickListener onButtonClick;

    @Override
    protected int getLayoutId() {
        return YhCSSDKRes.getResInstance().getLayoutId(getActivity(), "yhcssdk_fragment_seek_advice_layout");
    }

    @Override
    protected void initData() {
        String content = getArguments().getString(Constants.CONTENT_KEY);

        String cQuestion = "";
        String cAnswer = "";
        if (content != null && content.contains("#")) {
            cQuestion = content.split("#", 2)[0];
            cAnswer = content.split("#", 2)[1];
        }
        if (chatBeanList.size() > 0) {
            chatBeanList.clear();
        }

        ChatBean questionBean = new ChatBean();
        questionBean.setType(0);
        questionBean.setContent(cQuestion);
        chatBeanList.add(questionBean);

        ChatBean answerBean = new ChatBean();
        answerBean.setType(1);
        answerBean.setContent(cAnswer);
        chatBeanList.add(answerBean);

        okHttpHelper = OkHttpHelper.getinstance();
        seekAdviceAdapter = new SeekAdviceAdapter(getActivity(), chatBeanList);
        mListView.setAdapter(seekAdviceAdapter);

        mPopupWindow = new ContactPopWindow(getActivity(), new YhButtonClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (onButtonClick != null) {
                    onButtonClick.onClick(view, position);
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mListView = (ListView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "listview"));

        btnSolve = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_seek_advice_btn_solve"));
        btnContact = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_seek_advice_btn_contact"));
        btnSend = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_seek_advice_btn"));
        etContent = (EditText) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_seek_advice_et"));

        btnSolve.setOnClickListener(this);
        btnContact.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSolve) {//已经解决，返回上一个界面
            getFragmentManager().popBackStack();
        } else if (v == btnContact) {//联系客服
            mPopupWindow.setWidth(btnContact.getWidth());
            mPopupWindow.showAsDropDown(btnContact);
        } else if (v == btnSend) {
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_input_question"));
                return;
            }
            if (content.length() < 2 || content.length() > 50) {
                YhCSSdkToast.getInstance().show(getActivity(), YhCSSDKRes.getResInstance().getRString(getActivity(), "yhcssdk_input_question_text_length"));
                return;
            }

            etContent.setText("");
            //1、更新ListView列表
            ChatBean chatBean = new ChatBean();
            chatBean.setType(0);
            chatBean.setContent(content);
            chatBeanList.add(chatBean);
            seekAdviceAdapter.notifyDataSetChanged();
            mListView.setSelection(chatBeanList.size());

            //2、发送请求到服务器
            queryQuestion(content);
        }
    }

    public void setOnButtonClick(YhButtonClickListener onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    private void queryQuestion(String cQuestion) {
        final Map<String, Object> map = JsonParamsUtils.getQueryQuestionParamsMap(cQuestion);

        //对参数串做MD5签名
        String sourceStr = JsonParamsUtils.formatUrlMap(map, false);
        String sign = MD5Tool.calcMD5(sourceStr.getBytes());
        map.put("sign", sign);


        Gson gson = new Gson();
        String json = gson.toJson(map);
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
                    ChatBean chatBean = new ChatBean();
                    chatBean.setType(1);
                    chatBean.setContent(queryResultBean.getResult());
                    chatBeanList.add(chatBean);
                    seekAdviceAdapter.notifyDataSetChanged();
                    mListView.setSelection(chatBeanList.size());
                } else {
                    YhCSSdkToast.getInstance().show(getActivity(), queryResultBean.getMsg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                YhSdkLog.getInstance().e("onError---" + response.toString());
            }
        });
    }
}
