/*
 * Builds the network diagnosis screen in code for an AlertDialog: a title bar, a summary row, a
 * row of item blocks and a start button, stacked in one vertical rootLayout. buildView, or init,
 * must run first because it supplies the context, application context, root layout and screen
 * scaler that every create method uses. Each create method stores the view it makes in a field, so
 * a later call replaces that reference. The package-private fields are shared with the listeners:
 * CloseClickListener clears rootLayout and the dialog, StartMonitorClickListener stores the engine
 * and task here, and MonitorResultCallback calls refreshResult.
 */
package com.yh.networksdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.networksdk.engine.MonitorEngine;
import com.yh.networksdk.entity.HomePageUIData;
import com.yh.networksdk.utils.BitmapUtils;
import com.yh.networksdk.utils.ScreenScaler;

import java.util.List;

@SuppressLint("NewApi")
public class NetworkDiagnosisView {
	// 记录点击时间撮
	private long lastClickTime = 0;
	// 文字颜色
	private String textColor = "";
	/**
	 * 最上面的标题布局
	 */
	private LinearLayout topBarLayout;
	/**
	 * logo图片
	 */
	private ImageView logoView;
	/**
	 * 关闭按钮
	 */
	private ImageView closeButton;
	/**
	 * 大标题和状态布局，包含两个个子View：StatusText、TitleText
	 */
	private LinearLayout titleBlockLayout;
	/**
	 * 状态Text
	 */
	private TextView statusText;
	/**
	 * 英文标题："NETWORK   DIAGNOSIS"
	 */
	private TextView titleText;
	
	/**
	 * Created anew in init. Its children are the title bar, the result layout and the footer, in
	 * that order, and refreshResult keeps that order when it replaces the last two.
	 */
	LinearLayout rootLayout;
	/**
	 * 底部按钮布局，包括 StartButton
	 */
	private LinearLayout footerLayout;
	/**
	 * 监测结果布局：包含 SummaryLayout 和 ItemsLayout
	 */
	private LinearLayout resultLayout;
	/**
	 * 信号信息布局：包含SignalText，SignalIcon，LabelText，StatusIcon
	 */
	private LinearLayout summaryLayout;
	/**
	 * 信号文字：NetworkType
	 */
	private TextView signalText;
	/**
	 * 信号指示图片：依据监测数据显示不同信号
	 */
	private ImageView signalIcon;
	/**
	 * 信号描述文字
	 */
	private TextView labelText;
	/**
	 * 信号状态图标
	 */
	private ImageView statusIcon;
	/**
	 * 监测状态列表：色块，监测信息
	 */
	private LinearLayout itemsLayout;
	/**
	 * 开始监测按钮
	 */
	private ImageView startButton;
	/**
	 * Created in init; every size and margin in this class goes through scaleInt, so no view can
	 * be built before init runs.
	 */
	private ScreenScaler screenScaler;
	/**
	 * Application context set in init and handed to BitmapUtils.getDrawable for images, while
	 * context is used to construct the views and the progress dialog.
	 */
	private Context appContext;

	Context context;
	/**
	 * Set to null by CloseClickListener after it cancels the dialog, so any later reader must
	 * handle null.
	 */
	public AlertDialog dialog;

	/**
	 * Replaced on every accepted start click, so MonitorCancelListener always cancels through the
	 * engine from the most recent click.
	 */
	MonitorEngine monitorEngine;

	MonitorEngine.MonitorTask monitorTask;

	/**
	 * Horizontal row with the children in the order added, so the 1000-wide title block sits
	 * between the two 304-wide image views.
	 */
	private LinearLayout createTitleBar() {
		topBarLayout = new LinearLayout(context);
		topBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topBarLayout.setLayoutParams(topLayoutParams);
		topBarLayout.addView(createLogoView());
		topBarLayout.addView(createTitleBlockLayout());
		topBarLayout.addView(createCloseButton());
		return topBarLayout;
	}

	/**
	 * Builds one block for a delay item: a background image picked by the item color, the name
	 * placed 100 scaled units below the top, then the delay text at 60 instead of 40. The caller
	 * passes the layout params, so the first block can have its own left margin.
	 */
	private LinearLayout createItemView(HomePageUIData.DelayUIData result,
			LinearLayout.LayoutParams params) {
		String name = result.getName();
		String color = result.getColor();
		String delay = result.getDelay();
		LinearLayout linearLayout = new LinearLayout(context);
		setBackground(linearLayout, BitmapUtils.getDrawable(mapItemIcon(color),appContext, 2));
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		TextView text = new TextView(context);
		LinearLayout.LayoutParams textlayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textlayoutParams.topMargin = screenScaler.scaleInt(100);
		text.setLayoutParams(textlayoutParams);
		text.setText(name);
		// The color is set only when mapItemColor gives a non-empty string; otherwise the TextView
		// keeps its default. Color.parseColor throws on a string it cannot parse, so any mapped
		// value must be a valid color.
		if (!TextUtils.isEmpty(mapItemColor(color))) text.setTextColor(Color.parseColor(mapItemColor(color)));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleInt(40));
		text.setGravity(Gravity.CENTER);

		TextView itemStatusText = new TextView(context);
		itemStatusText.setText(delay);
		if (!TextUtils.isEmpty(mapItemColor(color))) itemStatusText.setTextColor(Color.parseColor(mapItemColor(color)));
		itemStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenScaler.scaleInt(60));
		itemStatusText.setGravity(Gravity.CENTER);

		linearLayout.addView(text);
		linearLayout.addView(itemStatusText);
		return linearLayout;
	}

	/**
	 * 监测结果布局 网络类型 信号强度信息 监测项目 状态信息
	 */
	private LinearLayout createResultView(HomePageUIData result) {
		// The height is fixed at 758 scaled units whatever the number of items.
		resultLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, screenScaler.scaleInt(758));
		resultLayout.setLayoutParams(layoutParams);
		resultLayout.setOrientation(LinearLayout.VERTICAL);
		resultLayout.addView(createSummaryLayout(result));
		// 没有监测项时不添加项目布局
		LinearLayout items = createItemsLayout(result);
		if (items != null) {
			resultLayout.addView(items);
		}
		return resultLayout;
	}

	private TextView createSignalText(String networkType) {
		signalText = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, screenScaler.scaleInt(75));
		layoutParams.topMargin = screenScaler.scaleInt(162);
		layoutParams.leftMargin = screenScaler.scaleInt(160);
		signalText.setPadding(0, 0, 0, 0);
		signalText.setLayoutParams(layoutParams);
		signalText.setText(networkType);
		// The color is applied only when textColor is non-empty; otherwise the TextView default
		// applies.
		if (!TextUtils.isEmpty(textColor)) signalText.setTextColor(Color.parseColor(textColor));
		signalText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenScaler.scaleInt(60));
		return signalText;
	}

	/**
	 * Appends the level to a fixed prefix to form the drawable key, e.g. level 3 gives "signal_3";
	 * the int from getSignalLevel is autoboxed to fit the Integer parameter.
	 */
	private String signalKey(Integer key) {
		return "signal_" + key;
	}

	/**
	 * 设置背景
	 */
	private void setBackground(View view, Drawable drawable) {
		// View.setBackground exists only from API 16, so older devices use setBackgroundDrawable;
		// the class-level @SuppressLint("NewApi") keeps lint from flagging the newer call.
		if(Build.VERSION.SDK_INT < 16){
			view.setBackgroundDrawable(drawable);
		}else{
			view.setBackground(drawable);
		}
	}

	/**
	 * Reserves 304 by 110 scaled units at the left of the title bar, with 174 units of right
	 * padding and 30 above and below.
	 */
	private ImageView createLogoView() {
		logoView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenScaler.scaleInt(304), screenScaler.scaleInt(110));
		logoView.setLayoutParams(layoutParams);
		logoView.setPadding(screenScaler.scaleInt(0),
				screenScaler.scaleInt(30), screenScaler.scaleInt(174),
				screenScaler.scaleInt(30));
		return logoView;
	}

	/**
	 * The background is loaded from BitmapUtils with the key built by signalKey, and the icon sits
	 * 178 units down, slightly lower than the 162 used by the two text views in the row.
	 */
	private ImageView createSignalIcon(String key) {
		signalIcon = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenScaler.scaleInt(204), screenScaler.scaleInt(64));
		layoutParams.topMargin = screenScaler.scaleInt(178);
		layoutParams.leftMargin = screenScaler.scaleInt(56);
		signalIcon.setLayoutParams(layoutParams);
		Drawable drawable = BitmapUtils.getDrawable(key,appContext, 3);
		setBackground(signalIcon, drawable);
		return signalIcon;
	}

	/**
	 * 信号信息布局：NetworkType 信号强度指示 信号描述文字 + StatusIcon(信号状态图标)
	 */
	private LinearLayout createSummaryLayout(HomePageUIData result) {
		summaryLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, screenScaler.scaleInt(258));
		summaryLayout.setLayoutParams(layoutParams);
		summaryLayout.setOrientation(LinearLayout.HORIZONTAL);
		String type = result.getNetworkType();
		int signalLevel = result.getSignalLevel();
		String status = result.getNetworkCondition();
		// The network type text is added only when the type is non-null; without it, the following
		// views move left by its width and 160-unit margin.
		if (null != type) {
			summaryLayout.addView(createSignalText(type));// NetworkType
		}
		// 信号强度
		summaryLayout.addView(createSignalIcon(this
				.signalKey(signalLevel)));
		// The label is always created with empty text; it still takes its 180-unit left margin in
		// the row.
		summaryLayout.addView(createLabelText(""));
		// 信号状态标签
		summaryLayout.addView(createStatusIcon(mapStatusIcon(status)));
		return summaryLayout;
	}

	/**
	 * 大标题和状态布局：StatusText + TitleText(NETWORK DIAGNOSIS)
	 */
	private LinearLayout createTitleBlockLayout() {
		// Vertical stack of the status text above the title text, 1000 by 110 scaled units.
		titleBlockLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenScaler.scaleInt(1000), screenScaler.scaleInt(110));
		titleBlockLayout.setLayoutParams(layoutParams);
		titleBlockLayout.setOrientation(LinearLayout.VERTICAL);
		titleBlockLayout.addView(createStatusText());
		titleBlockLayout.addView(createTitleText());
		return titleBlockLayout;
	}

	/**
	 * 监测项目布局：每个监测项一个色块，没有监测项时返回 null
	 */
	private LinearLayout createItemsLayout(HomePageUIData result) {
		itemsLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		itemsLayout.setLayoutParams(layoutParams);
		itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
		List<HomePageUIData.DelayUIData> delays = result.getDelayUIDatas();
		// With no items, null tells createResultView to leave out this row; the itemsLayout field
		// still points to the new layout made above.
		if (null == delays || delays.size() == 0) {
			return null;
		}
		int size = delays.size();
		String type = result.getNetworkType();
		// Two param objects are needed because the first block and the rest take different left
		// margins; a single shared one would give every block the same margin.
		LinearLayout.LayoutParams firstItemParams = new LinearLayout.LayoutParams(
				screenScaler.scaleInt(300), screenScaler.scaleInt(300));
		LinearLayout.LayoutParams otherItemParams = new LinearLayout.LayoutParams(
				screenScaler.scaleInt(300), screenScaler.scaleInt(300));
		// "WIFI" uses the smaller margins, 234 for the first block and 120 between blocks; any
		// other type, including null, uses 400 and 256. For example three non-WIFI items span
		// 400+300+256+300+256+300 = 1812 scaled units across the row.
		if (null != type && type.equals("WIFI")) {
			firstItemParams.topMargin = screenScaler.scaleInt(130);
			firstItemParams.leftMargin = screenScaler.scaleInt(234);

			otherItemParams.topMargin = screenScaler.scaleInt(130);
			otherItemParams.leftMargin = screenScaler.scaleInt(120);
		} else {
			firstItemParams.topMargin = screenScaler.scaleInt(130);
			firstItemParams.leftMargin = screenScaler.scaleInt(400);

			otherItemParams.topMargin = screenScaler.scaleInt(130);
			otherItemParams.leftMargin = screenScaler.scaleInt(256);
		}
		// Index 0 takes firstItemParams; every later block reuses the same otherItemParams object.
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				itemsLayout.addView(createItemView(delays.get(i), firstItemParams));
				continue;
			}
			itemsLayout
					.addView(createItemView(delays.get(i), otherItemParams));
		}
		return itemsLayout;
	}

	private TextView createLabelText(String string) {
		labelText = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = screenScaler.scaleInt(162);
		layoutParams.leftMargin = screenScaler.scaleInt(180);
		labelText.setLayoutParams(layoutParams);
		labelText.setText(string);
		if (!TextUtils.isEmpty(textColor)) labelText.setTextColor(Color.parseColor(textColor));
		labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenScaler.scaleInt(60));
		return labelText;
	}

	private ImageView createStatusIcon(String key) {
		statusIcon = new ImageView(context);
		LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(
				screenScaler.scaleInt(150), screenScaler.scaleInt(60));
		statusLayoutParams.topMargin = screenScaler.scaleInt(175);
		statusLayoutParams.leftMargin = screenScaler.scaleInt(56);
		statusIcon.setLayoutParams(statusLayoutParams);

		// A background is applied only for a non-null, non-blank key; otherwise the 150 by 60 view
		// stays empty but still holds its place in the row.
		if (null != key && !key.trim().equals("")) {
			Drawable drawable = BitmapUtils.getDrawable(key,appContext, 2);
			setBackground(statusIcon, drawable);
		}
		return statusIcon;

	}

	private TextView createStatusText() {
		statusText = new TextView(context);
		statusText.setText("");
		statusText.getPaint().setFakeBoldText(true);
		// This padding is in raw pixels, unlike the other sizes here, which go through scaleInt.
		statusText.setPadding(0, 6, 0, 0);
		statusText.setTextColor(Color.WHITE);
		statusText
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleInt(60));
		statusText.setGravity(Gravity.CENTER);
		return statusText;

	}

	/**
	 * Replaces only the result area and footer, leaving the title bar in place. The footer is
	 * removed too, so re-adding it after the new result keeps the button at the bottom.
	 * MonitorResultCallback calls this for a status of 100.
	 */
	void refreshResult(HomePageUIData result) {
		rootLayout.removeView(resultLayout);
		rootLayout.removeView(footerLayout);
		rootLayout.addView(createResultView(result));
		rootLayout.addView(createFooterLayout());
	}

	private TextView createTitleText() {
		titleText = new TextView(context);
		titleText.setText("NETWORK   DIAGNOSIS");
		titleText.getPaint().setFakeBoldText(true);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleInt(20));
		titleText.setTypeface(Typeface.SERIF);
		titleText.setGravity(Gravity.CENTER);
		return titleText;
	}

	/**
	 * Maps the network condition to a status icon key. Null or blank input and any status not
	 * listed give null, which createStatusIcon treats as no icon.
	 */
	private String mapStatusIcon(String status) {
		if (null == status || status.trim().equals("")) {
			return null;
		}
		if (status.equals("EXCELLENT")) {
			return "";
		}
		if (status.equals("COMMONLY")) {
			return "";
		}
		if (status.equals("")) {
			return "";
		}
		if (status.equals("UNDETECTED")) {
			return "";
		}
		return null;
	}

	private ImageView createCloseButton() {
		closeButton = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenScaler.scaleInt(304), screenScaler.scaleInt(110));
		closeButton.setLayoutParams(layoutParams);
		// The 200-unit left padding pushes the image toward the right end of its 304-unit box.
		closeButton.setPadding(screenScaler.scaleInt(200), screenScaler.scaleInt(20), screenScaler.scaleInt(0), screenScaler.scaleInt(20));

		// Unlike the other images, this one comes from getAssetDrawable and is set as the image,
		// not the background.
		closeButton.setImageDrawable(BitmapUtils
				.getAssetDrawable("header_close"));

		closeButton.setOnClickListener(new CloseClickListener(this));
		return closeButton;
	}

	/**
	 * Only the exact lowercase values gray, red and green are recognized; null, blank and anything
	 * else give null, which createItemView still passes as the key to BitmapUtils.getDrawable.
	 */
	private String mapItemIcon(String color) {
		if (null == color || color.trim().equals("")) {
			return null;
		}
		if (color.equals("gray")) {
			return "";
		} else if (color.equals("red")) {
			return "";
		} else if (color.equals("green")) {
			return "";
		} else {
			return null;
		}
	}

	private LinearLayout createFooterLayout() {
		footerLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, screenScaler.scaleInt(100));
		// The footer is the only child of rootLayout with a weight, so it takes any leftover
		// height beyond its 100-unit size.
		layoutParams.weight = 6.0f;
		footerLayout.setLayoutParams(layoutParams);
		footerLayout.addView(createStartButton());
		return footerLayout;
	}

	/**
	 * Same matching rules as mapItemIcon, but the result is used as the item text color, which
	 * createItemView checks with TextUtils.isEmpty before parsing.
	 */
	private String mapItemColor(String color) {
		if (null == color || color.trim().equals("")) {
			return null;
		}
		if (color.equals("gray")) {
			return "";
		} else if (color.equals("red")) {
			return "";
		} else if (color.equals("green")) {
			return "";
		} else {
			return null;
		}
	}

	private ImageView createStartButton() {
		startButton = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenScaler.scaleInt(444), screenScaler.scaleInt(144));
		// The margins are left 594, top 40, right 80, bottom 80, all scaled, around a 444 by 144
		// button.
		layoutParams.setMargins(screenScaler.scaleInt(594), screenScaler.scaleInt(40), screenScaler.scaleInt(80), screenScaler.scaleInt(80));
		startButton.setLayoutParams(layoutParams);
		Drawable drawable = BitmapUtils.getDrawable("start_monitor",appContext, 2);
		setBackground(startButton, drawable);
		startButton.setClickable(true);
		// Each tap goes through StartMonitorClickListener, which checks isClickTooFast before
		// starting a run.
		startButton.setOnClickListener(new StartMonitorClickListener(this));
		return startButton;
	}

	final ProgressDialog showProgressDialog() {

		ProgressDialog progressDialog = new ProgressDialog(context, 2);
		progressDialog.setMessage("");
		// The back key can cancel the dialog, which fires the MonitorCancelListener the caller
		// attaches; touches outside cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The window attributes are changed after show(): full opacity, no dimming behind,
		// centered, 700 by 280 scaled units. The shown dialog is returned so the caller can attach
		// listeners and the callback can dismiss it later.
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lPar = dialogWindow.getAttributes();
		lPar.alpha = 1f;
		lPar.dimAmount = 0.0f;
		lPar.gravity = Gravity.CENTER;


		lPar.width = screenScaler.scaleInt(700);// 宽度
		lPar.height = screenScaler.scaleInt(280);// 高度
		dialogWindow.setAttributes(lPar);

		return progressDialog;

	}

	/**
	 * Every call records the current time, even a rejected one, so a steady series of taps keeps
	 * being refused. Example: taps at 5000, 5800 and 6500 ms give intervals of 800 and 700, so
	 * both later taps are rejected, even though the last one comes 1500 ms after the only accepted
	 * tap. The first tap always passes, because lastClickTime starts at 0.
	 */
	final boolean isClickTooFast() {
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - lastClickTime;
		lastClickTime = currentTime;
		return interval < 1000;
	}

	public LinearLayout buildView(Context context, HomePageUIData result,
			AlertDialog dialog) {
		// init must come first: it makes rootLayout, the scaler and appContext, which every step
		// below uses. Each call therefore builds a new root, and the fields refer to the most
		// recent one.
		init(context, dialog);

		setBackground(rootLayout, BitmapUtils.getDrawable("", appContext, 3));

		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// The order here sets the vertical order on screen, which refreshResult relies on when it
		// adds the result and footer back at the end.
		rootLayout.addView(createTitleBar());
		rootLayout.addView(createResultView(result));
		rootLayout.addView(createFooterLayout());
		return rootLayout;
	}

	/**
	 * Can also be called on its own to rebind the context and dialog; it replaces rootLayout and
	 * screenScaler, so views made earlier are no longer tracked by the root field.
	 */
	public void init(Context context, AlertDialog dialog) {
		this.context = context;
		this.appContext=context.getApplicationContext();
		this.dialog = dialog;
		rootLayout = new LinearLayout(context);
		screenScaler = new ScreenScaler(context);
	}
}
