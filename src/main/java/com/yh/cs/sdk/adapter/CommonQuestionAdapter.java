/*
 * Builds one vertical row of views per common question, in code: the question text, the answer
 * text, optional "有帮助"/"无帮助" feedback buttons, a divider line and an optional "咨询客服" button. A
 * feedback click adds one to a counter in a static map keyed by FAQ id, which every adapter
 * instance shares. It then writes the whole map to local cache as a JSON array, under a key that
 * joins a cache prefix to the user's role id. A consult click first sends an asynchronous
 * feedback-status request. If the reply has status 0, its result picks either a feedback check
 * dialog or the customer service tabs page.
 */
package com.yh.cs.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.request.CommonQuestion;
import com.yh.cs.sdk.bean.request.ServerRequestParams;
import com.yh.cs.sdk.common.BorderTextView;
import com.yh.cs.sdk.layout.HomePageLayout;
import com.yh.cs.sdk.layout.QuestionTabsLayout;
import com.yh.cs.sdk.tool.CommonTool;
import com.yh.cs.sdk.tool.Constants;
import com.yh.cs.sdk.tool.HttpAsyncTask;
import com.yh.cs.sdk.tool.LocalCacheTool;
import com.yh.cs.sdk.tool.NSdkTools;
import com.yh.cs.sdk.tool.RequestHelper;
import com.yh.cs.sdk.tool.SharedPreferenceTool;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonQuestionAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports 0; getItem and getView still call list.get
	 * directly and assume a non-null list.
	 */
	private List<CommonQuestion> list;
	/**
	 * Reassigned at the start of every getView call; all build helpers read it, so they must only
	 * run after getView has set it.
	 */
	private SizeSetting sizeSetting;

	/**
	 * Both feedback buttons on every row record their counts under this object's "id", not under
	 * the row's own CommonQuestion.
	 */
	private JSONObject faq;
	/**
	 * 缓存对象。
	 */
	public static HashMap<Integer, JSONObject> faqStatisticsCacheMap;

	/**
	 * Used here only to log the raw server reply of the feedback-status query.
	 */
	private YhSdkLog log = YhSdkLog.getInstance();
	
	public CommonQuestionAdapter(List<CommonQuestion> list, JSONObject faq) {
		this.list = list;
		this.faq = faq;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than question identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new SizeSetting is built from the parent's context on each call, so scaled sizes
		// always match the context currently hosting the list.
		sizeSetting = new SizeSetting(parent.getContext());
		// convertView is never reused; each call builds a fresh view tree. Any change made to an
		// old row, such as the thanks tip, is lost when the row is rebuilt.
		LinearLayout questionLayout = new LinearLayout(parent.getContext());
		questionLayout.setOrientation(LinearLayout.VERTICAL);

		CommonQuestion current = list.get(position);
		// 问题
		TextView questionTextView = buildQuestionTextView(current, parent);
		questionLayout.addView(questionTextView);

		// 答案
		TextView answerTextView = buildAnswerTextView(current, parent);
		questionLayout.addView(answerTextView);

		// 反馈
		if (current.isShowFeedbackBtn()) {
			LinearLayout feedBackBtnLayout = buildFeedbackBtn(parent);
			questionLayout.addView(feedBackBtnLayout);
		}

		// 横条
		if (position == 0 || position != list.size() - 1) {
			questionLayout.addView(buildLine(parent));
		}

		// 咨询
		if (current.isShowConsultBtn()) {
			LinearLayout consultBtnLayout = buildConsultBtnLayout(parent);
			questionLayout.addView(consultBtnLayout);
		}

		return questionLayout;
	}

	/**
	 * 构建问题TV
	 */
	private TextView buildQuestionTextView(CommonQuestion current, ViewGroup parent) {
		TextView questionTextView = new TextView(parent.getContext());
		questionTextView.setTextColor(Color.parseColor("#33ddff"));
		questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(56));
		LayoutParams questionLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		questionLayoutParams.topMargin = sizeSetting.getVerticalPX(20);
		questionTextView.setText(current.getQuestion());
		questionTextView.setLayoutParams(questionLayoutParams);

		return questionTextView;
	}

	/**
	 * 构建回答TV
	 */
	private TextView buildAnswerTextView(CommonQuestion current, ViewGroup parent) {
		TextView answerTextView = new TextView(parent.getContext());
		answerTextView.setTextColor(Color.parseColor("#b4b7bf"));
		answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));
		LayoutParams answerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		answerLayoutParams.topMargin = sizeSetting.getVerticalPX(48);
		answerLayoutParams.bottomMargin = sizeSetting.getVerticalPX(48);
		answerTextView.setText(current.getAnswer());
		answerTextView.setLayoutParams(answerLayoutParams);

		return answerTextView;
	}

	/**
	 * 构建反馈layout
	 */
	private LinearLayout buildFeedbackBtn(ViewGroup parent) {
		LinearLayout feedBackBtnLayout = new LinearLayout(parent.getContext());
		feedBackBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
		feedBackBtnLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The useful button is added before the useless one, so it sits on the left. Its large
		// left margin and the useless button's large right margin place the pair together in the
		// row.
		feedBackBtnLayout.addView(getUsefulBtn(parent, feedBackBtnLayout));
		feedBackBtnLayout.addView(getUselessBtn(parent, feedBackBtnLayout));

		return feedBackBtnLayout;
	}

	/**
	 * 构建间隔线
	 */
	private TextView buildLine(ViewGroup parent) {
		TextView line = new TextView(parent.getContext());
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, sizeSetting.getVerticalPX(5)));
		line.setBackgroundColor(Color.parseColor("#494c57"));
		line.setGravity(Gravity.CENTER);

		return line;
	}

	/**
	 * 构建咨询按钮layout
	 */
	private LinearLayout buildConsultBtnLayout(View view) {
		// Receives the list's parent ViewGroup from getView; only its context is used.
		LinearLayout consultBtnLayout = new LinearLayout(view.getContext());
		consultBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
		consultBtnLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		consultBtnLayout.addView(buildPreTextOfConsultBtn(view));
		consultBtnLayout.addView(buildConsultBtn(view));

		return consultBtnLayout;
	}

	/**
	 * 构建“您还可以：”
	 */
	private TextView buildPreTextOfConsultBtn(View view) {
		TextView preTextOfConsultBtn = new TextView(view.getContext());
		LayoutParams preTextOfConsultBtnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		preTextOfConsultBtnLayoutParams.topMargin = sizeSetting.getVerticalPX(80);
		preTextOfConsultBtnLayoutParams.bottomMargin = sizeSetting.getVerticalPX(64);
		preTextOfConsultBtn.setLayoutParams(preTextOfConsultBtnLayoutParams);
		preTextOfConsultBtn.setText("您还可以：");
		preTextOfConsultBtn.setTextColor(Color.parseColor("#b4b7bf"));
		preTextOfConsultBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));

		return preTextOfConsultBtn;
	}

	/**
	 * 构建“咨询客服”
	 */
	private BorderTextView buildConsultBtn(View view) {
		BorderTextView consultBtn = new BorderTextView(view.getContext());
		LayoutParams consultBtnLayoutParams = new LayoutParams(sizeSetting.getHorizontalPX(315), sizeSetting.getVerticalPX(90));
		consultBtnLayoutParams.topMargin = sizeSetting.getVerticalPX(80);
		consultBtnLayoutParams.bottomMargin = sizeSetting.getVerticalPX(64);
		consultBtn.setLayoutParams(consultBtnLayoutParams);
		consultBtn.setBorderColor("#b4b7bf");
		consultBtn.setText("咨询客服");
		consultBtn.setTextColor(Color.parseColor("#b4b7bf"));
		consultBtn.setGravity(Gravity.CENTER);
		consultBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));
		consultBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpPage(v);
			}

		});

		return consultBtn;
	}

	/**
	 * 页面跳转
	 */
	private void jumpPage(final View v) {
		ServerRequestParams serverRequestParams = buildfeedbackStatusRequestParams(v.getContext());
		// The request URL is the server base plus the feedback-status path. The reply is handled
		// in onHandleResult, which may throw JSONException if the expected keys are missing.
		HttpAsyncTask feedbackStatusQuery = new HttpAsyncTask(v.getContext(), RequestHelper.SERVER_URL + RequestHelper.FEEDBACKSTATUSQUERY) {

			@Override
			protected void onHandleResult(JSONObject result) throws JSONException {
				log.i("服务端返回信息："+result);

				// Only a response status of 0 leads on to navigation; any other status is logged
				// and the click has no further effect.
				if (result.getInt(Constants.RESPONSE_STATUS) == 0) {
					jumpPageByStatus(result.getInt(Constants.RESPONSE_RESULT), v);
				}
			}

		};
		// Every consult click creates a new cached thread pool to run this single request.
		feedbackStatusQuery.executeOnExecutor(Executors.newCachedThreadPool(), feedbackStatusQuery.getRequestData(serverRequestParams));
	}

	/**
	 * 根据反馈状态决定页面跳转
	 */
	private void jumpPageByStatus(int status, View v) {
		// Result 0 shows the feedback check dialog; any other value, negative ones included, goes
		// straight to the customer service page.
		switch (status) {
		case 0:
			// 状态为0时弹出反馈检查对话框
			CommonTool.checkFeedBackDialog(v);
			break;
		default:
			jumpServicePage(v);
			break;
		}
	}

	/**
	 * 构造反馈状态查询http请求参数
	 */
	private ServerRequestParams buildfeedbackStatusRequestParams(Context context) {
		ServerRequestParams serverRequestParams = new ServerRequestParams();
		try {
			// The token must be set first, because the sign is computed from getToken. If "token"
			// is missing, the JSONException is caught and the partly filled params are still
			// returned and sent.
			serverRequestParams.setToken(RequestHelper.access.getString("token"));
			serverRequestParams.setSign(RequestHelper.getCommonSign(serverRequestParams.getToken()));
			serverRequestParams.setFeedBackId(SharedPreferenceTool.getString(context, Constants.FEEDBACK_ID));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return serverRequestParams;
	}

	/**
	 * 构建“无帮助”按钮
	 */
	private BorderTextView getUselessBtn(final ViewGroup parent, final LinearLayout feedBackBtnLayout) {
		BorderTextView uselessBtn = new BorderTextView(parent.getContext());
		LayoutParams uselessBtnLayoutParams = new LayoutParams(sizeSetting.getHorizontalPX(315), sizeSetting.getVerticalPX(90));
		uselessBtnLayoutParams.setMargins(sizeSetting.getHorizontalPX(24), sizeSetting.getVerticalPX(80), sizeSetting.getHorizontalPX(482), sizeSetting.getVerticalPX(60));
		uselessBtn.setLayoutParams(uselessBtnLayoutParams);
		uselessBtn.setText("无帮助");
		uselessBtn.setBorderColor("#b4b7bf");
		uselessBtn.setTextColor(Color.parseColor("#b4b7bf"));
		uselessBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));
		// The bounds must be set before setCompoundDrawables, which draws using the drawable's
		// existing bounds, here 52 by 52 scaled pixels.
		Drawable uselessDrawable = NSdkTools.getImageDrawable("common_question_useless");
		uselessDrawable.setBounds(0, 0, sizeSetting.getHorizontalPX(52), sizeSetting.getVerticalPX(52));
		uselessBtn.setPadding(sizeSetting.getHorizontalPX(48), 0, sizeSetting.getHorizontalPX(48), 0);
		uselessBtn.setCompoundDrawables(uselessDrawable, null, null, null);
		uselessBtn.setGravity(Gravity.CENTER);
		uselessBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The cache key is the CACHE_FAQSTATISTICS prefix followed by the current
					// user's role id. If faq has no int "id", nothing is cached, but the thanks
					// tip below is still shown.
					cacheFaqStatistics(v, false, faq.getInt("id"), LocalCacheTool.CACHE_FAQSTATISTICS + RequestHelper.getUserInformation().getRoleId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Swaps both buttons for a thanks tip so this view can't record a second vote. A
				// rebuilt row from getView shows the buttons again.
				feedBackBtnLayout.removeAllViews();
				feedBackBtnLayout.addView(CommonTool.buildThanksTip(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, "感谢您的反馈！", 541, 48));
			}

		});

		return uselessBtn;
	}

	/**
	 * 将反馈信息缓存至本地
	 */
	@SuppressLint("UseSparseArrays")
	private void cacheFaqStatistics(View v, boolean solve, int faqId, String key) {
		// Created lazily on the first feedback click. Being static, it keeps counts across adapter
		// instances for the life of the process.
		faqStatisticsCacheMap = faqStatisticsCacheMap == null ? new HashMap<Integer, JSONObject>() : faqStatisticsCacheMap;
		JSONObject jsonObject = null;
		// Reusing the stored object lets repeated clicks on the same FAQ accumulate counts rather
		// than start over.
		if (faqStatisticsCacheMap.containsKey(faqId)) {
			jsonObject = faqStatisticsCacheMap.get(faqId);
		} else {
			jsonObject = new JSONObject();
		}

		try {
			jsonObject.put("id", faqId);
			if (solve) {
				// The first useful click on FAQ 7 gives {"id":7,"solve":1}. A second makes solve
				// 2, and a later useless click adds "noSolve":1 without touching solve.
				jsonObject.put("solve", jsonObject.has("solve") ? jsonObject.getInt("solve") + 1 : 1);
			} else {
				jsonObject.put("noSolve", jsonObject.has("noSolve") ? jsonObject.getInt("noSolve") + 1 : 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		faqStatisticsCacheMap.put(faqId, jsonObject);

		// The whole map is serialized every time, not only the changed entry. Since the map is not
		// keyed by role, the array also holds counts gathered under any earlier role id.
		JSONArray faqStatiscsArray = new JSONArray();
		for (Map.Entry<Integer, JSONObject> entry : faqStatisticsCacheMap.entrySet()) {
			faqStatiscsArray.put(entry.getValue());
		}

		LocalCacheTool.write(v.getContext(), key, faqStatiscsArray.toString());
	}

	/**
	 * 构建“有帮助”按钮
	 */
	private BorderTextView getUsefulBtn(final ViewGroup parent, final LinearLayout feedBackBtnLayout) {
		BorderTextView usefulBtn = new BorderTextView(parent.getContext());
		LayoutParams usefulBtnLayoutParams = new LayoutParams(sizeSetting.getHorizontalPX(315), sizeSetting.getVerticalPX(90));
		// Mirrors the useless button: the same size, padding and icon layout, but with the margins
		// swapped so the two sit side by side.
		usefulBtnLayoutParams.setMargins(sizeSetting.getHorizontalPX(412), sizeSetting.getVerticalPX(80), sizeSetting.getHorizontalPX(24), sizeSetting.getVerticalPX(60));
		usefulBtn.setLayoutParams(usefulBtnLayoutParams);
		usefulBtn.setText("有帮助");
		usefulBtn.setBorderColor("#b4b7bf");
		usefulBtn.setTextColor(Color.parseColor("#b4b7bf"));
		usefulBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));
		Drawable usefulDrawable = NSdkTools.getImageDrawable("common_question_useful");
		usefulDrawable.setBounds(0, 0, sizeSetting.getHorizontalPX(52), sizeSetting.getVerticalPX(52));
		usefulBtn.setPadding(sizeSetting.getHorizontalPX(48), 0, sizeSetting.getHorizontalPX(48), 0);
		usefulBtn.setCompoundDrawables(usefulDrawable, null, null, null);
		usefulBtn.setGravity(Gravity.CENTER);
		usefulBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Same as the useless handler except solve is true, so "solve" rather than
					// "noSolve" is incremented.
					cacheFaqStatistics(v, true, faq.getInt("id"), LocalCacheTool.CACHE_FAQSTATISTICS + RequestHelper.getUserInformation().getRoleId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				feedBackBtnLayout.removeAllViews();
				feedBackBtnLayout.addView(CommonTool.buildThanksTip(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, "感谢您的反馈！", 541, 48));
			}

		});

		return usefulBtn;
	}

	/**
	 * 跳转客服页面
	 */
	private void jumpServicePage(View v) {
		// Builds a new QuestionTabsLayout on the clicked view's context and hands it to
		// HomePageLayout for the page switch.
		QuestionTabsLayout questionTabsLayout = new QuestionTabsLayout(v.getContext(), Constants.RECHARGE_QUESTION);
		HomePageLayout.jumpInPageWithStatis(questionTabsLayout, Constants.PAGE_FEEDBACK);
	}

}
