/*
 * A fragment that fetches the help text for the fixed question "异常问题" from the server and shows it
 * in a scrollable text view. initData gets the shared OkHttpHelper and posts a signed JSON query.
 * The success callback writes the returned text into tvContent, the view bound in initView. One
 * button pops this fragment off the back stack. The other forwards the click, with code 10002, to
 * a listener set through setOnButtonClick.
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

public class ExceptionQuestionFragment extends YhBaseFragment implements View.OnClickListener {

	private TextView tvContent;
	private Button btnSolve;
	private Button btnContact;

	private OkHttpHelper okHttpHelper;

	private YhButtonClickListener onButtonClick;

	@Override
	protected int getLayoutId() {
		return YhCSSDKRes.getResInstance().getLayoutId(getActivity(), "yhcssdk_fragment_exception_question_layout");
	}

	@Override
	protected void initData() {
		//从服务器获取问题内容
		okHttpHelper = OkHttpHelper.getinstance();
		queryQuestion("异常问题");
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		tvContent = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_exception_tv_content"));
		// Lets long server text scroll inside the TextView instead of being cut off.
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		btnSolve = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_exception_btn_solve"));
		btnSolve.setOnClickListener(this);
		btnContact = (Button) view.findViewById(YhCSSDKRes.getResInstance().getResId(getActivity(), "yhcssdk_fragment_exception_btn_contact"));
		btnContact.setOnClickListener(this);
	}

	/**
	 * 查询常见问题内容
	 */
	private void queryQuestion(String question) {
		Map<String, Object> queryQuestionParamsMap = JsonParamsUtils.getQueryQuestionParamsMap(question);
		// The signature is the MD5 of the parameters formatted as a URL string, computed before
		// "sign" is put in, so the sign field never covers itself.
		queryQuestionParamsMap.put("sign", MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(queryQuestionParamsMap, false).getBytes()));
		String json = new Gson().toJson(queryQuestionParamsMap);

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
			public void onSuccess(Response response, QueryResultBean result) {
				YhSdkLog.getInstance().e("请求成功返回---" + result);
				// The text is replaced only when status is 0 and the result is non-empty;
				// otherwise whatever the view already showed stays.
				if (result.getStatus() == 0 && !TextUtils.isEmpty(result.getResult())) {
					tvContent.setText(result.getResult());
				}
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
				// Failures and errors are only logged, so the user sees no message and the content
				// is left unchanged.
				YhSdkLog.getInstance().e("onError---" + response.toString());
			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v == btnSolve) {
			// The solve button just closes this fragment by returning to the previous back-stack
			// entry.
			getFragmentManager().popBackStack();
		} else if (v == btnContact) {
			// Without a registered listener the contact button does nothing.
			if (onButtonClick != null) {
				onButtonClick.onClick(v, 10002);
			}
		}
	}

	/**
	 * 设置联系客服回调监听
	 */
	public void setOnButtonClick(YhButtonClickListener onButtonClick) {
		// Call before the user can tap contact, since the listener is read at click time.
		this.onButtonClick = onButtonClick;
	}
}
