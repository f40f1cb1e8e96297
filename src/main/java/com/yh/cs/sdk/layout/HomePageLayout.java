/*
 * Builds the customer-service home page and owns the static navigation and visit-count state that
 * the other pages share. The constructor runs initViews, DrawUI and regEvents in that order.
 * DrawUI stacks a header, a grid of FAQ buttons read from RequestHelper.access "faq" (three per
 * row), an expand/collapse strip and a foot with two buttons, then pushes the home page as the
 * base stack entry. The static jump methods replace the children of mainLayout, push or pop
 * entries holding a "view" and a "pageId", and count each visit in pageStatisticsMap.
 * sendStatistics uploads cached counts in the background; on status 0 it clears the caches and
 * subtracts the counts it captured from the in-memory maps.
 */
package com.yh.cs.sdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.cs.sdk.activity.InitCustomerServiceViewActivity;
import com.yh.cs.sdk.adapter.CommonQuestionAdapter;
import com.yh.cs.sdk.adapter.IntelligentRobortAdapter;
import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.request.ServerRequestParams;
import com.yh.cs.sdk.common.BorderTextView;
import com.yh.cs.sdk.common.IUIBase;
import com.yh.cs.sdk.tool.Constants;
import com.yh.cs.sdk.tool.HttpAsyncTask;
import com.yh.cs.sdk.tool.LocalCacheTool;
import com.yh.cs.sdk.tool.NSdkTools;
import com.yh.cs.sdk.tool.RequestHelper;
import com.yh.cs.sdk.tool.StringTool;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static jump and statistics methods depend on mainLayout, homePageLayout and viewStack, so an
 * instance must be constructed before they are called.
 */
public class HomePageLayout extends LinearLayout implements IUIBase{
	/**
	 * Each entry maps "view" to the page's view and "pageId" to its page id, and the top entry is
	 * the page being shown. initViews replaces the stack, so constructing a new home page drops
	 * any earlier history.
	 */
	public static Stack<HashMap> viewStack; //页面跳转栈
	/**
	 * Keyed by page id; each value has the form {"id": pageId, "count": n}. It is null until the
	 * first count, and sendStatistics sets it back to null when an upload leaves no newer counts.
	 */
	public static HashMap<Integer, JSONObject> pageStatisticsMap; //页面访问统计Map
	/**
	 * The constructor sets this to the newest instance, and the jump methods swap this container's
	 * only child to change pages.
	 */
	public static LinearLayout mainLayout; //主Layout
	/**
	 * Holds the whole home page, so returning home can re-add this same view instead of building a
	 * new one.
	 */
	private static LinearLayout homePageLayout; //当前页面容器
	private LinearLayout header; //头部容器
		private LinearLayout titleOfHeader; //头标题容器
			private TextView mainTitleOfHeader; //头主标题
			private TextView subTitleOfHeader; //头副标题
		private ImageView backBtnOfHeader; //头“返回”按钮
		private ImageView closeBtnOfHeader; //头关闭按钮
	private LinearLayout body; //主体容器
		/**
		 * buildBody divides by this to get the row count but computes button indexes with the
		 * literal 3, so both must stay equal. It is a double so that the division is not
		 * truncated.
		 */
		private double faqSizeInLine = 3; //每一行显示常见问题的个数
		/**
		 * A design size; each button passes it through sizeSetting.getVerticalPX and applies the
		 * result in raw pixels.
		 */
		private float textSize = 56;
		private String textColor = "#6e8bdb";
	private FrameLayout expandLayout; //展开字样容器
		private ImageView expandBackGround; //展开背景
		private ImageView collapseBackGround; //收起背景
		private ImageView expandImg; //展开按钮图片
		private ImageView collapseImg; //收起按钮图片
	private LinearLayout foot; //尾部
		private BorderTextView contactCustomerBtn; //联系客服按钮
		private BorderTextView resultQueryBtn; //结果查询按钮
	
	/**
	 * Scales the fixed design numbers used throughout this layout into pixel values for the
	 * current context.
	 */
	private SizeSetting sizeSetting;
	
	private YhSdkLog log = YhSdkLog.getInstance();

	public HomePageLayout(Context context, int layoutIndex) {
		super(context);
		// Set before DrawUI, because DrawUI adds homePageLayout to mainLayout and the stack and
		// statistics calls made there need it.
		HomePageLayout.mainLayout = this;
		this.sizeSetting = new SizeSetting(this.getContext());
		this.initViews();
		this.DrawUI();
		this.regEvents();
	}
	
	/**
	 * 构建主体容器
	 */
	private LinearLayout buildBody() {
		//设置属性
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.sizeSetting.getVerticalPX(448));
		// The height is fixed at 448 here. expand and collapse later overwrite it with 879 and
		// 418.
		params.topMargin = this.sizeSetting.getVerticalPX(34);
		params.leftMargin = this.sizeSetting.getHorizontalPX(40);
		this.body.setLayoutParams(params);
		this.body.setOrientation(VERTICAL);
		
		try {
			// If "faq" is missing, the exception is printed and the body stays empty. If one entry
			// lacks "title", the rows added before it stay and the loop stops.
			JSONArray faqs = RequestHelper.access.getJSONArray("faq");
			double faqSize = faqs.length();
			// Example: 7 FAQs give ceil(7 / 3) = 3 rows with first indexes 0, 3 and 6. Row 2 gets
			// only index 6, because 7 and 8 are not below 7. The first index of any row is always
			// below the total, so only the second and third buttons are checked.
			Double lineCount = Math.ceil(faqSize / this.faqSizeInLine);
			
			//遍历常见问题，动态添加到容器中
			for(int i = 0; i < lineCount.intValue(); i++) {
				// The index of the row's second and third FAQ. The first one, i * 3, is passed
				// directly.
				int jIndex = i * 3 + 1;
				int kIndex = i * 3 + 2;
				//该行容器
				LinearLayout line = new LinearLayout(getContext());
				// Only rows 0 and 1 start visible. expand shows the rows from index 2 onward and
				// collapse hides them again.
				line.setOrientation(HORIZONTAL);
				line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				//该行容器的第一个常见问题按钮
				line.addView(buildFirstBtnOfLine(i, (i * 3), faqs));
				
				//如果j < 常见问题总个数
				if(jIndex < faqSize)
					line.addView(buildSecondBtnOfLine(i, jIndex, faqs));
				
				//如果k < 常见问题总个数
				if(kIndex < faqSize)
					line.addView(buildThirdBtnOfLine(i, kIndex, faqs));
				
				//控制该行容器的初始显示隐藏
				line.setVisibility(i < 2 ? VISIBLE : GONE);
				
				//将该行添加到容器中
				this.body.addView(line);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The same body instance is returned and added once, by DrawUI.
		return this.body;
	}
	
	/**
	 * 构建收起按钮
	 */
	private ImageView buildCollapseImg() {
		//设置属性
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.sizeSetting.getHorizontalPX(64), this.sizeSetting.getVerticalPX(32));
		// collapseImg is added after expandImg, so it is drawn above expandImg in the FrameLayout.
		// Only one of the two is visible at a time.
		params.gravity = Gravity.CENTER_HORIZONTAL;
		this.collapseImg.setLayoutParams(params);
		this.collapseImg.setBackground(NSdkTools.getImageDrawable("main_frame_collapse_icon"));
		
		//事件监听
		this.collapseImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomePageLayout.this.collapse();
			}
		});
		
		// Starts hidden because the page opens collapsed. expand shows it and collapse hides it
		// again.
		this.collapseImg.setVisibility(GONE);
		
		return this.collapseImg;
	}
	
	/**
	 * 构建收起背景
	 */
	private ImageView buildCollapseBackGround() {
		//设置属性
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.sizeSetting.getHorizontalPX(1528), LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		this.collapseBackGround.setLayoutParams(params);
		// Starts invisible. It is added after expandBackGround and fills the strip's height, so
		// while expand shows it, it lies over the expand background and taps on the strip collapse
		// the page.
		this.collapseBackGround.setVisibility(INVISIBLE);
		
		this.collapseBackGround.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomePageLayout.this.collapse();
			}
		});
		
		return this.collapseBackGround;
	}
	
	/**
	 * 构建联系客服按钮
	 */
	private BorderTextView buildContactCustomerBtn() {
		// Measures the height with getHorizontalPX, as the FAQ buttons and the result button do.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,this.sizeSetting.getHorizontalPX(144));
		params.setMargins(this.sizeSetting.getHorizontalPX(80), this.sizeSetting.getVerticalPX(90),this.sizeSetting.getHorizontalPX(80), this.sizeSetting.getVerticalPX(48));
		this.contactCustomerBtn.setLayoutParams(params);
		this.contactCustomerBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		this.contactCustomerBtn.setText("联系客服");
		this.contactCustomerBtn.setTextColor(Color.parseColor(this.textColor));
		this.contactCustomerBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeSetting.getVerticalPX(this.textSize));
		this.contactCustomerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays 0 when "questionAnswersSwitch" is missing, which sends the user to the
				// robot page.
				int intSwitch = 0;
				
				try {
					intSwitch = RequestHelper.access.getInt("questionAnswersSwitch");
					log.i("智能机器人开关=" + intSwitch);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				//根据智能机器人开关选择跳转的页面
				if(intSwitch == 0) {
					// Switch value 0 opens the robot page. Any other value opens the question
					// tabs, recorded under page id 0.
					jumpInPageWithStatis(new IntelligentRobortLayout(getContext()), Constants.PAGE_INTELLIGENT_ROBORT);
				} else {
					jumpInPageWithStatis(new QuestionTabsLayout(getContext(), Constants.RECHARGE_QUESTION), 0);
				}
			}
		});
		return this.contactCustomerBtn;
	}
	
	/**
	 * 构建展开背景图
	 */
	private ImageView buildExpandBackGround() {
		//设置属性
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.sizeSetting.getHorizontalPX(1528), this.sizeSetting.getVerticalPX(80));
		// This background takes taps on the strip while the page is collapsed. It is sized 1528
		// wide, the same width expand gives the body.
		params.gravity = Gravity.CENTER;
		this.expandBackGround.setLayoutParams(params);
		
		//事件监听
		this.expandBackGround.setOnClickListener(new View.OnClickListener() {
			
			// Three or more body children means at least one hidden row to reveal. With two rows
			// or fewer, the tap does nothing.
			@Override
			public void onClick(View v) {
				//常见问题不超过两行时没有可展开的内容
				if(body.getChildCount() >= 3) HomePageLayout.this.expand();
			}
		});
		
		return this.expandBackGround;
	}
	
	/**
	 * 构建展开按钮
	 */
	private ImageView buildExpandImg() {
		//设置属性
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.sizeSetting.getHorizontalPX(64), this.sizeSetting.getVerticalPX(32));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		this.expandImg.setLayoutParams(params);
		// Unlike collapseImg, which uses setBackground, this icon is set as the image drawable.
		this.expandImg.setImageDrawable(NSdkTools.getImageDrawable("main_frame_expand_icon"));
		
		//事件监听
		this.expandImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomePageLayout.this.expand();
			}
		});
		//如果常见问题不超过两行
		if(body.getChildCount() < 3) {
			// This reads body's row count, so buildBody must already have run, as the order in
			// DrawUI ensures. INVISIBLE keeps the icon's space in the strip.
			this.expandImg.setVisibility(View.INVISIBLE);
		}
		
		return this.expandImg;
	}
	
	/**
	 * 构建展开样式
	 */
	private FrameLayout buildExpandLayout() {
		//设置属性
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The views are added in the order below, and later views are drawn above earlier ones.
		this.expandLayout.setLayoutParams(params);
		//布局相关View
		this.expandLayout.addView(this.buildExpandBackGround());
		this.expandLayout.addView(this.buildCollapseBackGround());
		this.expandLayout.addView(this.buildExpandImg());
		this.expandLayout.addView(this.buildCollapseImg());
		
		return this.expandLayout;
	}
	
	/**
	 * 创建一行的第一个按钮
	 * @param line 该Line在常见问题所在布局中的第几行
	 */
	private BorderTextView buildFirstBtnOfLine(int line, int i, JSONArray faqs) throws JSONException {
		// Called only with i = line * 3. A JSONException from a missing entry or title propagates
		// to buildBody's catch.
		final JSONObject faq = faqs.getJSONObject(i);
		BorderTextView btn = new BorderTextView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.sizeSetting.getHorizontalPX(440),this.sizeSetting.getHorizontalPX(144));
		// The horizontal margins are 40/64 on the first button, 0/0 on the second and 64/40 on the
		// third, which spreads three 440-wide buttons across the row. Only row 0 gets the 40 top
		// margin, and every row gets 48 below.
		params.setMargins(this.sizeSetting.getHorizontalPX(40), line == 0 ? this.sizeSetting.getVerticalPX(40) : this.sizeSetting.getVerticalPX(0), this.sizeSetting.getHorizontalPX(64), this.sizeSetting.getVerticalPX(48));
		btn.setLayoutParams(params);
		btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		btn.setText(faq.getString("title"));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeSetting.getVerticalPX(this.textSize));
		btn.setTextColor(Color.parseColor(this.textColor));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures this row's FAQ object, so the page that opens shows that
				// entry.
				jumpInPageWithStatis(new CommonQuestionLayout(getContext(), faq), Constants.PAGE_COMMON_QUESTION);
			}
		});
		
		return btn;
	}
	
	/**
	 * 构建尾部
	 */
	private LinearLayout buildFoot() {
		//设置属性
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		// A height of 0 with a weight makes the foot take the height left after the other
		// children. It is the only weighted child of homePageLayout, so it gets all of that space.
		params.weight = 6;
		this.foot.setLayoutParams(params);
		this.foot.setOrientation(VERTICAL);
		//联系客服按钮
		this.foot.addView(this.buildContactCustomerBtn());
		//结果查询按钮
		this.foot.addView(this.buildResultQueryBtn());
		
		return this.foot;
	}
	
	/**
	 * 构建“结果查询”按钮
	 */
	private BorderTextView buildResultQueryBtn() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,this.sizeSetting.getHorizontalPX(144));
		// The 90 top margin on the contact button above separates the two foot buttons, so this
		// one needs none.
		params.setMargins(this.sizeSetting.getHorizontalPX(80), this.sizeSetting.getVerticalPX(0),this.sizeSetting.getHorizontalPX(80), this.sizeSetting.getVerticalPX(80));
		this.resultQueryBtn.setLayoutParams(params);
		this.resultQueryBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		this.resultQueryBtn.setText("结果查询");
		this.resultQueryBtn.setTextColor(Color.parseColor(this.textColor));
		this.resultQueryBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeSetting.getVerticalPX(this.textSize));
		this.resultQueryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the normal stack, so jumpOutPageWithStatis returns from the
				// feedback page to the home page.
				jumpInPageWithStatis(new FeedbackLayout(getContext()), Constants.PAGE_FEEDBACK);
			}
		});
		
		return this.resultQueryBtn;
	}
	
	/**
	 * 创建一行的第二个按钮
	 * @param line 该Line在常见问题所在布局中的第几行
	 */
	private BorderTextView buildSecondBtnOfLine(int line, int i, JSONArray faqs) throws JSONException {
		// Called with i = line * 3 + 1, only when that index is below the FAQ count.
		final JSONObject faq = faqs.getJSONObject(i);
		BorderTextView btn = new BorderTextView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.sizeSetting.getHorizontalPX(440),this.sizeSetting.getHorizontalPX(144));
		// Zero horizontal margins place this button between the outer margins of the first and
		// third buttons.
		params.setMargins(this.sizeSetting.getHorizontalPX(0), line == 0 ? this.sizeSetting.getVerticalPX(40) : this.sizeSetting.getVerticalPX(0), this.sizeSetting.getHorizontalPX(0), this.sizeSetting.getVerticalPX(48));
		btn.setLayoutParams(params);
		btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		btn.setText(faq.getString("title"));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeSetting.getVerticalPX(this.textSize));
		btn.setTextColor(Color.parseColor(this.textColor));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpInPageWithStatis(new CommonQuestionLayout(getContext(), faq), Constants.PAGE_COMMON_QUESTION);
			}
		});
		
		return btn;
	}
	
	/**
	 * 创建一行的第三个按钮
	 * @param line 该Line在常见问题所在布局中的第几行
	 */
	private BorderTextView buildThirdBtnOfLine(int line, int i, JSONArray faqs) throws JSONException {
		// Called with i = line * 3 + 2, only when that index is below the FAQ count.
		final JSONObject faq = faqs.getJSONObject(i);
		BorderTextView btn = new BorderTextView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.sizeSetting.getHorizontalPX(440),this.sizeSetting.getHorizontalPX(144));
		// Mirrors the first button's margins, so the row stays symmetric.
		params.setMargins(this.sizeSetting.getHorizontalPX(64), line == 0 ? this.sizeSetting.getVerticalPX(40) : this.sizeSetting.getVerticalPX(0), this.sizeSetting.getHorizontalPX(40), this.sizeSetting.getVerticalPX(48));
		btn.setLayoutParams(params);
		btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		btn.setText(faq.getString("title"));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeSetting.getVerticalPX(this.textSize));
		btn.setTextColor(Color.parseColor(this.textColor));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpInPageWithStatis(new CommonQuestionLayout(getContext(), faq), Constants.PAGE_COMMON_QUESTION);
			}
		});
		
		return btn;
	}
	
	@Override
	public void DrawUI() {
		this.setOrientation(VERTICAL);
		// homePageLayout is the static container created in initViews, not this instance. It is
		// what the stack and jumpInFeedBackPageWithStatis reuse as the home page.
		homePageLayout.setOrientation(VERTICAL);
		
		//页面容器添加子布局
		homePageLayout.addView(this.drawHeader());
		homePageLayout.addView(this.buildBody());
		// The strip is added after the body, because buildExpandImg reads body's child count.
		homePageLayout.addView(this.buildExpandLayout());
		homePageLayout.addView(this.buildFoot());
		
		//添加到插件的主容器中
		mainLayout.addView(homePageLayout);
		
		//为跳转过程做栈记录
		HashMap map = new HashMap();
		// The home entry is the stack's bottom. jumpOutPageWithStatis peeks after popping, so this
		// entry lets the home page be returned to.
		map.put("view", homePageLayout);
		map.put("pageId", Constants.PAGE_HOME_PAGE);
		viewStack.push(map);
		
		//发送统计数据
		sendStatistics(this.getContext());
		// This counts the home visit only in memory. The sendStatistics call just above uploads
		// only what the local caches already hold.
		countPageStatistics(Constants.PAGE_HOME_PAGE);
	}

	/**
	 * 折叠
	 */
	private void collapse() {
		//body
		int childCounts = this.body.getChildCount();
		// Starts at 2, so the first two rows stay visible in both states.
		for(int i=2; i < childCounts; i++) 
			this.body.getChildAt(i).setVisibility(GONE);
		// Reverses expand: clears the dark background and restores the collapsed size.
		this.body.setBackgroundColor(Color.TRANSPARENT);
		this.body.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		// 418 here differs from the 448 buildBody sets first, so the collapsed height after one
		// expand/collapse cycle is 418.
		this.body.getLayoutParams().height = this.sizeSetting.getVerticalPX(418);

		//foot
		this.foot.setVisibility(View.VISIBLE);
		//expandImg
		this.expandImg.setVisibility(VISIBLE);
		//collapseImg
		this.collapseImg.setVisibility(View.GONE);
		
		//collapseBackGround
		this.collapseBackGround.setVisibility(View.INVISIBLE);
		// The foot and the expand icon are shown again, and the collapse background is hidden so
		// taps reach expandBackGround.
		this.collapseBackGround.setBackgroundColor(Color.TRANSPARENT);
		
		//expandLayout
		this.expandLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void initViews() {
		// These views are created once per instance. The build and draw methods only configure and
		// attach them, so each must be attached to a single parent.
		homePageLayout = new LinearLayout(this.getContext());
		header = new LinearLayout(this.getContext());
			titleOfHeader = new LinearLayout(this.getContext());
				mainTitleOfHeader = new TextView(this.getContext());
				subTitleOfHeader = new TextView(this.getContext());
			backBtnOfHeader = new ImageView(this.getContext());
			closeBtnOfHeader = new ImageView(this.getContext());
		body = new LinearLayout(this.getContext());
		foot = new LinearLayout(this.getContext());
			contactCustomerBtn = new BorderTextView(this.getContext());
			resultQueryBtn = new BorderTextView(this.getContext());
		expandLayout = new FrameLayout(this.getContext());
			expandBackGround = new ImageView(this.getContext());
			collapseBackGround = new ImageView(this.getContext());
			expandImg = new ImageView(this.getContext());
			collapseImg = new ImageView(this.getContext());
		
		// Replaces any stack from an earlier instance. pageStatisticsMap is not reset here, so
		// visit counts carry across instances until an upload.
		viewStack = new Stack<HashMap>();
	}
	
	@Override
	public void regEvents() {
		//关闭按钮的事件监听
		this.closeBtnOfHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing is handled through a static method of the activity, not by any method in
				// this class.
				InitCustomerServiceViewActivity.closeWindow();
			}
		});
		
		// Records memory use with a label, as the jump methods do after each page change.
		NSdkTools.upDateMemInfo(InitCustomerServiceViewActivity.me , "拉起界面后");
	}
	
	private LinearLayout drawHeader() {
		// Back button, title and close button sit in one row with widths 304 + 1000 + 304.
		this.header.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.header.setLayoutParams(params);
		this.header.addView(drawBackBtnOfHeader());
		this.header.addView(drawTitleOfHeader());
		this.header.addView(drawCloseBtnOfHeader());
		return this.header;
	}
	
	private ImageView drawBackBtnOfHeader() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.sizeSetting.getHorizontalPX(304),this.sizeSetting.getVerticalPX(110));
		this.backBtnOfHeader.setLayoutParams(params);
		// 174 of right padding leaves a 130-wide area at the left edge for the back image.
		this.backBtnOfHeader.setPadding(this.sizeSetting.getHorizontalPX(0), this.sizeSetting.getVerticalPX(30), this.sizeSetting.getHorizontalPX(174), this.sizeSetting.getVerticalPX(30));
		return this.backBtnOfHeader;
	}
	
	private LinearLayout drawTitleOfHeader() {
		// Holds the two stacked title lines, each centred.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.sizeSetting.getHorizontalPX(1000),this.sizeSetting.getVerticalPX(110));
		this.titleOfHeader.setLayoutParams(params);
		this.titleOfHeader.setOrientation(VERTICAL);
		this.titleOfHeader.addView(drawMainTitleOfHeader());
		this.titleOfHeader.addView(drawSubTitleOfHeader());
		return this.titleOfHeader;
	}
	
	private TextView drawMainTitleOfHeader() {
		this.mainTitleOfHeader.setText("客服中心");
		this.mainTitleOfHeader.setTextColor(Color.WHITE);
		this.mainTitleOfHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeSetting.getVerticalPX(60));
		this.mainTitleOfHeader.setGravity(Gravity.CENTER_VERTICAL| Gravity.CENTER_HORIZONTAL);
		return this.mainTitleOfHeader;
	}
	
	private TextView drawSubTitleOfHeader() {
		this.subTitleOfHeader.setText("CUSTOMER SERVICE CENTER");
		this.subTitleOfHeader.setTextColor(Color.WHITE);
		this.subTitleOfHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeSetting.getVerticalPX(18));
		this.subTitleOfHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		return this.subTitleOfHeader;
	}
	
	private ImageView drawCloseBtnOfHeader() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.sizeSetting.getHorizontalPX(304),this.sizeSetting.getVerticalPX(110));
		this.closeBtnOfHeader.setLayoutParams(params);
		// The mirror of the back button's padding keeps the close icon in the right-most 130 of
		// its 304.
		this.closeBtnOfHeader.setPadding(this.sizeSetting.getHorizontalPX(174), this.sizeSetting.getVerticalPX(30), this.sizeSetting.getHorizontalPX(0), this.sizeSetting.getVerticalPX(30));
		this.closeBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_close"));
		return this.closeBtnOfHeader;
	}
	
	private void expand() {
		//body
		int childCounts = this.body.getChildCount();
		// Shows every row from index 2 on. If there are only two rows, the loop does nothing, but
		// the rest of expand still runs.
		for(int i=2; i < childCounts; i++) 
			this.body.getChildAt(i).setVisibility(VISIBLE);
		// The same dark colour is given to collapseBackGround below, so the body and the strip
		// read as one expanded panel.
		this.body.setBackgroundColor(Color.parseColor("#282c3d"));
		// While expanded, the foot is hidden and expandLayout is shrunk to 72, leaving room for
		// the taller body.
		this.body.getLayoutParams().width = this.sizeSetting.getHorizontalPX(1528);
		this.body.getLayoutParams().height = this.sizeSetting.getVerticalPX(879);

		//foot
		this.foot.setVisibility(View.GONE);
		//expandImg
		this.expandImg.setVisibility(View.GONE);
		//collapseImg
		this.collapseImg.setVisibility(VISIBLE);

		//collapseBackGround
		this.collapseBackGround.setVisibility(View.VISIBLE);
		this.collapseBackGround.setBackgroundColor(Color.parseColor("#282c3d"));

		//expandLayout
		this.expandLayout.getLayoutParams().height = this.sizeSetting.getVerticalPX(72);
	}

	/**
	 * 完成界面的访问次数统计
	 * @param pageId 页面编号
	 */
	@SuppressLint("UseSparseArrays")
	public static void countPageStatistics(int pageId) {
		// Created lazily because sendStatistics sets this map to null after a successful upload
		// that leaves no newer counts.
		pageStatisticsMap = (pageStatisticsMap == null ? new HashMap<Integer, JSONObject>() : pageStatisticsMap);
		// The stored object is changed in place, so an existing entry's count rises even before it
		// is put back below.
		JSONObject page2Statistics;
		
		//如果该页面已有统计对象，即获取该对象
		if(pageStatisticsMap.containsKey(pageId))
			page2Statistics = pageStatisticsMap.get(pageId);
		else//如果该页面的统计对象未初始化，即初始化一个
			page2Statistics = new JSONObject();
		
		try {
			page2Statistics.put("id", pageId);
			// Example: no entry gives {"id": 5, "count": 1}, and a later call with id 5 makes the
			// count 2.
			page2Statistics.put("count", (page2Statistics.has("count") ? page2Statistics.getInt("count") + 1 : 1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//重置集合中该页面的统计对象
		pageStatisticsMap.put(pageId, page2Statistics);
	}
	
	/**
	 * 首页客服中心再跳转页面（跳反馈界面）
	 * @param pageId 目标页面编号
	 * @param view 要跳转的目标页面
	 */
	public static void jumpInFeedBackPageWithStatis(View view, int pageId) {
		//清空当前页面容器，给新页面容器添加视图
		mainLayout.removeAllViews();
		// mainLayout holds one page at a time. The old page's view is only detached, and the stack
		// still refers to it.
		mainLayout.addView(view);
		
		//清空栈，为跳转过程做栈记录
		viewStack.clear();
		
		//入栈：首页pageId
		HashMap hashMap = new HashMap();
		// The stack is rebuilt as [home, target] whatever was on it before, so going back from the
		// target always lands on the home page.
		hashMap.put("view", homePageLayout);
		hashMap.put("pageId", Constants.PAGE_HOME_PAGE);
		viewStack.push(hashMap);
		//入栈：目标页pageId
		HashMap map = new HashMap();
		map.put("view", view);
		map.put("pageId", pageId);
		viewStack.push(map);
		
		//页面访问次数统计
		countPageStatistics(pageId);
	}

	/**
	 * 界面跳转的同时，完成界面访问次数统计
	 * @param view 要跳转的目标页面
	 * @param pageId 目标页面编号
	 */
	public static void jumpInPageWithStatis(View view, int pageId) {
		// Counted before the view is swapped. Unlike jumpInFeedBackPageWithStatis, this adds to
		// the existing stack.
		countPageStatistics(pageId);
		
		//清空当前页面容器，给新页面容器添加视图
		mainLayout.removeAllViews();
		// The target's view is added as-is, so a page whose view is already attached elsewhere
		// cannot be passed here.
		mainLayout.addView(view);
		
		//为跳转过程做栈记录
		HashMap map = new HashMap();
		map.put("view", view);
		map.put("pageId", pageId);
		viewStack.push(map);

		NSdkTools.upDateMemInfo(InitCustomerServiceViewActivity.me , "跳转进页面");
	}

	/**
	 * 界面返回的同时，完成界面访问次数统计
	 */
	public static void jumpOutPageWithStatis() {
		// The stack must hold at least two entries, because the current entry is popped and the
		// next one is peeked. With fewer, Stack throws EmptyStackException.
		mainLayout.removeAllViews();
		
		//从栈中去除当前视图
		viewStack.pop();
		//获取栈展示视图的下一个视图
		HashMap map = viewStack.peek();
		//显示上一个视图
		mainLayout.addView((View)map.get("view"));
		
		// The page returned to is counted again. Coming back to home from any page raises the home
		// count.
		countPageStatistics((Integer)map.get("pageId"));

		NSdkTools.upDateMemInfo(InitCustomerServiceViewActivity.me , "跳转出页面");
	}
	
	/**
	 * 发送统计信息(包括页面的访问次数、常见问题的点击次数、机器人问答的次数)
	 */
	public static boolean sendStatistics(final Context context) {
		// A map serves as a flag the anonymous task can change, since captured locals must be
		// final. The method returns the flag's value at the moment of return.
		final HashMap<String, Boolean> success = new HashMap<String, Boolean>();
		success.put("success", false);
		
		// Each cache key is a cache constant followed by the current user's role id, so each role
		// has its own counts.
		String faqStatisticsCache = (String) LocalCacheTool.read(context, LocalCacheTool.CACHE_FAQSTATISTICS+RequestHelper.getUserInformation().getRoleId());
		String robotStatisticsCache = (String) LocalCacheTool.read(context, LocalCacheTool.CACHE_ROBOTSTATISTICS+RequestHelper.getUserInformation().getRoleId());
		String pageStatisticsCache = (String) LocalCacheTool.read(context, LocalCacheTool.CACHE_PAGESTATISTICS+RequestHelper.getUserInformation().getRoleId());

		// The request is sent only when at least one of the three caches has content. Otherwise
		// the method returns false without contacting the server.
		if(!StringTool.isEmpty(faqStatisticsCache) || !StringTool.isEmpty(robotStatisticsCache) || !StringTool.isEmpty(pageStatisticsCache)) {
			ServerRequestParams params = new ServerRequestParams();
			try {
				// If "token" is missing, the exception is printed and the request is still sent,
				// with no token, sign or data fields set.
				params.setToken(RequestHelper.access.getString("token"));
				params.setSign(RequestHelper.getCommonSign(params.getToken()));

				params.setAccessData(pageStatisticsCache);
				params.setFaqCase(faqStatisticsCache);
				params.setRobotCase(robotStatisticsCache);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The in-memory counts as this upload takes them: a success takes away only these, so
			// what is counted while the upload is on its way stays for the next one.
			final String pagesSent = pageStatisticsMap == null ? null : new JSONArray(pageStatisticsMap.values()).toString();
			final String faqsSent = CommonQuestionAdapter.faqStatisticsCacheMap == null ? null : new JSONArray(CommonQuestionAdapter.faqStatisticsCacheMap.values()).toString();
			final String robotSent = IntelligentRobortAdapter.robotStatisticsObj == null ? null : IntelligentRobortAdapter.robotStatisticsObj.toString();

			// The result is checked in onHandleResult. The caches and in-memory counts change only
			// when the server answers with status 0.
			HttpAsyncTask task = new HttpAsyncTask(context, RequestHelper.SERVER_URL + RequestHelper.ACCESSCOLLECT) {

				@Override
				protected void onHandleResult(JSONObject result) throws JSONException {
					YhSdkLog.getInstance().i("服务器返回信息："+result);
					// On any other status nothing is cleared, and the same caches are sent again
					// on the next call.
					if(result.getInt("status") == 0) {
						//将缓存统计数据置空（删除）
						LocalCacheTool.write(context,LocalCacheTool.CACHE_FAQSTATISTICS+RequestHelper.getUserInformation().getRoleId(), "");
						LocalCacheTool.write(context,LocalCacheTool.CACHE_ROBOTSTATISTICS+RequestHelper.getUserInformation().getRoleId(), "");
						LocalCacheTool.write(context,LocalCacheTool.CACHE_PAGESTATISTICS+RequestHelper.getUserInformation().getRoleId(), "");
						//将内存统计数据中已上报的部分去除（上报期间新增的计数保留）
						CommonQuestionAdapter.faqStatisticsCacheMap = countsSince(CommonQuestionAdapter.faqStatisticsCacheMap, faqsSent);
						IntelligentRobortAdapter.robotStatisticsObj = countsSince(IntelligentRobortAdapter.robotStatisticsObj, robotSent == null ? null : new JSONObject(robotSent));
						HomePageLayout.pageStatisticsMap = countsSince(HomePageLayout.pageStatisticsMap, pagesSent);

						// Sets the flag only after the caches are overwritten with empty strings
						// and the in-memory counts are reduced.
						success.put("success", true);
					}
				}
			};
			task.setTimeout(6000);
			// Each call starts a new cached thread pool to run the request.
			task.executeOnExecutor(Executors.newCachedThreadPool(),task.getRequestData(params));

			return success.get("success");
		}
		
		// Nothing was cached, so no request is made.
		return false;
	}

	/**
	 * The counts of one statistics entry made after sent (the entry as an upload took it, or
	 * null), or null when there are none. An "id" is kept as it is.
	 */
	private static JSONObject countsSince(JSONObject live, JSONObject sent) throws JSONException {
		// Example: live {"id": 3, "count": 5} and sent {"id": 3, "count": 3} give {"id": 3,
		// "count": 2}. If live still held 3, the count would be 0 and the result null. A key
		// missing from sent subtracts 0, and a null sent keeps every count.
		if (live == null) return null;
		JSONObject left = new JSONObject();
		boolean counted = false;
		for (Iterator<String> keys = live.keys(); keys.hasNext(); ) {
			String key = keys.next();
			boolean isId = "id".equals(key);
			// getInt throws for a value that is not a number, and the exception passes to the
			// caller.
			int count = live.getInt(key) - (isId || sent == null ? 0 : sent.optInt(key));
			left.put(key, count);
			// "id" never makes an entry count as non-empty. Only a positive remaining count does.
			counted |= !isId && count > 0;
		}
		return counted ? left : null;
	}

	/** The same for a statistics map by id; sent is the JSON array of its entries as an upload took them. */
	private static HashMap<Integer, JSONObject> countsSince(HashMap<Integer, JSONObject> live, String sent) throws JSONException {
		// Sent entries are matched to live ones by their "id". Live ids absent from the upload
		// keep all their counts.
		if (live == null) return null;
		HashMap<Integer, JSONObject> sentById = new HashMap<Integer, JSONObject>();
		// A null snapshot is read as an empty array. A sent entry without an "id" makes getInt
		// throw, and the exception passes to onHandleResult.
		JSONArray sentEntries = new JSONArray(sent == null ? "[]" : sent);
		for (int i = 0; i < sentEntries.length(); i++)
			sentById.put(sentEntries.getJSONObject(i).getInt("id"), sentEntries.getJSONObject(i));
		HashMap<Integer, JSONObject> left = new HashMap<Integer, JSONObject>();
		// Entries left with nothing to report are dropped rather than kept with zero counts.
		for (Integer id : live.keySet()) {
			JSONObject counts = countsSince(live.get(id), sentById.get(id));
			if (counts != null) left.put(id, counts);
		}
		// null instead of an empty map, matching the lazy creation in countPageStatistics.
		return left.isEmpty() ? null : left;
	}
}
