/*
 * Builds a full-screen chat screen in code: a header with back and close buttons, a list of chat
 * rows, and an input bar. It sends each typed question to a robot answer service over HTTP. During
 * construction it reads the cached question/answer history for the current role id and turns it
 * into list rows, then creates, sizes and wires the widgets, in that order. A send click checks
 * the text, shows it as a user row and starts an asynchronous request. A successful reply is added
 * as a robot row, and the question/answer pair is written back to the cache. The rows in chatBodys
 * and the pairs in chatHistorys are shared by the drawing code, the click handler and the request
 * callback.
 */
package com.yh.cs.sdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.cs.sdk.activity.InitCustomerServiceViewActivity;
import com.yh.cs.sdk.adapter.IntelligentRobortAdapter;
import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.request.ChatBody;
import com.yh.cs.sdk.bean.request.ServerRequestParams;
import com.yh.cs.sdk.common.BorderTextView;
import com.yh.cs.sdk.common.FilterEmojiEditText;
import com.yh.cs.sdk.common.IUIBase;
import com.yh.cs.sdk.tool.CommonTool;
import com.yh.cs.sdk.tool.HttpAsyncTask;
import com.yh.cs.sdk.tool.LocalCacheTool;
import com.yh.cs.sdk.tool.NSdkTools;
import com.yh.cs.sdk.tool.RequestHelper;
import com.yh.cs.sdk.tool.StringTool;
import com.yh.cs.sdk.tool.TimeUtils;
import com.yh.cs.sdk.tool.UITool;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor calls the IUIBase methods initViews, DrawUI and regEvents itself, so callers
 * only need to construct the view.
 */
public class IntelligentRobortLayout extends LinearLayout implements IUIBase {
	private YhSdkLog log = YhSdkLog.getInstance();
	/***************************
	 * The Fields Area
	 ***************************/
	/**
	 * Header Area Element
	 */
	private ImageView backBtnOfHeader;
	private ImageView closeBtnOfHeader;
	private TextView titleOfHeader;
	private LinearLayout header;
	/**
	 * Body Area Element
	 */
	private ListView body;
	/**
	 * Foot Area Element
	 */
	private LinearLayout foot;
	private ImageView commonServiceIconOfFoot;
	private FilterEmojiEditText inputboxOfFoot;
	private BorderTextView sendBtnOfFoot;
	
	/**
	 * Turns the layout's design numbers into pixels. Every draw method reads it, so initViews must
	 * create it before DrawUI runs.
	 */
	private SizeSetting sizeSetting;
	// Data Area
	private List<ChatBody> chatBodys = new ArrayList<ChatBody>();
	/**
	 * Saved question/answer pairs keyed by LocalCacheTool.TIME, QUESTION and ANSWER. This list is
	 * written back to the cache after each successful answer and holds at most 100 entries.
	 */
	public List<HashMap<String,String>> chatHistorys;
	
	// For body listview-adaptor
	private IntelligentRobortAdapter intelligentRobortAdapter;
	
	/***************************
	 * The Logic Area
	 ***************************/
	public IntelligentRobortLayout(Context context) {
		this(context,null);
	}
	public IntelligentRobortLayout(Context context, AttributeSet attrs) {
		// History is loaded before initViews because drawBody hands chatBodys to the adapter and
		// scrolls to its end. initViews must come before DrawUI and regEvents, which use the
		// widgets it creates.
		super(context, attrs);
		// Read the Cached Chat History & Load into the List<ChatBodys>
		readAndloadChatHistoryCache();
		
		//All The UI
		initViews();
		DrawUI();
		regEvents();
	}
	/**
	 * Build the parameter for Requesting The Intelligent Robot Server
	 */
	private ServerRequestParams buildIntelligentRequestParams(String token,String content){
		ServerRequestParams serverRequestParams = new ServerRequestParams();
		serverRequestParams.setToken(token);
		// The token is set first because the sign is computed from getToken().
		serverRequestParams.setSign(RequestHelper.getCommonSign(serverRequestParams.getToken()));
		serverRequestParams.setMessage(content);
		return serverRequestParams;
	}

	/**
	 * Appends a pair and drops the oldest one past the limit: adding a 101st pair removes index 0,
	 * leaving 100. The whole list is rewritten under a key ending in the current role id, so each
	 * role keeps its own history.
	 */
	private void cacheChatQuestionPair(Context context,String time,String question,String answer) {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put(LocalCacheTool.TIME, time);
		map.put(LocalCacheTool.QUESTION, question);
		map.put(LocalCacheTool.ANSWER, answer);
		chatHistorys.add(map);
		if (chatHistorys.size()>100) {
			chatHistorys.remove(0);
		}
		LocalCacheTool.write(context, LocalCacheTool.CACHE_INTELLIGENTROBORT+RequestHelper.getUserInformation().getRoleId(), chatHistorys);
	}
	/**
	 *  Thread--&gt;Intelligent Robot Server Request
	 */
	private void callIntelligentRobot(HttpAsyncTask.HttpParams params){
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(getContext(), RequestHelper.SERVER_URL+"/robot/answer") {
			@Override
			protected void onHandleResult(JSONObject result)throws JSONException {
				log.i("\u667a\u80fd\u5ba2\u670d\u8fd4\u56de\u4fe1\u606f\uff1a"+result);
				int status = result.getInt("status");
				// Only status 0 adds a row and a cache entry. Any other status leaves the screen
				// and the cache unchanged, so the user's question stays shown with no answer.
				if (status == 0) {
					String resultMessage = result.getString("result");
					chatBodys.add(new ChatBody(resultMessage,TimeUtils.getCurrentTimeInString(),"robot",getContext(),true,false,false));
					intelligentRobortAdapter.notifyDataSetChanged();
					body.smoothScrollToPosition(chatBodys.size());
					// The question text is recovered by casting params back to
					// ServerRequestParams, the type built in the click handler. The stored time is
					// when the answer arrived, not when the question was sent.
					cacheChatQuestionPair(getContext(),TimeUtils.getCurrentTimeInString(),((ServerRequestParams)params).getMessage(),resultMessage);
				}
			}
		};
		// Each call runs on a newly created cached thread pool, so several requests can be in
		// flight at once.
		httpAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(),httpAsyncTask.getRequestData(params));
	}
	private void drawBackBtnOfHeader() {
		// The button is 304 wide and its right padding is 174, which leaves 130 units for the
		// image at the left edge. Padding of 30 at top and bottom leaves 50 of the 110 height. The
		// close button mirrors this on the right.
		LinearLayout.LayoutParams backBtnOfHeaderParams = new LayoutParams(sizeSetting.getHorizontalPX(304),sizeSetting.getVerticalPX(110));
		backBtnOfHeader.setLayoutParams(backBtnOfHeaderParams);
		backBtnOfHeader.setPadding(sizeSetting.getHorizontalPX(0),sizeSetting.getVerticalPX(30),
				sizeSetting.getHorizontalPX(174),sizeSetting.getVerticalPX(30));
		backBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_back"));
		header.addView(backBtnOfHeader);
	}
	private void drawBody() {
		// Height 0 plus a weight: body is the only weighted child of this vertical layout, so it
		// takes all the height left after header and foot, whatever the weight value.
		LinearLayout.LayoutParams bodyParams = new LayoutParams(LayoutParams.MATCH_PARENT,0);
		bodyParams.setMargins(sizeSetting.getHorizontalPX(64), sizeSetting.getVerticalPX(40), sizeSetting.getHorizontalPX(64), 0);
		bodyParams.weight = 7.0f;
		body.setLayoutParams(bodyParams);
		
		// For body listview-adaptor
		intelligentRobortAdapter = new IntelligentRobortAdapter(chatBodys);
		body.setAdapter(intelligentRobortAdapter);
		// Zero height and a fully transparent divider leave no visible line between rows.
		body.setDividerHeight(0);
		body.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
		intelligentRobortAdapter.notifyDataSetChanged();
		// Scrolls to the end so the newest cached row is visible when the screen opens.
		body.smoothScrollToPosition(chatBodys.size());
	}
	private void drawCloseBtnOfHeader() {
		LinearLayout.LayoutParams closeBtnOfHeaderParams = new LayoutParams(sizeSetting.getHorizontalPX(304),sizeSetting.getVerticalPX(110));
		closeBtnOfHeader.setLayoutParams(closeBtnOfHeaderParams);
		closeBtnOfHeader.setPadding(sizeSetting.getHorizontalPX(174),sizeSetting.getVerticalPX(30),
				sizeSetting.getHorizontalPX(0),sizeSetting.getVerticalPX(30));
		closeBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_close"));
		header.addView(closeBtnOfHeader);
	}
	/**
	 * Draw the element commonServiceIconOfFoot in the foot
	 */
	private void drawCommonServiceIconOfFoot() {
		LinearLayout.LayoutParams commonServiceIconOfFootParams = new LayoutParams(sizeSetting.getHorizontalPX(90),sizeSetting.getVerticalPX(90));
		commonServiceIconOfFootParams.setMargins(sizeSetting.getHorizontalPX(20), sizeSetting.getVerticalPX(19), sizeSetting.getHorizontalPX(32), sizeSetting.getVerticalPX(19));
		commonServiceIconOfFoot.setLayoutParams(commonServiceIconOfFootParams);
		commonServiceIconOfFoot.setBackground(NSdkTools.getImageDrawable("chat_footbar_common_question_icon"));
	}
	/**
	 * Draw the foot Area
	 */
	private void drawFoot() {
		// The foot is 128 tall, and each child is 90 tall with 19 margins above and below:
		// 19+90+19=128, which fills it exactly.
		LinearLayout.LayoutParams footParams = new LayoutParams(sizeSetting.getHorizontalPX(1570),sizeSetting.getVerticalPX(128));
		footParams.bottomMargin = sizeSetting.getVerticalPX(20);
		footParams.leftMargin = sizeSetting.getHorizontalPX(20);
		footParams.rightMargin = sizeSetting.getHorizontalPX(20);
		footParams.gravity = Gravity.CENTER_VERTICAL;
		foot.setLayoutParams(footParams);
		foot.setBackgroundColor(Color.parseColor("#26304d"));
		foot.setOrientation(LinearLayout.HORIZONTAL);
		
		// add elements of foot Area
		drawCommonServiceIconOfFoot();
		drawInputboxOfFoot();
		drawSendBtnOfFoot();
		// The add order sets the left-to-right order: icon, input, send. Unlike the header's draw
		// methods, the foot's draw methods do not add their own views; they are added here.
		foot.addView(commonServiceIconOfFoot);
		foot.addView(inputboxOfFoot);
		foot.addView(sendBtnOfFoot);
	}
	/**
	 * Draw the header form
	 */
	private void drawHeader() {
		header.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		header.setLayoutParams(headerParams);
		
		// add elements of header Area
		drawBackBtnOfHeader();
		drawTitleOfHeader();
		drawCloseBtnOfHeader();
	}
	/**
	 * Draw element inputboxOfFoot in the foot
	 */
	private void drawInputboxOfFoot() {
		LinearLayout.LayoutParams inputboxOfFootParams = new LayoutParams(sizeSetting.getHorizontalPX(1178),sizeSetting.getVerticalPX(90));
		inputboxOfFootParams.setMargins(sizeSetting.getHorizontalPX(0), sizeSetting.getVerticalPX(19), sizeSetting.getHorizontalPX(0), sizeSetting.getVerticalPX(19));
		inputboxOfFoot.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeSetting.getVerticalPX(48));
		inputboxOfFoot.setPadding(sizeSetting.getHorizontalPX(20), sizeSetting.getVerticalPX(5), sizeSetting.getHorizontalPX(20), sizeSetting.getVerticalPX(5));
		inputboxOfFoot.setTextColor(Color.parseColor("#ffffff"));
		inputboxOfFoot.setHint("\u8bf7\u8be6\u7ec6\u63cf\u8ff0\u60a8\u7684\u95ee\u9898~");
		inputboxOfFoot.setHintTextColor(Color.parseColor("#757880"));
		inputboxOfFoot.setBackground(CommonTool.drawRoundBackground(5, 5, "#1c202e", "#1c202e"));
		// Input is capped at 50 characters. With validate's minimum of 4, accepted questions are 4
		// to 50 characters long.
		inputboxOfFoot.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		inputboxOfFoot.setLayoutParams(inputboxOfFootParams);
	}
	/**
	 * Draw element sendBtnOfFoot in the foot
	 */
	private void drawSendBtnOfFoot() {
		LinearLayout.LayoutParams sendBtnOfFootParams = new LayoutParams(sizeSetting.getHorizontalPX(200),sizeSetting.getVerticalPX(90));
		sendBtnOfFootParams.setMargins(sizeSetting.getHorizontalPX(32), sizeSetting.getVerticalPX(19), sizeSetting.getHorizontalPX(20), sizeSetting.getVerticalPX(19));
		sendBtnOfFoot.setLayoutParams(sendBtnOfFootParams);
		sendBtnOfFoot.setText("\u53d1\u9001");
		sendBtnOfFoot.setTextColor(Color.parseColor("#ffffff"));
		sendBtnOfFoot.setPadding(sizeSetting.getHorizontalPX(5), sizeSetting.getVerticalPX(5), sizeSetting.getHorizontalPX(5), sizeSetting.getVerticalPX(5));
		sendBtnOfFoot.setGravity(Gravity.CENTER);
		sendBtnOfFoot.setBorderColor("#3d63cc");
		sendBtnOfFoot.setPaintStyle(Paint.Style.FILL);
		sendBtnOfFoot.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeSetting.getVerticalPX(48));
		// The send listener is attached while drawing, so it exists only once DrawUI has run.
		sendBtnEventListener();
	}
	private void drawTitleOfHeader() {
		LinearLayout.LayoutParams titleOfheaderParams = new LayoutParams(sizeSetting.getHorizontalPX(1000),sizeSetting.getVerticalPX(110));
		titleOfHeader.setLayoutParams(titleOfheaderParams);
		titleOfHeader.setText("\u54a8\u8be2\u5ba2\u670d");
		titleOfHeader.setTextColor(Color.WHITE);
		titleOfHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeSetting.getVerticalPX(60));
		titleOfHeader.setGravity(Gravity.CENTER);
		header.addView(titleOfHeader);
	}
	/**
	 * <p>Read the Cached Chat History & Load into the List<ChatBodys>
	 */
	private void readAndloadChatHistoryCache() {
		// Uses the same key as cacheChatQuestionPair (the prefix plus the role id), so reads and
		// writes hit the same entry.
		Object object = LocalCacheTool.read(getContext(),LocalCacheTool.CACHE_INTELLIGENTROBORT+RequestHelper.getUserInformation().getRoleId());
		// A String result is treated as no history and starts an empty list. Any other value is
		// cast to the stored list of pairs.
		if (object instanceof String) {
			chatHistorys = new ArrayList<HashMap<String,String>>();
		}else {
			chatHistorys = (List<HashMap<String,String>>)object;
		}
		int size = chatHistorys.size();
		// Each pair becomes two rows, the question as "user" and then the answer as "robot". For
		// example, 3 pairs give 6 rows, with the answers at indexes 1, 3 and 5.
		for (int index = 0; index < size; index++) {
			HashMap<String,String> map = chatHistorys.get(index);
			ChatBody chatBodyQuestionChat = new ChatBody(map.get(LocalCacheTool.QUESTION), map.get(LocalCacheTool.TIME), "user", getContext(),false,true,false);
			chatBodys.add(chatBodyQuestionChat);
			ChatBody chatBodyAnswerChat = new ChatBody(map.get(LocalCacheTool.ANSWER), map.get(LocalCacheTool.TIME), "robot", getContext(),false,false,false);
			// Only the last answer row gets the history line (index 5 in that example), so it
			// appears once, after the newest cached answer.
			if (index == size-1) {
				chatBodyAnswerChat.setShowHistoryLine(true);
			}
			chatBodys.add(chatBodyAnswerChat);
		}
	}
	private void sendBtnEventListener() {
		sendBtnOfFoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read before the box is cleared, and the same string is both shown
				// and sent.
				String content = inputboxOfFoot.getText().toString();
				if (validate(content)) {
					ServerRequestParams params = null;
					try {
						// The token is read from RequestHelper.access. A JSONException is printed
						// and nothing is sent, so the question stays in the box.
						params = buildIntelligentRequestParams(RequestHelper.access.getString("token"),content);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					// The box is cleared and the question shown before the request starts. The
					// answer row is added later by onHandleResult, and the question is cached only
					// together with that answer.
					inputboxOfFoot.setText("");
					chatBodys.add(new ChatBody(content,TimeUtils.getCurrentTimeInString(),"user",getContext(),false,true,false));
					intelligentRobortAdapter.notifyDataSetChanged();
					body.smoothScrollToPosition(chatBodys.size());
					// Thread--&gt;Intelligent Robot Server Request
					callIntelligentRobot(params);
				}
			}
		});
	}
	private boolean validate(String content) {
		// Fast clicks are rejected without an error message. Only empty or too-short input sets
		// the error on the box.
		if (UITool.getInstance().isFastClick()) {
			return false;
		}
		// For example, "abc" (3 characters) fails and sets the error, while "abcd" passes.
		if (!StringTool.isEmpty(content)&&content.length()>=4) {
			return true;
		}
		inputboxOfFoot.setError("\u8bf7\u8f93\u51654\u81f350\u5b57\u4ee5\u5185\u7684\u5185\u5bb9 \uff1a\uff09");
		return false;
	}

	/***************************
	 * The UI Area
	 ***************************/
	@Override
	public void DrawUI() {
		//The Main Layer of layout
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		
		//Add three area of The Layer
		drawHeader();
		// Header, body and foot are added in this order so they stack top to bottom. Each draw
		// call comes before its addView, so the layout params are already set.
		addView(header);
		drawBody();
		addView(body);
		drawFoot();
		addView(foot);
		requestLayout();
	}
	@Override
	public void initViews() {
		sizeSetting = new SizeSetting(getContext());
		header = new LinearLayout(getContext());
		titleOfHeader = new TextView(getContext());
		backBtnOfHeader = new ImageView(getContext());
		closeBtnOfHeader = new ImageView(getContext());
		body = new ListView(getContext());
		foot = new LinearLayout(getContext());
		commonServiceIconOfFoot = new ImageView(getContext());
		inputboxOfFoot = new FilterEmojiEditText(getContext());
		sendBtnOfFoot = new BorderTextView(getContext());
	}
	@Override
	public void regEvents() {
		// Back and close are wired here. The send button's listener is set earlier, in
		// drawSendBtnOfFoot.
		backBtnOfHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomePageLayout.jumpOutPageWithStatis();
			}
		});
		closeBtnOfHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InitCustomerServiceViewActivity.closeWindow();
			}
		});
	}
}
