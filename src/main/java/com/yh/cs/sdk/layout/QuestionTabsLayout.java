/*
 * Builds a full-screen question-submission panel: a header row with back button, title and close
 * button, a row of two toggle tabs, and a body that shows the question layout for the selected
 * tab. The constructor creates every child view first, then lays them out, then wires the header
 * buttons, and the layout code depends on that order. The selectedTab field is the shared state:
 * the tab click handlers change it, restyle both tabs and swap the body's content. The body is
 * rebuilt on every tab click, so each click creates a fresh question layout.
 */
package com.yh.cs.sdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yh.cs.sdk.activity.InitCustomerServiceViewActivity;
import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.common.BorderTextView;
import com.yh.cs.sdk.common.ConstantStyle;
import com.yh.cs.sdk.common.IUIBase;
import com.yh.cs.sdk.tool.CommonTool;
import com.yh.cs.sdk.tool.Constants;
import com.yh.cs.sdk.tool.NSdkTools;

public class QuestionTabsLayout extends LinearLayout implements IUIBase{
	public static boolean backfromOtherQuestion=false;
	private SizeSetting sizeSetting;
	private LinearLayout header;
	private TextView titleOfHeader;
	private ImageView backBtnOfHeader;
	private ImageView closeBtnOfHeader;
	private ScrollView rechargeQuestionContent;
	private ScrollView otherQuestionContent;
	/**
	 * Only 0 and 1 are handled; any other value leaves the body empty and the tabs unstyled.
	 */
	private int selectedTab;//0:充值，1:其他问题
	private BorderTextView rechargeTab;
	private BorderTextView otherQuestionTab;
	private LinearLayout tabLayout;
	private LinearLayout contentBody;
	
	/**
	 * The body keeps 64-unit side margins and a 17-unit bottom margin, and holds at most one
	 * scroll view at a time.
	 */
	private void buildContentBody() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(sizeSetting.getHorizontalPX(64.0), 0, sizeSetting.getHorizontalPX(64.0), sizeSetting.getVerticalPX(17.0));
		contentBody.setLayoutParams(params);
		// The constructor's selectedTab decides which content appears first; later switches happen
		// in the tab click handlers.
		if(selectedTab==Constants.RECHARGE_QUESTION)contentBody.addView(buildRechargeQuestionContent());
		else if(selectedTab==Constants.OTHER_QUESTION)contentBody.addView(buildOtherQuestionContent());
	}

	/**
	 * Reuses the same ScrollView field every time, and a ScrollView accepts only one child, so
	 * callers must empty it before calling this again.
	 */
	private ScrollView buildOtherQuestionContent() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		otherQuestionContent.setLayoutParams(params);
		otherQuestionContent.setVerticalScrollBarEnabled(false);
		otherQuestionContent.addView(new OtherQuestionLayout(getContext()));
		return otherQuestionContent;
	}

	/**
	 * Both tabs are 400 by 90 units with 24-unit side margins, so one tab plus its margins takes
	 * 448 units.
	 */
	private BorderTextView buildOtherQuestionTab() {
		LayoutParams params = new LayoutParams(sizeSetting.getHorizontalPX(400.0),sizeSetting.getVerticalPX(90.0));
		params.leftMargin = sizeSetting.getHorizontalPX(24.0);
		params.rightMargin = sizeSetting.getHorizontalPX(24.0);
		otherQuestionTab.setText("其他问题");
		otherQuestionTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(56.0F));
		otherQuestionTab.setGravity(Gravity.CENTER);
		otherQuestionTab.setLayoutParams(params);
		otherQuestionTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sets the state before restyling, because setBackgroundAndColor reads selectedTab
				// to decide which tab gets the filled style.
				selectedTab=Constants.OTHER_QUESTION;
				setBackgroundAndColor();
				// The scroll view must be detached from the body and emptied before it is added
				// again: a view can have only one parent, and a second child in a ScrollView
				// throws.
				contentBody.removeAllViews();
				otherQuestionContent.removeAllViews();
				contentBody.addView(buildOtherQuestionContent());
			}
		});
		return otherQuestionTab;
	}

	/**
	 * Mirrors buildOtherQuestionContent and has the same rule that its ScrollView must be empty
	 * first.
	 */
	private ScrollView buildRechargeQuestionContent() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		rechargeQuestionContent.setLayoutParams(params);
		rechargeQuestionContent.setVerticalScrollBarEnabled(false);
		rechargeQuestionContent.addView(new RechargeQuestionLayout(getContext()));
		return rechargeQuestionContent;
	}

	/**
	 * Matches buildOtherQuestionTab in size so the two tabs line up; only the label and the
	 * selected index differ.
	 */
	private BorderTextView buildRechargeTab() {
		LayoutParams params = new LayoutParams(sizeSetting.getHorizontalPX(400.0),sizeSetting.getVerticalPX(90.0));
		params.leftMargin = sizeSetting.getHorizontalPX(24.0);
		params.rightMargin = sizeSetting.getHorizontalPX(24.0);
		rechargeTab.setText("充值问题");
		rechargeTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(56.0F));
		rechargeTab.setGravity(Gravity.CENTER);
		rechargeTab.setLayoutParams(params);
		rechargeTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectedTab=Constants.RECHARGE_QUESTION;
				setBackgroundAndColor();
				contentBody.removeAllViews();
				rechargeQuestionContent.removeAllViews();
				contentBody.addView(buildRechargeQuestionContent());
			}
		});
		return rechargeTab;
	}

	/**
	 * The 356-unit side margins plus two tabs of 448 units add up to 1608, the same width as the
	 * header's 304 + 1000 + 304.
	 */
	private void buildTabs() {
		tabLayout.setOrientation(HORIZONTAL);
		// Styling can come before the tabs are added because both tab views already exist from
		// initViews.
		setBackgroundAndColor();
		tabLayout.addView(buildRechargeTab());
		tabLayout.addView(buildOtherQuestionTab());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.leftMargin = sizeSetting.getHorizontalPX(356.0);
		params.rightMargin = sizeSetting.getHorizontalPX(356.0);
		params.bottomMargin = sizeSetting.getVerticalPX(40.0);
		params.topMargin=sizeSetting.getVerticalPX(40.0);
		tabLayout.setLayoutParams(params);
	}
	
	/**
	 * Uses the same outline colour as the selected style but a transparent fill, so only the
	 * border shows.
	 */
	private GradientDrawable deselectedTabBackground(){
		return CommonTool.drawRoundBackground(1, 5, "#6e8bdb", "#00000000");
	}
	
	/**
	 * The 174-unit right padding pushes the icon into the left 130 units of the 304-unit button,
	 * which leaves a wider touch area than the icon itself.
	 */
	private void drawBackBtnOfHeader() {
		LayoutParams params = new LayoutParams(sizeSetting.getHorizontalPX(304.0), sizeSetting.getVerticalPX(110.0));
		backBtnOfHeader.setLayoutParams(params);
		backBtnOfHeader.setPadding(sizeSetting.getHorizontalPX(0.0), sizeSetting.getVerticalPX(30.0), sizeSetting.getHorizontalPX(174.0), sizeSetting.getVerticalPX(30.0));
		backBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_back"));
		// INVISIBLE keeps the button's 304-unit slot in the row, so the title stays centred
		// between the slots when the button is hidden.
		if(Constants.ISSHOWQUESTIONSUBMIT==true){
			backBtnOfHeader.setVisibility(View.INVISIBLE);
		}
		header.addView(backBtnOfHeader);
	}

	private void drawCloseBtnOfHeader() {
		LayoutParams params = new LayoutParams(sizeSetting.getHorizontalPX(304.0), sizeSetting.getVerticalPX(110.0));
		closeBtnOfHeader.setLayoutParams(params);
		closeBtnOfHeader.setPadding(sizeSetting.getHorizontalPX(174.0), sizeSetting.getVerticalPX(30.0), sizeSetting.getHorizontalPX(0.0), sizeSetting.getVerticalPX(30.0));
		closeBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_close"));
		header.addView(closeBtnOfHeader);
	}

	/**
	 * The order of the draw calls sets the left-to-right order: back, title, close.
	 */
	private void drawHeader() {
		header.setOrientation(HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		header.setLayoutParams(params);
		drawBackBtnOfHeader();
		drawTitleOfHeader();
		drawCloseBtnOfHeader();
	}
	
	/**
	 * The title takes the 1000-unit middle slot between the two 304-unit buttons.
	 */
	private void drawTitleOfHeader() {
		LayoutParams params = new LayoutParams(sizeSetting.getHorizontalPX(1000.0), sizeSetting.getVerticalPX(110.0));
		titleOfHeader.setLayoutParams(params);
		titleOfHeader.setText("问题提交");
		titleOfHeader.setTextColor(Color.WHITE);
		titleOfHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(60.0));
		titleOfHeader.setGravity(Gravity.CENTER);
		header.addView(titleOfHeader);
	}
	
	private GradientDrawable selectedTabBackground(){
		return CommonTool.drawRoundBackground(1, 5, "#6e8bdb","#6e8bdb");
	}
	
	/**
	 * Always restyles both tabs together, so exactly one looks selected for index 0 or 1.
	 */
	private void setBackgroundAndColor() {
		if(selectedTab==Constants.RECHARGE_QUESTION){
			rechargeTab.setTextColor(Color.parseColor("#ffffff"));
			rechargeTab.setBackground(selectedTabBackground());
			otherQuestionTab.setTextColor(Color.parseColor("#6e8bdb"));
			otherQuestionTab.setBackground(deselectedTabBackground());
		}else if(selectedTab==Constants.OTHER_QUESTION){
			otherQuestionTab.setTextColor(Color.parseColor("#ffffff"));
			otherQuestionTab.setBackground(selectedTabBackground());
			rechargeTab.setTextColor(Color.parseColor("#6e8bdb"));
			rechargeTab.setBackground(deselectedTabBackground());
		}
	}
	
	/**
	 * Used when creating the view from code; it passes no attributes.
	 */
	public QuestionTabsLayout(Context context,int selectedTab) {
		this(context,null,selectedTab);
	}
	
	/**
	 * initViews must run before DrawUI and regEvents, because both use the fields it creates.
	 */
	public QuestionTabsLayout(Context context, AttributeSet attrs,int selectedTab) {
		super(context, attrs);
		// The background image name is the current interface-style prefix followed by a fixed
		// suffix.
		setBackground(NSdkTools.getImageDrawableOriginal(ConstantStyle.getInterfaceStyle()+"question_content_background"));
		this.selectedTab=selectedTab;
		initViews();
		DrawUI();
		regEvents();
	}
	
	@Override
	public void DrawUI() {
		setOrientation(VERTICAL);
		
		drawHeader();
		addView(header);
		
		buildTabs();
		addView(tabLayout);
		
		buildContentBody();
		addView(contentBody);
		
		requestLayout();
	}

	@Override
	public void initViews() {
		sizeSetting = new SizeSetting(getContext());
		header = new LinearLayout(getContext());
		titleOfHeader = new TextView(getContext());
		backBtnOfHeader = new ImageView(getContext());
		closeBtnOfHeader = new ImageView(getContext());
		rechargeQuestionContent = new ScrollView(getContext());
		otherQuestionContent = new ScrollView(getContext());
		tabLayout = new LinearLayout(getContext());
		rechargeTab = new BorderTextView(getContext());
		otherQuestionTab = new BorderTextView(getContext());
		contentBody = new LinearLayout(getContext());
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
			public void onClick(View arg0) {
				InitCustomerServiceViewActivity.closeWindow();
			}
		});
	}
}
