/*
 * Builds a recharge-problem feedback form as a vertical LinearLayout with these rows: recharge
 * time picked from a date-time dialog, amount and payment method side by side, a description, an
 * optional phone number, a strip of up to three screenshots, and a submit button. The constructor
 * creates bare views in initViews, and DrawUI then configures each one and adds it from top to
 * bottom. Screenshots arrive through the static onActivityResult, which works through static
 * fields (captureMap, contentOfBox, addPhotoBtn, sizeSetting) set by the most recently built
 * instance. Submitting validates the fields and sends ServerRequestParams together with
 * captureMap. A response with status 0 caches the feedback locally and then either closes the
 * window or opens the feedback history.
 */
package com.yh.cs.sdk.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.cs.sdk.R;
import com.yh.cs.sdk.activity.InitCustomerServiceViewActivity;
import com.yh.cs.sdk.bean.base.EditTextSetting;
import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.base.ViewTextSetting;
import com.yh.cs.sdk.bean.request.ServerRequestParams;
import com.yh.cs.sdk.common.BorderTextView;
import com.yh.cs.sdk.common.IUIBase;
import com.yh.cs.sdk.common.InputBoxTemplate;
import com.yh.cs.sdk.common.PopupDropdown;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.yh.cs.sdk.tool.CommonTool;
import com.yh.cs.sdk.tool.Constants;
import com.yh.cs.sdk.tool.DateTimePickDialogUtil;
import com.yh.cs.sdk.tool.DateUtil;
import com.yh.cs.sdk.tool.HttpAsyncTask;
import com.yh.cs.sdk.tool.NSdkTools;
import com.yh.cs.sdk.tool.PropertiesConfigTool;
import com.yh.cs.sdk.tool.RequestHelper;
import com.yh.cs.sdk.tool.SharedPreferenceTool;
import com.yh.cs.sdk.tool.StringTool;
import com.yh.cs.sdk.tool.UITool;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值异常反馈
 */
public class RechargeQuestionLayout extends LinearLayout implements IUIBase {
	/**
	 * Shared by every instance and by the static onActivityResult. buildBodyOfPicker replaces it
	 * with an empty map, so the most recently built layout holds the selected screenshots. Keys
	 * are "image" plus a sequence number that only grows.
	 */
	static Map<String, InputStream> captureMap;
	/**
	 * Static and never reset, so keys keep rising across every instance and every pick: image0,
	 * image1, and so on.
	 */
	private static int picSequence = 0;// 标记照片序号
	private LinearLayout box;
	/**
	 * Static so the static onActivityResult can append thumbnails; buildContentOfBox replaces it
	 * with a fresh layout each time a form is drawn.
	 */
	static LinearLayout contentOfBox;
	private LinearLayout bodyOfPicker;
	private TextView promp;
	/**
	 * Static for the same reason as contentOfBox. Its background switches between the pending and
	 * uploaded drawables, and it is hidden once three thumbnails are shown.
	 */
	static Button addPhotoBtn;	// 选择图片按钮
	/**
	 * One params object is set on all four InputBoxTemplate rows, so changing it here changes
	 * every row.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
	// ①充值时间
	private InputBoxTemplate rechargeTime;
	// ②充值金额
	private InputBoxTemplate rechargeMoney;
	// ③充值方式
	private LinearLayout rechargeType;
	/**
	 * A read-only EditText used as a selector. PopupDropdown receives it as its target, and its
	 * text is read as the payment method at submit time.
	 */
	private EditText rechargeTypeDropDown;
	private TextView rechargeTypeLabel;
	// ④问题描述
	private InputBoxTemplate questionDescribe;
	// ⑤联系电话
	private InputBoxTemplate phoneNumber;
	/**
	 * Static and replaced by each constructor; onActivityResult uses it to size thumbnails, so it
	 * converts for the latest layout's context.
	 */
	private static SizeSetting sizeSetting; // 尺寸转换类
	private BorderTextView submitBtn;
	/**
	 * Given in design units and converted through sizeSetting.getVerticalPX at every use, not
	 * taken as raw pixels.
	 */
	private float textSize = 48f;
	private YhSdkLog log = YhSdkLog.getInstance();
	public RechargeQuestionLayout(Context context) {
		this(context, null);
	}

	/**
	 * Order matters here. sizeSetting must exist before any build method runs, and initViews must
	 * run before DrawUI because the builders configure the instances it creates.
	 */
	public RechargeQuestionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		sizeSetting = new SizeSetting(context);
		initViews();
		DrawUI();
		regEvents();
	}

	/**
	 * Width 0 with weight 1 lets this column take whatever width the fixed-width amount field
	 * leaves in the shared row.
	 */
	private LinearLayout buildRechargeType() { // 充值方式_组装
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		rechargeType.setLayoutParams(layoutParams);
		rechargeType.addView(buildRechargeTypeLabel());
		rechargeType.addView(buildRechargeTypeDropDown());
		return rechargeType;
	}

	private EditText buildRechargeTypeDropDown() {
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = sizeSetting.getVerticalPX(40);
		layoutParams.leftMargin = sizeSetting.getHorizontalPX(32);
		layoutParams.rightMargin = sizeSetting.getHorizontalPX(40);
		rechargeTypeDropDown.setLayoutParams(layoutParams);
		rechargeTypeDropDown.setTextColor(Color.parseColor("#b4b7bf"));
		rechargeTypeDropDown.setBackground(CommonTool.drawRoundBackground(5, 5, "#40434d", "#222635"));
		rechargeTypeDropDown.setHint("请选择");
		rechargeTypeDropDown.setGravity(Gravity.CENTER);
		rechargeTypeDropDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(textSize));
		// 设置“充值方式”不可编辑
		rechargeTypeDropDown.setKeyListener(null);
		// setKeyListener(null) stops typing into the field, so a tap only opens a new
		// PopupDropdown built from a fresh list of types.
		rechargeTypeDropDown.setOnClickListener(new OnClickListener() { // 绑定点击事件
			PopupDropdown dropdown;

			@Override
			public void onClick(View v) {
				// 创建dropdown传入信息
				dropdown = new PopupDropdown(getContext(), getRechargeTypes(), LayoutParams.WRAP_CONTENT);
				// 显示dropdown
				dropdown.create(v, rechargeTypeDropDown);
			}
		});
		// Focus also opens the dropdown, which covers the first tap that only gains focus. When
		// QuestionTabsLayout.backfromOtherQuestion is true, a focus gain shows no popup and clears
		// the flag. Any focus loss also clears it.
		rechargeTypeDropDown.setOnFocusChangeListener(new OnFocusChangeListener() { // 绑定获取焦点事件
			PopupDropdown dropdown;

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 创建dropdown传入信息
				if (!QuestionTabsLayout.backfromOtherQuestion && hasFocus) {
					// A new PopupDropdown and list are built on every focus gain; nothing is kept
					// between openings.
					dropdown = new PopupDropdown(getContext(), getRechargeTypes(), LayoutParams.WRAP_CONTENT);
					// 显示dropdown
					dropdown.create(v, rechargeTypeDropDown);
				} else {
					QuestionTabsLayout.backfromOtherQuestion = false;
				}
			}
		});
		return rechargeTypeDropDown;
	}

	private TextView buildRechargeTypeLabel() {
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = sizeSetting.getVerticalPX(45);
		rechargeTypeLabel.setLayoutParams(layoutParams);
		rechargeTypeLabel.setText("充值方式：");
		rechargeTypeLabel.setTextColor(Color.parseColor("#b4b7bf"));
		rechargeTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(textSize));
		return rechargeTypeLabel;
	}

	/**
	 * Returns four entries in display order, each a JSONObject with the single key rechargeType.
	 * put with a non-null key and a String value does not throw, so the list always holds all
	 * four.
	 */
	private List<JSONObject> getRechargeTypes() {
		List<JSONObject> types = new ArrayList<>();
		try {
			JSONObject wechat = new JSONObject();
			wechat.put("rechargeType", "微信");
			JSONObject alipay = new JSONObject();
			alipay.put("rechargeType", "支付宝");
			JSONObject unionPay = new JSONObject();
			unionPay.put("rechargeType", "银联");
			JSONObject other = new JSONObject();
			other.put("rechargeType", "其它");
			types.add(wechat);
			types.add(alipay);
			types.add(unionPay);
			types.add(other);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return types;
	}

	/**
	 * layout1 keeps its own fixed width and layout2 fills the rest of the horizontal row through
	 * its weight.
	 */
	private LinearLayout combineTwoInputField(InputBoxTemplate layout1, LinearLayout layout2) { // 合并布局function
		LinearLayout combine = new LinearLayout(getContext());
		combine.setOrientation(LinearLayout.HORIZONTAL);
		combine.addView(layout1);
		combine.addView(layout2);
		return combine;
	}

	/**
	 * 144 by 144 design units with 28-unit margins, the same size and spacing onActivityResult
	 * gives each thumbnail, so images and button line up.
	 */
	private Button buildAddPhotoBtn() {
		LayoutParams layoutParams = new LinearLayout.LayoutParams(sizeSetting.getHorizontalPX(144),
				sizeSetting.getVerticalPX(144));
		layoutParams.setMargins(sizeSetting.getHorizontalPX(28), sizeSetting.getVerticalPX(28), 0,
				sizeSetting.getVerticalPX(28));
		addPhotoBtn.setLayoutParams(layoutParams);
		addPhotoBtn.setBackground(NSdkTools.getImageDrawable("pending_upload_capture_button"));
		addPhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only thumbnails live in contentOfBox, because the button sits in box. A count
				// above 2 therefore means three screenshots are already present.
				if (contentOfBox.getChildCount() > 2) {
					YhCSSdkToast.getInstance().show(getContext(), "只能添加三张截图");
				} else {
					InitCustomerServiceViewActivity.openPhotoPicker(getContext(), Constants.PHOTO_RECHARGE_QUESTION);
				}
			}
		});
		return addPhotoBtn;
	}

	/**
	 * contentOfBox is added before the button, so thumbnails appear to its left and push it right
	 * as they accumulate inside the fixed 1118-unit width.
	 */
	private LinearLayout buildBox() {
		LayoutParams layoutParams = new LinearLayout.LayoutParams(sizeSetting.getHorizontalPX(1118),
				sizeSetting.getVerticalPX(200));
		layoutParams.topMargin = sizeSetting.getVerticalPX(50);
		layoutParams.leftMargin = sizeSetting.getHorizontalPX(45);
		layoutParams.rightMargin = sizeSetting.getHorizontalPX(40);
		box.setLayoutParams(layoutParams);
		box.setBackgroundColor(Color.parseColor("#222635"));
		box.setOrientation(HORIZONTAL);
		box.addView(buildContentOfBox());
		box.addView(buildAddPhotoBtn());
		return box;
	}

	/**
	 * Replaces the instance made in initViews and updates the static reference, so later picker
	 * results go into this form's strip.
	 */
	private LinearLayout buildContentOfBox() {
		contentOfBox = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentOfBox.setOrientation(LinearLayout.HORIZONTAL);
		contentOfBox.setLayoutParams(layoutParams);
		return contentOfBox;
	}

	private TextView buildPromp() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = sizeSetting.getVerticalPX(50);
		layoutParams.leftMargin = sizeSetting.getHorizontalPX(40);
		promp.setLayoutParams(layoutParams);
		promp.setText("上传截图：");
		promp.setTextColor(Color.parseColor("#b4b7bf"));
		promp.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));
		return promp;
	}

	/**
	 * Resetting captureMap here means drawing a new form discards screenshots chosen for any
	 * earlier one. It must run before onActivityResult adds entries.
	 */
	private LinearLayout buildBodyOfPicker(){
		captureMap = new HashMap<>();	// 重置图片map
		bodyOfPicker = new LinearLayout(getContext());
		bodyOfPicker.setOrientation(HORIZONTAL);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bodyOfPicker.setLayoutParams(layoutParams);
		bodyOfPicker.addView(buildPromp());
		bodyOfPicker.addView(buildBox());
		return bodyOfPicker;
	}

	@SuppressLint("SimpleDateFormat")
	private InputBoxTemplate buildRechargeTime() { // 充值时间_组装
		// Created here rather than in initViews. The shared WRAP_CONTENT params then wrap the
		// label and field built from the two settings.
		rechargeTime = new InputBoxTemplate(getContext(), getpreOfRechargeTime(), null, getEditOfRechargeTime());
		rechargeTime.setLayoutParams(layoutParams);
		// 设置“充值时间”不可编辑
		rechargeTime.getEditText().setKeyListener(null);
		// 绑定点击事件
		// ①获取焦点事件
		rechargeTime.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Seeds the picker with the current time in a four-digit-year, unpadded month and
				// day, 24-hour pattern. The picker receives the EditText, which is where the
				// chosen value appears.
				if (hasFocus) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm");// 设置时间日期格式
					String nowDate = format.format(new Date());
					DateTimePickDialogUtil dialog = new DateTimePickDialogUtil(getContext(), nowDate);
					dialog.dateTimePicKDialog(rechargeTime.getEditText());
				}
			}
		});
		// ②点击事件
		rechargeTime.getEditText().setOnClickListener(new OnClickListener() {
			// Focus only fires once while the field stays focused, so later taps reach the picker
			// through this click listener.
			@Override
			public void onClick(View v) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm");// 设置时间日期格式
				String nowDate = format.format(new Date());
				DateTimePickDialogUtil dialog = new DateTimePickDialogUtil(getContext(), nowDate);
				dialog.dateTimePicKDialog(rechargeTime.getEditText());
			}
		});
		return rechargeTime;
	}

	private InputBoxTemplate buildRechargeMoney() { // 充值金额_组装
		rechargeMoney = new InputBoxTemplate(getContext(), getpreOfRechargeMoney(), null, getEditOfRechargeMoney());
		rechargeMoney.setLayoutParams(layoutParams);
		// 只允许输入数字和小数点
		rechargeMoney.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		// Set after setInputType, so this listener decides which characters are accepted: no sign,
		// but a decimal point. "12.50" is accepted and "-3" is not.
		rechargeMoney.getEditText().setKeyListener(new DigitsKeyListener(false, true));
		return rechargeMoney;
	}

	private InputBoxTemplate buildQuestionDescribe() { // 问题描述_组装
		questionDescribe = new InputBoxTemplate(getContext(), getpreOfQuestionDescribe(), null,
				getEditOfQuestionDescribe());
		questionDescribe.setLayoutParams(layoutParams);
		return questionDescribe;
	}

	private InputBoxTemplate buildPhoneNumber() { // 联系电话_组装
		phoneNumber = new InputBoxTemplate(getContext(), getpreOfPhoneNumber(), null, getEditOfPhoneNumber());
		phoneNumber.setLayoutParams(layoutParams);
		// 只允许输入数字和小数点
		phoneNumber.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		// Same digits-and-point filter as the amount. The real format check is
		// CommonTool.isPhoneNum at submit, and it runs only when the field is not empty.
		phoneNumber.getEditText().setKeyListener(new DigitsKeyListener(false, true));
		return phoneNumber;
	}

	/**
	 * Fixed 440 by 120 design units with a 540-unit left margin, which places the button near the
	 * middle of the form.
	 */
	private BorderTextView buildSubmitButton() {
		LayoutParams layoutParams = new LayoutParams(sizeSetting.getHorizontalPX(440), sizeSetting.getVerticalPX(120));
		layoutParams.topMargin = sizeSetting.getVerticalPX(50);
		layoutParams.bottomMargin = sizeSetting.getVerticalPX(40);
		layoutParams.leftMargin = sizeSetting.getHorizontalPX(540);
		submitBtn.setLayoutParams(layoutParams);
		// 设置边框颜色
		submitBtn.setBorderColor("#6e8bdb");
		submitBtn.setTextColor(Color.parseColor("#6e8bdb"));
		submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(50));
		submitBtn.setText("提交");
		submitBtn.setGravity(Gravity.CENTER);
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// All five values are read at click time, before the fast-click guard, so edits
				// made up to the tap are included.
				String rechargeTime = RechargeQuestionLayout.this.rechargeTime.getEditText().getText().toString();
				String rechargeMoney = RechargeQuestionLayout.this.rechargeMoney.getEditText().getText().toString();
				String phoneNumber = RechargeQuestionLayout.this.phoneNumber.getEditText().getText().toString();
				String rechargeType = RechargeQuestionLayout.this.rechargeTypeDropDown.getText().toString();
				String questionDescribe = RechargeQuestionLayout.this.questionDescribe.getEditText().getText()
						.toString();
				// isFastClick drops rapid repeat taps so one burst of taps sends at most one
				// request.
				if (!UITool.getInstance().isFastClick()) {
					// Checks run in a fixed order: time, payment type, amount, description, then
					// phone. The first failure shows a toast and stops. Amount, description and
					// phone failures also mark their field with setError, and an empty phone
					// passes.
					if (StringTool.isEmpty(rechargeTime)) {
						YhCSSdkToast.getInstance().show(view.getContext(), "请选择充值时间");
					} else if (StringTool.isEmpty(rechargeType)) {
						YhCSSdkToast.getInstance().show(view.getContext(), "请选择支付方式");
					} else if (StringTool.isEmpty(rechargeMoney)) {
						YhCSSdkToast.getInstance().show(view.getContext(), "请输入正确支付金额（元）");
						RechargeQuestionLayout.this.rechargeMoney.getEditText().setError("请输入正确支付金额（元）");
					} else if (StringTool.isEmpty(questionDescribe)) {
						YhCSSdkToast.getInstance().show(view.getContext(), "请输入问题描述");
						RechargeQuestionLayout.this.questionDescribe.getEditText().setError("请输入问题描述");
					} else if (!StringTool.isEmpty(phoneNumber) && !CommonTool.isPhoneNum(phoneNumber)) {
						YhCSSdkToast.getInstance().show(view.getContext(), "电话号码格式有误");
						RechargeQuestionLayout.this.phoneNumber.getEditText().setError("电话号码格式有误");
					} else {
						// 提交内容
						try {
							// getString throws JSONException when the token key is missing; the
							// catch prints the trace and sends nothing.
							feedBackAdd(buildFeedBackAddParams(RequestHelper.access.getString("token"), rechargeTime,
									rechargeMoney, phoneNumber, rechargeType, questionDescribe));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		return submitBtn;
	}

	/**
	 * The sign is derived from the token, and the account, role, phone, model and VIP level come
	 * from RequestHelper's user information. content is a JSON object string with five keys in
	 * fixed order. JSONObject.quote escapes each value, so a description like He said "hi" is
	 * stored as "He said \"hi\"", which keeps the object parseable.
	 */
	private ServerRequestParams buildFeedBackAddParams(String token, String rechargeTime, String rechargeMoney,
			String phoneNumber, String rechargeType, String questionDescribe) {
		ServerRequestParams params = new ServerRequestParams();
		params.setToken(token);
		params.setSign(RequestHelper.getCommonSign(token));
		params.setType(Constants.TYPE_RECHARGE_QUESTION);
		params.setAccount(RequestHelper.getUserInformation().getAccountId());
		params.setRoleName(RequestHelper.getUserInformation().getRoleName());
		params.setPhone(RequestHelper.getUserInformation().getPhoneNumber());
		params.setModel(RequestHelper.getUserInformation().getModel());
		params.setVipLev(RequestHelper.getUserInformation().getVipLevel());
		// 输入值需转义，以保证生成合法的JSON
		params.setContent("{\"充值时间\":" + JSONObject.quote(rechargeTime) + ",\"充值金额\":" + JSONObject.quote(rechargeMoney)
				+ ",\"充值方式\":" + JSONObject.quote(rechargeType) + ",\"联系电话\":" + JSONObject.quote(phoneNumber)
				+ ",\"问题描述\":" + JSONObject.quote(questionDescribe) + "}");
		return params;
	}

	/**
	 * Every label shares a 40-unit left and 70-unit top margin; only the text differs.
	 */
	private ViewTextSetting getpreOfRechargeTime() {
		ViewTextSetting setting = initViewTextSetting();
		setting.text = "充值时间：";
		setting.marginLeft = sizeSetting.getHorizontalPX(40);
		setting.marginTop = sizeSetting.getVerticalPX(70);
		setting.textSize = textSize;
		return setting;
	}

	private EditTextSetting getEditOfRechargeTime() {
		EditTextSetting setting = initEditTextSetting();
		// Full-width field of 1164 units, while the amount field is 440 wide because it shares its
		// row with the payment type.
		setting.layoutWidth = sizeSetting.getHorizontalPX(1164);
		setting.layoutHigh = sizeSetting.getVerticalPX(112);

		setting.marginTop = sizeSetting.getVerticalPX(40);
		setting.marginLeft = sizeSetting.getHorizontalPX(32);
		setting.marginRight = sizeSetting.getHorizontalPX(40);

		setting.textSize = textSize;

		// Twenty characters is enough for the picker's formatted value.
		setting.maxInputLength = 20;
		return setting;
	}

	private ViewTextSetting getpreOfRechargeMoney() {
		ViewTextSetting setting = initViewTextSetting();
		setting.text = "充值金额：";
		setting.marginLeft = sizeSetting.getHorizontalPX(40);
		setting.marginTop = sizeSetting.getVerticalPX(70);
		setting.textSize = textSize;
		return setting;
	}

	private EditTextSetting getEditOfRechargeMoney() {
		EditTextSetting setting = initEditTextSetting();
		setting.layoutWidth = sizeSetting.getHorizontalPX(440);
		setting.layoutHigh = sizeSetting.getVerticalPX(112);

		setting.marginTop = sizeSetting.getVerticalPX(40);
		setting.marginLeft = sizeSetting.getHorizontalPX(32);
		setting.textSize = textSize;
		// Ten characters bound the amount string.
		setting.maxInputLength = 10;
		return setting;
	}

	private ViewTextSetting getpreOfQuestionDescribe() {
		ViewTextSetting setting = initViewTextSetting();
		setting.text = "说        明：";
		setting.marginLeft = sizeSetting.getHorizontalPX(40);
		setting.marginTop = sizeSetting.getVerticalPX(70);
		setting.textSize = textSize;
		return setting;
	}

	private EditTextSetting getEditOfQuestionDescribe() {
		EditTextSetting setting = initEditTextSetting();
		setting.layoutWidth = sizeSetting.getHorizontalPX(1164);
		setting.layoutHigh = sizeSetting.getVerticalPX(224);

		setting.marginTop = sizeSetting.getVerticalPX(40);
		setting.marginLeft = sizeSetting.getHorizontalPX(32);
		setting.marginRight = sizeSetting.getHorizontalPX(40);

		setting.textSize = textSize;

		// 设置最大输入字符2000
		setting.maxInputLength = 2000;
		// A missing or non-integer questionAnswersSwitch in RequestHelper.access leaves 0, which
		// shows the hint. Any other value leaves the hint as initEditTextSetting made it.
		int questionAnswersSwitch = 0;// 读取失败时按0处理
		try {
			questionAnswersSwitch = RequestHelper.access.getInt("questionAnswersSwitch");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (questionAnswersSwitch == 0) {
			setting.hint = "若您有需要，可返回复制您刚才的问题描述";
		}
		return setting;
	}

	private ViewTextSetting getpreOfPhoneNumber() {
		ViewTextSetting setting = initViewTextSetting();
		setting.text = "联系电话：";
		setting.marginLeft = sizeSetting.getHorizontalPX(40);
		setting.marginTop = sizeSetting.getVerticalPX(70);
		setting.textSize = textSize;
		return setting;
	}

	private EditTextSetting getEditOfPhoneNumber() {
		EditTextSetting setting = initEditTextSetting();
		setting.layoutWidth = sizeSetting.getHorizontalPX(1164);
		setting.layoutHigh = sizeSetting.getVerticalPX(112);

		setting.marginTop = sizeSetting.getVerticalPX(40);
		setting.marginLeft = sizeSetting.getHorizontalPX(32);
		setting.marginRight = sizeSetting.getHorizontalPX(40);

		setting.textSize = textSize;

		// 设置最大输入字符20
		setting.maxInputLength = 20;
		// The phone field is set to have no hint.
		setting.hint = null;
		return setting;
	}

	private ViewTextSetting initViewTextSetting() {
		// Labels wrap their width and match the row height, and all use the same light grey text.
		ViewTextSetting setting = new ViewTextSetting(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		setting.enable = true;
		setting.textColor = "#b4b7bf";
		return setting;
	}

	private EditTextSetting initEditTextSetting() {
		// Width 0 is only a starting value; each getEditOf method sets its own layoutWidth.
		EditTextSetting setting = new EditTextSetting(0, LayoutParams.WRAP_CONTENT);

		setting.textColor = "#ffffff";
		setting.enable = true;
		return setting;
	}

	/**
	 * Called from outside with the picker's result; requestCode is not read. Any result other than
	 * RESULT_OK leaves the form unchanged.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// 用户没有进行有效的设置操作，返回
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else {
			try {
				// The key comes from a sequence that only grows, so a key stays unique after a delete.
				String bitmapKey = "image" + picSequence++;// 产生bitmap的key
				// The stream is cached under "3_" plus the key. captureMap later takes the stream
				// read back from that cache entry, and the thumbnail bitmap is read under
				// "getBitmapFormUri" plus the key.
				ByteArrayInputStream bis = InitCustomerServiceViewActivity.getBitmapFormUri(activity, data.getData(),bitmapKey);
				InitCustomerServiceViewActivity.addStreamToCache("3_" + bitmapKey, bis);
				// A null stream is logged and the method returns, so neither a thumbnail nor a map
				// entry is added.
				if(bis == null){
					YhSdkLog.getInstance().i("RechargeQuestionLayout - onActivityResult ：bis 对象被回收！");
					return;
				}
				captureMap.put(bitmapKey, InitCustomerServiceViewActivity.getStreamByKey("3_" + bitmapKey));// 加入captureMap
				ImageView imageView = new ImageView(activity);
				LayoutParams layoutParams = new LinearLayout.LayoutParams(sizeSetting.getHorizontalPX(144),
						sizeSetting.getVerticalPX(144));
				layoutParams.setMargins(sizeSetting.getHorizontalPX(28), sizeSetting.getVerticalPX(28), 0,
						sizeSetting.getVerticalPX(28));
				imageView.setLayoutParams(layoutParams);
				imageView.setImageBitmap(InitCustomerServiceViewActivity.getBitmapByKey("getBitmapFormUri" + bitmapKey));
				// One dialog per thumbnail, created up front and reused on every tap; setView
				// replaces its contents each time.
				final AlertDialog dialog = new AlertDialog.Builder(activity).create();
				imageView.setOnClickListener(new OnClickListener() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onClick(View view) {
						LayoutInflater inflater = LayoutInflater.from(activity);
						View deleteView = inflater.inflate(R.layout.dialog_feedback_delete, null);
						TextView textView = deleteView.findViewById(R.id.dialogTitle);
						textView.setText(" 您确认要删除截图吗？");
						deleteView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.cancel();
							}
						});
						deleteView.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Removal from the map, the strip and the cache happens together.
								// The button state then follows the map size: deleting one of
								// three screenshots leaves 2, so the button shows again with the
								// pending drawable.
								captureMap.remove(bitmapKey);
								contentOfBox.removeView(imageView);
								InitCustomerServiceViewActivity.deleteFromCache(bitmapKey);
								int currentImgCount = captureMap.size();
								if (currentImgCount < 3) {
									addPhotoBtn.setBackground(NSdkTools.getImageDrawable("pending_upload_capture_button"));
									addPhotoBtn.setVisibility(View.VISIBLE);
								} else {
									addPhotoBtn.setVisibility(View.GONE);
								}
								dialog.cancel();
							}
						});
						dialog.setView(deleteView);
						dialog.show();
					}
				});
				// The thumbnail is added before the count check, so the check sees the new total.
				contentOfBox.addView(imageView);
				// 已满三张截图时隐藏添加按钮
				if (contentOfBox.getChildCount() > 2) {
					addPhotoBtn.setVisibility(GONE);
				} else {
					addPhotoBtn.setBackground(NSdkTools.getImageDrawable("uploaded_capture_button"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Exception", e.getMessage(), e);
			}
		}
	}

	/**
	 * 调用服务端反馈提交接口
	 */
	private void feedBackAdd(HttpAsyncTask.HttpParams httpParams) {
		// Builds the endpoint from RequestHelper.SERVER_URL; the anonymous HttpAsyncTask handles
		// the parsed response in onHandleResult.
		String url = RequestHelper.SERVER_URL + "/feedBack/feedBackAdd";
		HttpAsyncTask asyncTask = new HttpAsyncTask(getContext(), url) {
			@Override
			protected void onHandleResult(JSONObject jsonResult) throws JSONException {
				RechargeQuestionLayout.this.log.i("服务器返回信息：" + jsonResult);
				// Only status 0 is handled here. Any other status produces no toast and no
				// navigation from this form.
				int status = jsonResult.getInt(Constants.RESPONSE_STATUS);
				if (status == 0) {
					YhCSSdkToast.getInstance().show(RechargeQuestionLayout.this.getContext(), jsonResult.getString(Constants.RESPONSE_MSG));
					// 提交成功后更新缓存数据：
					String feedId = jsonResult.getString(Constants.RESPONSE_RESULT);
					// Marks the last feedback for this role as not finished and stores the new
					// feedback id in shared preferences.
					PropertiesConfigTool.writeData(Constants.FINISHED_LAST_FEEDBACK + RequestHelper.getUserInformation().getRoleId(), String.valueOf(false));
					SharedPreferenceTool.saveString(RechargeQuestionLayout.this.getContext(), Constants.FEEDBACK_ID, feedId);
					// 从输入框取值
					String rechargeTime = RechargeQuestionLayout.this.rechargeTime.getEditText().getText().toString();
					String rechargeMoney = RechargeQuestionLayout.this.rechargeMoney.getEditText().getText().toString();
					String rechargeType = RechargeQuestionLayout.this.rechargeTypeDropDown.getText().toString();
					String questionDescribe = RechargeQuestionLayout.this.questionDescribe.getEditText().getText().toString();
					// 缓存反馈列表数据
					String date = DateUtil.formateDateTimeToString(new Date());
					// The same timestamp is passed for both date arguments, so the cached entry
					// starts with equal dates.
					FeedbackLayout.cacheRechargeFeedbackBody(RechargeQuestionLayout.this.getContext(), RechargeQuestionLayout.this.questionDescribe.getEditText().getText().toString(),
							feedId, rechargeTime, rechargeMoney, rechargeType, questionDescribe, date, date, null, 0, true);
					// Constants.ISSHOWQUESTIONSUBMIT decides whether a successful submit closes
					// the whole window or opens the feedback history page.
					if (Constants.ISSHOWQUESTIONSUBMIT) InitCustomerServiceViewActivity.closeWindow();
					else HomePageLayout.jumpInFeedBackPageWithStatis(new FeedbackLayout(RechargeQuestionLayout.this.getContext()), Constants.PAGE_FEEDBACK_HISTORY); // 操作流统计
				}
			}
		};
		// Timeout of 6000, passed to HttpAsyncTask, which decides how it is applied.
		asyncTask.setTimeout(6000);
		asyncTask.setCaptureParam(httpParams);
		// The current captureMap goes with the request, so the screenshots in the strip at submit
		// time are sent with the form.
		asyncTask.setCaptureMap(captureMap);
		// Each submit creates a new cached thread pool and runs the request off the main thread
		// with the data from getRequestData.
		asyncTask.executeOnExecutor(
				Executors.newCachedThreadPool(),
				asyncTask.getRequestData(httpParams));
	}

	@Override
	public void DrawUI() {
		// setClipChildren(false) lets children draw beyond this layout's bounds. Rows are added
		// top to bottom in the order the calls below appear.
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#282c3d"));
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setClipChildren(false);
		addView(buildRechargeTime());
		addView(combineTwoInputField(buildRechargeMoney(), buildRechargeType()));
		addView(buildQuestionDescribe());
		addView(buildPhoneNumber());
		// Must stay after nothing else touches captureMap, because buildBodyOfPicker replaces it
		// with an empty map.
		addView(buildBodyOfPicker());
		addView(buildSubmitButton());
	}

	@Override
	public void initViews() {
		rechargeType = new LinearLayout(getContext());
		rechargeTypeLabel = new TextView(getContext());
		rechargeTypeDropDown = new EditText(getContext());
		bodyOfPicker = new LinearLayout(getContext());
		box = new LinearLayout(getContext());
		contentOfBox = new LinearLayout(getContext());
		promp = new TextView( getContext());
		addPhotoBtn = new Button(getContext());
		submitBtn = new BorderTextView(getContext());
	}

	/**
	 * Listeners are attached inside the build methods, so this method has no body.
	 */
	@Override
	public void regEvents() {

	}
}
