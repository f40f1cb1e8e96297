/*
 * Builds a customer-service form for general questions, with three fields: a category choice (game
 * consultation, optimization suggestion or report), an optional phone number and a required
 * question description. It also holds a strip of up to three screenshot thumbnails and a submit
 * button. The constructor creates the bare widgets in initViews, then DrawUI configures and stacks
 * them through the build helpers. Picked screenshots arrive through the static onActivityResult,
 * which writes into static fields that each new instance overwrites. Submitting validates the
 * input, builds ServerRequestParams and posts them with the captured image streams to the
 * feedBackAdd endpoint, then caches the new feedback and stores its id when the server answers
 * with status 0.
 */
package com.yh.cs.sdk.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yh.cs.sdk.activity.InitCustomerServiceViewActivity;
import com.yh.cs.sdk.bean.base.EditTextSetting;
import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.base.ViewTextSetting;
import com.yh.cs.sdk.bean.request.ServerRequestParams;
import com.yh.cs.sdk.common.BorderTextView;
import com.yh.cs.sdk.common.IUIBase;
import com.yh.cs.sdk.common.InputBoxTemplate;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.yh.cs.sdk.tool.CommonTool;
import com.yh.cs.sdk.tool.Constants;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherQuestionLayout extends LinearLayout implements IUIBase{
    /**
     * Static so the static onActivityResult can size thumbnails; every constructor replaces it
     * with one made from its own context.
     */
    private static SizeSetting sizeSetting;
    private RadioGroup consultTypeGroup;
    private RadioButton gameConsultBtn;
    private RadioButton reportBtn;
    private RadioButton suggestionBtn;
    private InputBoxTemplate phoneNumber;
    private InputBoxTemplate questionDescribe;
    private LinearLayout bodyOfPicker;
    private LinearLayout box;
    /**
     * Static so onActivityResult can append thumbnails; initViews reassigns it, so results always
     * land in the most recently built layout.
     */
    static LinearLayout contentOfBox;
    private TextView promp;
    /**
     * Static for the same reason as contentOfBox; onActivityResult hides it or swaps its
     * background depending on how many thumbnails exist.
     */
    static Button addPhotoBtn;
    private BorderTextView submitBtn;
    /**
     * One shared params instance is set on both input boxes, so changing it affects the phone and
     * description rows together.
     */
    private LinearLayout.LayoutParams layoutParams = new  LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    /**
     * Maps picture names such as image0 to their cached streams; recreated empty in
     * buildBodyOfPicker and handed to the upload task on submit.
     */
    static Map<String, InputStream> captureMap;
    /**
     * Value in design units; every use converts it with sizeSetting.getVerticalPX before applying
     * it as a pixel size.
     */
    private float textSize = 48;
    public OtherQuestionLayout(Context context) {
        this(context, null);
    }
    public OtherQuestionLayout(Context context, AttributeSet attrs) {
        // The order matters: sizeSetting must exist before DrawUI, and initViews must run first
        // because every build helper configures widgets it creates, which would otherwise be null.
        super(context, attrs);
        sizeSetting = new SizeSetting(getContext());
        initViews();
        DrawUI();
        regEvents();
    }
    /**
     * The icons need explicit bounds because setCompoundDrawables draws with the bounds it is
     * given, and without them they would have zero size. The same two Drawable instances are
     * shared by all three buttons.
     */
    private RadioGroup buildConsultTypeGroup() {
        Drawable selectedImg = NSdkTools.getImageDrawable("checkbox_checked");
        selectedImg.setBounds(0, 0, sizeSetting.getHorizontalPX(80), sizeSetting.getVerticalPX(80));
        Drawable unSelectedImg = NSdkTools.getImageDrawable("checkbox_uncheck");
        unSelectedImg.setBounds(0, 0, sizeSetting.getHorizontalPX(80), sizeSetting.getVerticalPX(80));
        final int selectedColor=Color.parseColor("#33ddff");
        final int unSelectedColor=Color.parseColor("#b4b7bf");
        consultTypeGroup.setOrientation(HORIZONTAL);
        RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.RIGHT;
        params.topMargin=sizeSetting.getVerticalPX(40);
        params.leftMargin=sizeSetting.getHorizontalPX(310);
        params.rightMargin=sizeSetting.getHorizontalPX(40);
        consultTypeGroup.setLayoutParams(params);
        // Children are added as game consultation, suggestion, report, so index 0 below is the
        // game consultation button.
        consultTypeGroup.addView(buildGameConsultBtn(selectedColor, unSelectedColor, selectedImg, unSelectedImg));
        consultTypeGroup.addView(buildSuggestionBtn(selectedColor, unSelectedColor, selectedImg, unSelectedImg));
        consultTypeGroup.addView(buildReportBtn(selectedColor, unSelectedColor, selectedImg, unSelectedImg));
        // Checking a button up front means the submit handler always has a checked button to read
        // its type tag from.
        RadioButton initSelectedBtn=(RadioButton) consultTypeGroup.getChildAt(0);
        initSelectedBtn.setChecked(true);
        return consultTypeGroup;
    }

    /**
     * The request code is only logged and never checked; any RESULT_OK result is treated as a
     * picked image, and other result codes are ignored. Any exception, including a null intent, is
     * caught and only logged.
     */
    public static void onActivityResult(final Activity context, int requestCode, int resultCode, Intent data) {
        Log.d("OtherQuestionLayout", "选择截图的返回请求码：========"+requestCode);
        if (resultCode == Activity.RESULT_OK) {
            try {
                // The name is derived from the current map size, so the first pick is image0, then
                // image1 and image2.
                final String picName = "image" + captureMap.size();
                // The stream is cached under the 6_ prefix, and the thumbnail bitmap is read back
                // below under the getBitmapFormUri prefix with the same picture name.
                ByteArrayInputStream bis  = InitCustomerServiceViewActivity.getBitmapFormUri(context, data.getData(), picName);
                InitCustomerServiceViewActivity.addStreamToCache("6_"+picName,bis);
                // A null stream only logs; nothing is added to the map or the strip, and the add
                // button keeps its state.
                if (bis == null) {
                        YhSdkLog.getInstance().i("OtherQuestionLayout - onActivityResult ：bis 对象被回收！");
                }else{
                    captureMap.put(picName, InitCustomerServiceViewActivity.getStreamByKey("6_"+picName));
                    final ImageView thumbnail=new ImageView(context);
                    // 144 by 144 design units with 28-unit margins, which matches the add button
                    // so thumbnails and button line up.
                    LinearLayout.LayoutParams imgViewParams=new LayoutParams(sizeSetting.getHorizontalPX(144),sizeSetting.getVerticalPX(144));
                    imgViewParams.setMargins(sizeSetting.getHorizontalPX(28), sizeSetting.getVerticalPX(28), 0, sizeSetting.getVerticalPX(28));
                    thumbnail.setLayoutParams(imgViewParams);
                    thumbnail.setImageBitmap(InitCustomerServiceViewActivity.getBitmapByKey("getBitmapFormUri"+picName));
                    // One dialog per thumbnail is created up front and reused; each click gives it
                    // a fresh ImageView showing the thumbnail's drawable.
                    final AlertDialog previewDialog = new AlertDialog.Builder(context).create();
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击缩略图时弹窗查看大图，点击大图关闭
                            ImageView preview = new ImageView(context);
                            preview.setImageDrawable(thumbnail.getDrawable());
                            preview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    previewDialog.dismiss();
                                }
                            });
                            previewDialog.setView(preview);
                            previewDialog.show();
                        }
                    });
                    contentOfBox.addView(thumbnail);
                    // 已满三张截图时隐藏添加按钮
                    if (contentOfBox.getChildCount() > 2) {
                        addPhotoBtn.setVisibility(View.GONE);
                    }else
                        addPhotoBtn.setBackground(NSdkTools.getImageDrawable("uploaded_capture_button"));
                }
            }
            catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
            }
        }

    }

    /**
     * Each call creates a new task and a new cached thread pool. Only status 0 (success) and 102
     * are handled; any other status is silently ignored.
     */
    private void feedBackAdd(final HttpAsyncTask.HttpParams params) {

        final HttpAsyncTask feedBackAdd=new HttpAsyncTask(getContext(),RequestHelper.SERVER_URL+"/feedBack/feedBackAdd") {
            @Override
            protected void onHandleResult(JSONObject jsonFromServer) throws JSONException {
                YhSdkLog.getInstance().i("服务器返回信息："+jsonFromServer);
                if(jsonFromServer.getInt("status")==0){
                    YhCSSdkToast.getInstance().show(OtherQuestionLayout.this.getContext(), jsonFromServer.getString("msg"));
                    // On success the result field carries the new feedback id, which is stored in
                    // both properties and shared preferences below.
                    String feedBackId=jsonFromServer.getString(Constants.RESPONSE_RESULT);
                    // 标记当前角色的最后一条反馈未完成
                    PropertiesConfigTool.writeData(Constants.FINISHED_LAST_FEEDBACK+RequestHelper.getUserInformation().getRoleId(), String.valueOf(false));
                    //保存当前提交的反馈id
                    SharedPreferenceTool.saveString(OtherQuestionLayout.this.getContext(), Constants.FEEDBACK_ID,feedBackId);
                    // The cast holds because the only caller passes the object built by
                    // buildFeedBackAddParams.
                    ServerRequestParams request=(ServerRequestParams)params;
                    // The text is read when the response arrives, not when submit was pressed, so
                    // it reflects whatever the field holds at that moment.
                    String leaveMsg = questionDescribe.getEditText().getText().toString();
                    String currentTime=DateUtil.formateDateTimeToString(new Date());
                    // The description is passed twice, once as the body and once as leaveMsg, with
                    // the same timestamp for both time arguments.
                    FeedbackLayout.cacheOtherFeedbackBody(OtherQuestionLayout.this.getContext(), questionDescribe.getEditText().getText().toString(), request.getType(),feedBackId,leaveMsg,currentTime,currentTime,null,0,true);
                    // When ISSHOWQUESTIONSUBMIT is true the submit handler has already closed the
                    // window, so navigation to the history page and clearing the fields only
                    // happen in the false case.
                    if(!Constants.ISSHOWQUESTIONSUBMIT){
                        FeedbackLayout fbl = new FeedbackLayout(OtherQuestionLayout.this.getContext());
                        HomePageLayout.jumpInFeedBackPageWithStatis(fbl,Constants.PAGE_FEEDBACK_HISTORY);
                        //清空之前填的值
                        phoneNumber.getEditText().setText("");
                        questionDescribe.getEditText().setText("");
                    }
                }else if(102==jsonFromServer.getInt("status")){
                    // Status 102 hands the layout to CommonTool.checkFeedBackDialog instead of
                    // showing the server message.
                    CommonTool.checkFeedBackDialog(OtherQuestionLayout.this);
                }
            }
        };
        // The timeout, the params and the capture map must be set before executeOnExecutor starts
        // the request, so the screenshots travel with it.
        feedBackAdd.setTimeout(6000);
        feedBackAdd.setCaptureParam(params);
        feedBackAdd.setCaptureMap(captureMap);
        feedBackAdd.executeOnExecutor(Executors.newCachedThreadPool(), feedBackAdd.getRequestData(params));
    }
    /**
     * setPhone is called twice, and the second call overwrites the typed number with the stored
     * user phone, so the typed number reaches the server only inside the content JSON.
     */
    private ServerRequestParams buildFeedBackAddParams(String token, String phoneNumber, String question, RadioButton type){
        ServerRequestParams params = new ServerRequestParams();
        params.setToken(token);
        params.setPhone(phoneNumber);
        params.setSign(RequestHelper.getCommonSign(token));
        // A button without a tag falls back to TYPE_GAME_QUERY, and each of the three buttons is
        // tagged in its builder.
        params.setType(type.getTag()==null ? Constants.TYPE_GAME_QUERY : (int)type.getTag());
        params.setAccount(RequestHelper.getUserInformation().getAccountId());
        params.setRoleName(RequestHelper.getUserInformation().getRoleName());
        params.setPhone(RequestHelper.getUserInformation().getPhoneNumber());
        params.setModel(RequestHelper.getUserInformation().getModel());
        params.setVipLev(RequestHelper.getUserInformation().getVipLevel());
        // JSONObject.quote escapes and wraps each value. For example, phone 138 and question a"b
        // become {"联系电话":"138", "问题描述":"a\"b"}, and an empty phone becomes "".
        params.setContent("{\"联系电话\":"+JSONObject.quote(phoneNumber)+", \"问题描述\":"+JSONObject.quote(question)+"}");
        return params;
    }
    /**
     * Starts in the selected look (selected color and icon) because it is the button checked at
     * startup; the listener then swaps icon and color on every check change.
     */
    private RadioButton buildGameConsultBtn(final int selectedColor,final int unSelectedColor,final Drawable selectedImg, final Drawable unSelectedImg){
        RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight=1.0f;
        gameConsultBtn.setLayoutParams(params);
        gameConsultBtn.setText("游戏咨询");
        gameConsultBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(textSize));
        gameConsultBtn.setTextColor(selectedColor);
        gameConsultBtn.setTag(Constants.TYPE_GAME_QUERY);
        gameConsultBtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        gameConsultBtn.setCompoundDrawablePadding(sizeSetting.getHorizontalPX(24));
        gameConsultBtn.setCompoundDrawables(selectedImg,null,null,null);
        gameConsultBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buttonView.setCompoundDrawables(selectedImg,null,null,null);
                    //改变字体颜色
                    buttonView.setTextColor(selectedColor);
                }else {
                    buttonView.setCompoundDrawables(unSelectedImg,null,null,null);
                    buttonView.setTextColor(unSelectedColor);
                }
            }
        });
        return gameConsultBtn;
    }
    /**
     * Starts in the unselected look; its listener swaps icon and color the same way as the other
     * two buttons.
     */
    private RadioButton buildReportBtn(final int selectedColor,final int unSelectedColor,final Drawable selectedImg, final Drawable unSelectedImg){
        RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight=1.0f;
        reportBtn.setLayoutParams(params);
        reportBtn.setText("举报");
        reportBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(textSize));
        reportBtn.setTextColor(unSelectedColor);
        reportBtn.setTag(Constants.TYPE_REPORT_OFFENSE);
        reportBtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        reportBtn.setCompoundDrawablePadding(sizeSetting.getHorizontalPX(24));
        reportBtn.setCompoundDrawables(unSelectedImg,null,null,null);
        reportBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buttonView.setCompoundDrawables(selectedImg,null,null,null);
                    //改变字体颜色
                    buttonView.setTextColor(selectedColor);
                }else {
                    buttonView.setCompoundDrawables(unSelectedImg,null,null,null);
                    buttonView.setTextColor(unSelectedColor);
                }
            }
        });
        return reportBtn;
    }
    /**
     * Same construction as the report button, differing only in text and type tag.
     */
    private RadioButton buildSuggestionBtn(final int selectedColor,final int unSelectedColor,final Drawable selectedImg, final Drawable unSelectedImg){
        RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight=1.0f;
        suggestionBtn.setLayoutParams(params);
        suggestionBtn.setText("优化建议");
        suggestionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(textSize));
        suggestionBtn.setTextColor(unSelectedColor);
        suggestionBtn.setTag(Constants.TYPE_SUGGESTION);
        suggestionBtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        suggestionBtn.setCompoundDrawablePadding(sizeSetting.getHorizontalPX(24));
        suggestionBtn.setCompoundDrawables(unSelectedImg,null,null,null);
        suggestionBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buttonView.setCompoundDrawables(selectedImg, null, null, null);
                    buttonView.setTextColor(selectedColor);
                }else {
                    buttonView.setCompoundDrawables(unSelectedImg, null, null, null);
                    buttonView.setTextColor(unSelectedColor);
                }
            }
        });
        return suggestionBtn;
    }
    /**
     * Label for the phone row: 70 units of top margin and the shared grey text color from
     * initViewTextSetting.
     */
    private ViewTextSetting getpreOfPhoneNumber(){
        ViewTextSetting preOfPhoneNumber=initViewTextSetting();
        preOfPhoneNumber.text="手机号码：";
        preOfPhoneNumber.marginLeft=sizeSetting.getHorizontalPX(40);
        preOfPhoneNumber.marginTop=sizeSetting.getVerticalPX(70);
        preOfPhoneNumber.textSize=textSize;
        return preOfPhoneNumber;
    }
    /**
     * Single-line-height box, 1164 by 112 design units, capped at 20 characters.
     */
    private EditTextSetting getEditOfPhoneNumber(){
        EditTextSetting editOfPhoneNumber=initEditTextSetting();
        editOfPhoneNumber.layoutWidth=sizeSetting.getHorizontalPX(1164);
        editOfPhoneNumber.layoutHigh=sizeSetting.getVerticalPX(112);
        editOfPhoneNumber.marginTop=sizeSetting.getVerticalPX(40);
        editOfPhoneNumber.marginLeft=sizeSetting.getHorizontalPX(32);
        editOfPhoneNumber.marginRight=sizeSetting.getHorizontalPX(40);
        editOfPhoneNumber.textSize=textSize;
        editOfPhoneNumber.maxInputLength=20;
        return editOfPhoneNumber;
    }
    private InputBoxTemplate buildPhoneNumber(){
        phoneNumber=new InputBoxTemplate(getContext(), getpreOfPhoneNumber(), null, getEditOfPhoneNumber());
        phoneNumber.setLayoutParams(layoutParams);
        //只允许输入数字和小数点
        DigitsKeyListener digitsKeyListener=new DigitsKeyListener(false, true);
        phoneNumber.getEditText().setKeyListener(digitsKeyListener);
        return phoneNumber;
    }
    private ViewTextSetting getpreOfQuestionDescribe(){
        ViewTextSetting preOfQuestionDescribe=initViewTextSetting();
        preOfQuestionDescribe.text="问题描述：";
        preOfQuestionDescribe.marginLeft=sizeSetting.getHorizontalPX(40);
        preOfQuestionDescribe.marginTop=sizeSetting.getVerticalPX(70);
        preOfQuestionDescribe.textSize=textSize;
        return preOfQuestionDescribe;
    }
    /**
     * Twice the phone box height (224 units) and capped at 300 characters.
     */
    private EditTextSetting getEditOfQuestionDescribe(){
        EditTextSetting editOfQuestionDescribe=initEditTextSetting();
        editOfQuestionDescribe.layoutWidth=sizeSetting.getHorizontalPX(1164);
        editOfQuestionDescribe.layoutHigh=sizeSetting.getVerticalPX(224);
        editOfQuestionDescribe.marginTop=sizeSetting.getVerticalPX(40);
        editOfQuestionDescribe.marginLeft=sizeSetting.getHorizontalPX(32);
        editOfQuestionDescribe.marginRight=sizeSetting.getHorizontalPX(40);
        editOfQuestionDescribe.textSize=textSize;
        editOfQuestionDescribe.maxInputLength=300;
        // Stays 0 when the switch key is missing, because getInt throws JSONException, which is
        // printed. So the hint is shown when the switch is absent or 0 and hidden for any other
        // value.
        int onoff = 0;
        try {
            onoff = RequestHelper.access.getInt("questionAnswersSwitch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(onoff == 0 ){
            editOfQuestionDescribe.hint = "若您有需要，可返回复制您刚才的问题描述";
        }
        return editOfQuestionDescribe;
    }
    private InputBoxTemplate buildQuestionDescribe(){
        questionDescribe=new InputBoxTemplate(getContext(), getpreOfQuestionDescribe(), null, getEditOfQuestionDescribe());
        questionDescribe.setLayoutParams(layoutParams);
        return questionDescribe;
    }
    /**
     * Creating the map here empties the static captureMap for every new layout, dropping
     * screenshots held for any earlier instance.
     */
    private LinearLayout buildBodyOfPicker() {
        captureMap = new HashMap<String, InputStream>();
        bodyOfPicker.setOrientation(HORIZONTAL);
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bodyOfPicker.setLayoutParams(params);
        bodyOfPicker.addView(buildPromp());
        bodyOfPicker.addView(buildBox());

        return bodyOfPicker;
    }
    private TextView buildPromp(){
        LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin=sizeSetting.getVerticalPX(50);
        params.leftMargin=sizeSetting.getHorizontalPX(40);
        promp.setLayoutParams(params);
        promp.setText("上传截图：");
        promp.setTextColor(Color.parseColor("#b4b7bf"));
        promp.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));

        return  promp;
    }
    /**
     * The box is 1118 by 200 units. The thumbnail container is added before the add button, so new
     * thumbnails appear to the left of the button and push it right.
     */
    private LinearLayout buildBox(){
        LayoutParams params=new LayoutParams(sizeSetting.getHorizontalPX(1118), sizeSetting.getVerticalPX(200));
        params.topMargin=sizeSetting.getVerticalPX(50);
        params.leftMargin=sizeSetting.getHorizontalPX(45);
        params.rightMargin = sizeSetting.getHorizontalPX(40);
        box.setLayoutParams(params);
        box.setBackgroundColor(Color.parseColor("#222635"));
        box.setOrientation(HORIZONTAL);

        box.addView(buildContentOfBox());
        box.addView(buildAddPhotoBtn());

        return box;
    }
    private LinearLayout buildContentOfBox(){
        LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentOfBox.setOrientation(HORIZONTAL);
        contentOfBox.setLayoutParams(params);
        return  contentOfBox;
    }
    /**
     * Starts with the pending-upload image, which onActivityResult swaps once a picture has been
     * added.
     */
    private Button buildAddPhotoBtn(){
        LayoutParams params=new LayoutParams(sizeSetting.getHorizontalPX(144),sizeSetting.getVerticalPX(144));
        params.setMargins(sizeSetting.getHorizontalPX(28), sizeSetting.getVerticalPX(28), 0, sizeSetting.getVerticalPX(28));
        addPhotoBtn.setLayoutParams(params);
        addPhotoBtn.setBackground(NSdkTools.getImageDrawable("pending_upload_capture_button"));
        addPhotoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same three-picture limit as onActivityResult; the picker result comes back
                // through that static method with PHOTO_OTHER_QUESTION as the request code.
                if (contentOfBox.getChildCount() > 2) {
                    YhCSSdkToast.getInstance().show(getContext(),"只能添加三张截图");
                } else {
                    InitCustomerServiceViewActivity.openPhotoPicker(getContext(), Constants.PHOTO_OTHER_QUESTION);
                }
            }
        });
        return  addPhotoBtn;
    }
    private BorderTextView buildSubmitBtn(){
        LayoutParams params=new LayoutParams(sizeSetting.getHorizontalPX(440), sizeSetting.getVerticalPX(120));
        params.topMargin=sizeSetting.getVerticalPX(50);
        params.bottomMargin=sizeSetting.getVerticalPX(40);
        params.leftMargin=sizeSetting.getHorizontalPX(540);
        submitBtn.setLayoutParams(params);
        submitBtn.setBorderColor("#6e8bdb");
        submitBtn.setTextColor(Color.parseColor("#6e8bdb"));
        submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(50));
        submitBtn.setText("提交");
        submitBtn.setGravity(Gravity.CENTER);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the checked button by id; one is checked at startup and radio buttons
                // cannot be unchecked by tapping, so this finds the current category.
                RadioButton checkedBtn=consultTypeGroup.findViewById(consultTypeGroup.getCheckedRadioButtonId());
                String phone=phoneNumber.getEditText().getText().toString();
                String question=questionDescribe.getEditText().getText().toString();
                // Clicks that isFastClick reports as too quick are dropped without any message.
                if(!UITool.getInstance().isFastClick()){
                    // The description is required; the phone is optional but must pass isPhoneNum
                    // when non-empty. Each failure shows a toast and an inline error, and nothing
                    // is sent.
                    if(StringTool.isEmpty(question)){
                        YhCSSdkToast.getInstance().show(v.getContext(), "请输入问题描述");
                        questionDescribe.getEditText().setError("请输入问题描述");

                    }else if(!StringTool.isEmpty(phone) && !CommonTool.isPhoneNum(phone)){
                        YhCSSdkToast.getInstance().show(v.getContext(), "电话号码格式有误");
                        phoneNumber.getEditText().setError("电话号码格式有误");
                    }
                    else{

                        try {
                            // A missing token throws JSONException, which is only printed, so
                            // nothing is sent and the window stays open.
                            ServerRequestParams params=buildFeedBackAddParams(RequestHelper.access.getString("token"), phone,question, checkedBtn);
                            feedBackAdd(params);
                            // The window is closed right after the request starts, without waiting
                            // for the server's reply.
                            if(Constants.ISSHOWQUESTIONSUBMIT){
                                InitCustomerServiceViewActivity.closeWindow();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
        });
        return  submitBtn;
    }

    /**
     * Creates every widget the build helpers configure except the two input boxes, which
     * buildPhoneNumber and buildQuestionDescribe create themselves.
     */
    @Override
    public void initViews() {
        consultTypeGroup=new RadioGroup(getContext());
        gameConsultBtn=new RadioButton(getContext());
        reportBtn=new RadioButton(getContext());
        suggestionBtn=new RadioButton(getContext());
        bodyOfPicker=new LinearLayout(getContext());
        box=new LinearLayout(getContext());
        contentOfBox=new LinearLayout(getContext());
        promp=new TextView(getContext());
        addPhotoBtn=new Button(getContext());
        submitBtn=new BorderTextView(getContext());
    }

    /**
     * Left empty because each listener is attached inside the build helper that creates its
     * widget.
     */
    @Override
    public void regEvents() {
    }
    /**
     * The order of addView calls sets the vertical order: category row, phone, description,
     * screenshot strip, submit button.
     */
    @Override
    public void DrawUI() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#282c3d"));
        addView(buildConsultTypeGroup());
        addView(buildPhoneNumber());
        addView(buildQuestionDescribe());
        addView(buildBodyOfPicker());
        addView(buildSubmitBtn());

        requestLayout();
    }
    /**
     * Shared label defaults: wrap-content width, match-parent height, enabled, grey text; callers
     * then set text, margins and size.
     */
    private ViewTextSetting initViewTextSetting(){
        ViewTextSetting textSetting=new ViewTextSetting(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        textSetting.enable=true;
        textSetting.textColor="#b4b7bf";
        return textSetting;
    }
    /**
     * Starts with width 0 and white text; both input boxes overwrite layoutWidth with their own
     * design size.
     */
    private EditTextSetting initEditTextSetting(){
        EditTextSetting editSetting=new EditTextSetting(0, LayoutParams.WRAP_CONTENT);
        editSetting.textColor="#ffffff";
        editSetting.enable=true;
        return editSetting;
    }

}
