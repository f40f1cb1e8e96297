/*
 * Builds the screen where a user adds a text description and up to three screenshots to an
 * existing feedback, then posts them to the server. The constructor runs initViews, DrawUI and
 * regEvents in that order: views are created, laid out into a header and a body, and only then
 * given listeners. Screenshots arrive through the static onActivityResult, which reaches the
 * thumbnail row, add button, size settings and stream map through static fields. On submit, the
 * text and the captureMap streams go to a request. On a success status, the local feedback list
 * gets two new entries, is cached, and the page is left.
 */
package com.yh.cs.sdk.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.cs.sdk.activity.InitCustomerServiceViewActivity;
import com.yh.cs.sdk.bean.base.EditTextSetting;
import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.base.ViewTextSetting;
import com.yh.cs.sdk.bean.request.FeedbackBody;
import com.yh.cs.sdk.bean.request.FeedbackBodyDetails;
import com.yh.cs.sdk.bean.request.ServerRequestParams;
import com.yh.cs.sdk.common.BorderTextView;
import com.yh.cs.sdk.common.IUIBase;
import com.yh.cs.sdk.common.InputBoxTemplate;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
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

public class SupplementFeedbackLayout extends LinearLayout implements IUIBase {
    private LinearLayout header, body;
    private TextView titleOfHeader;
    private ImageView backBtnOfHeader, closeBtnOfHeader;

    /**
     * Static so the static onActivityResult can add thumbnails to it. Each new instance replaces
     * it in drawContentOfBox. Its child count is the only record of how many screenshots are
     * attached, and it drives the three-image limit.
     */
    static LinearLayout contentOfBox;
    static Button addPhotoBtn;

    /**
     * Reassigned by every constructor and read by the static onActivityResult to size thumbnails,
     * so it always reflects the most recently built layout.
     */
    private static SizeSetting sizeSetting;

    private YhSdkLog log = YhSdkLog.getInstance();

    /**
     * Only ever incremented, never reset here, so image keys stay distinct within the process
     * (image1, image2, ...), even across instances or after a thumbnail is removed.
     */
    private static int picSequence = 0;// 标记照片序号

    /**
     * Maps "imageN" keys to screenshot streams. It is recreated empty in drawPhotoPickerBody,
     * filled by onActivityResult, shared with getBtnListener, and handed to the upload task on
     * submit.
     */
    static Map<String, InputStream> captureMap;

    /**
     * Set to false after a successful supplement; FeedbackAdapter shows the "补充资料" entry while it
     * is true.
     */
    public static boolean isShowSupplementBtn = true;

    public SupplementFeedbackLayout(Context context) {
        this(context, null);
    }

    public SupplementFeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must be assigned before initViews and DrawUI, because every draw helper converts its
        // design units through sizeSetting.
        sizeSetting = new SizeSetting(context);

        // The order matters: DrawUI lays out the views initViews creates, and regEvents attaches
        // listeners to them, so either call running first would hit null fields.
        initViews();
        DrawUI();
        regEvents();
    }

    /**
     * 构造补充反馈的请求参数
     *
     * @param questionDescribe
     * @param token
     * @return
     */
    private ServerRequestParams buildSupplementReplyParams(
            String questionDescribe, String token) {
        ServerRequestParams params = new ServerRequestParams();
        params.setToken(token);
        // The signature is derived from the same token that is set on the request.
        params.setSign(RequestHelper.getCommonSign(token));
        // Type 5 is the same value this class uses for the "5_" cache prefix, the user detail
        // entry and getBtnListener.
        params.setType(Constants.TYPE_SUPPLEMENT_QUESTION);
        params.setAccount(RequestHelper.getUserInformation().getAccountId());
        params.setRoleName(RequestHelper.getUserInformation()
                .getRoleName());
        params.setPhone(RequestHelper.getUserInformation().getPhoneNumber());
        params.setModel(RequestHelper.getUserInformation().getModel());
        params.setVipLev(RequestHelper.getUserInformation().getVipLevel());
        // Attaches the supplement to the feedback id stored in shared preferences under
        // Constants.FEEDBACK_ID.
        params.setFeedBackId(SharedPreferenceTool.getString(getContext(),
                Constants.FEEDBACK_ID));
        params.setContent(questionDescribe);

        return params;
    }

    private void drawBackBtnOfHeader() {
        LayoutParams backBtnOfHeaderLps = new LayoutParams(
                sizeSetting.getHorizontalPX(304),
                sizeSetting.getVerticalPX(110));
        backBtnOfHeader.setLayoutParams(backBtnOfHeaderLps);
        // The 304-unit-wide view has 174 units of right padding, leaving 130 units on the left for
        // the icon, and 30 units top and bottom leave 50 of the 110-unit height.
        // drawCloseBtnOfHeader mirrors this on the right.
        backBtnOfHeader.setPadding(sizeSetting.getHorizontalPX(0),
                sizeSetting.getVerticalPX(30),
                sizeSetting.getHorizontalPX(174),
                sizeSetting.getVerticalPX(30));
        backBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_back"));
        header.addView(backBtnOfHeader);
    }

    private void drawBody() {
        body.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 makes the body take all vertical space left under the
        // header.
        LayoutParams bodyLps = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        bodyLps.weight = 1;
        bodyLps.setMargins(sizeSetting.getHorizontalPX(40),
                sizeSetting.getVerticalPX(64),
                sizeSetting.getHorizontalPX(40),
                sizeSetting.getVerticalPX(64));
        body.setLayoutParams(bodyLps);
        body.setBackgroundColor(Color.parseColor("#282c3d"));

        // 设置内容
        InputBoxTemplate questionDescribe = drawQuestionDescribe();
        body.addView(questionDescribe);
        // 上传截图
        LinearLayout photoPickerBody = drawPhotoPickerBody();
        body.addView(photoPickerBody);

        // The input template is passed in so the submit listener reads the current text at click
        // time rather than at build time.
        BorderTextView drawSubmitBtn = drawSubmitBtn(questionDescribe);
        // 提交
        body.addView(drawSubmitBtn);
    }

    private LinearLayout drawBoxOfPicker() {
        LinearLayout box = new LinearLayout(getContext());
        LayoutParams paramsOfBox = new LayoutParams(sizeSetting.getHorizontalPX(1164),
                sizeSetting.getVerticalPX(200));
        paramsOfBox.topMargin = sizeSetting.getVerticalPX(50);
        paramsOfBox.leftMargin = sizeSetting.getHorizontalPX(45);
        box.setLayoutParams(paramsOfBox);
        box.setBackgroundColor(Color.parseColor("#222635"));
        box.setOrientation(HORIZONTAL);
        // drawPhotoPickerBody must have created contentOfBox and addPhotoBtn before this runs, or
        // these addView calls receive null. The thumbnails sit to the left of the add button.
        box.addView(contentOfBox);
        box.addView(addPhotoBtn);
        return box;
    }

    private void drawBtnOfPicker() {
        addPhotoBtn = new Button(getContext());
        LayoutParams addPhotoBtnLps = new LayoutParams(sizeSetting.getHorizontalPX(144),
                sizeSetting.getVerticalPX(144));
        addPhotoBtnLps.setMargins(sizeSetting.getHorizontalPX(28),
                sizeSetting.getVerticalPX(28), 0,
                sizeSetting.getVerticalPX(28));
        addPhotoBtn.setLayoutParams(addPhotoBtnLps);
        addPhotoBtn.setBackground(NSdkTools.getImageDrawable("pending_upload_capture_button"));
        addPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count above 2 means three thumbnails are already shown, so a fourth pick is
                // refused with a toast. Otherwise the picker opens with request code 10265.
                if (contentOfBox.getChildCount() > 2) {
                    YhCSSdkToast.getInstance().show(getContext(), "只能添加三张截图");
                } else {
                    InitCustomerServiceViewActivity.openPhotoPicker(getContext(),
                            Constants.PHOTO_SUPPLEMENT_QUESTION);
                }
            }
        });
    }

    private void drawCloseBtnOfHeader() {
        LayoutParams closeBtnOfHeaderLps = new LayoutParams(
                sizeSetting.getHorizontalPX(304),
                sizeSetting.getVerticalPX(110));
        closeBtnOfHeader.setLayoutParams(closeBtnOfHeaderLps);
        closeBtnOfHeader.setPadding(sizeSetting.getHorizontalPX(174),
                sizeSetting.getVerticalPX(30),
                sizeSetting.getHorizontalPX(0),
                sizeSetting.getVerticalPX(30));
        closeBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_close"));
        header.addView(closeBtnOfHeader);
    }

    private void drawContentOfBox() {
        // A fresh container per instance, so thumbnails from an earlier screen are not carried
        // over, although the static field now points here.
        contentOfBox = new LinearLayout(getContext());
        LayoutParams contentOfBoxLps = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentOfBox.setOrientation(HORIZONTAL);
        contentOfBox.setLayoutParams(contentOfBoxLps);
    }

    private void drawHeader() {
        header.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams headerLps = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(headerLps);

        // 返回按钮
        drawBackBtnOfHeader();

        // title
        drawTitleOfHeader();

        // 关闭按钮
        drawCloseBtnOfHeader();
    }

    private EditTextSetting drawInputOfDes() {
        EditTextSetting inputOfDes = new EditTextSetting(0,
                LayoutParams.WRAP_CONTENT);
        inputOfDes.textColor = "#ffffff";
        inputOfDes.enable = true;
        inputOfDes.layoutWidth = sizeSetting.getHorizontalPX(1164);
        inputOfDes.layoutHigh = sizeSetting.getVerticalPX(329);
        inputOfDes.marginLeft = sizeSetting.getHorizontalPX(32);
        inputOfDes.marginTop = sizeSetting.getVerticalPX(40);
        inputOfDes.textSize = 48f;
        // The description input is capped at 200 characters.
        inputOfDes.maxInputLength = 200;

        return inputOfDes;
    }

    private LinearLayout drawPhotoPickerBody() {
        // Cleared for each new layout, so streams from a previous screen are not submitted with
        // this one.
        captureMap = new HashMap<String, InputStream>();
        LinearLayout pickerBody = new LinearLayout(getContext());
        pickerBody.setOrientation(HORIZONTAL);
        LayoutParams pickerBodyLps = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pickerBody.setLayoutParams(pickerBodyLps);

        // picker-capture按钮
        drawBtnOfPicker();

        // 内容box
        drawContentOfBox();

        // 上传截图
        TextView promOfPicker = drawPrompOfPicker();
        pickerBody.addView(promOfPicker);

        LinearLayout boxOfPicker = drawBoxOfPicker();
        pickerBody.addView(boxOfPicker);

        return pickerBody;
    }

    private ViewTextSetting drawPrompOfDes() {
        ViewTextSetting promOfDes = new ViewTextSetting(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        promOfDes.text = "问题描述：";
        promOfDes.enable = true;
        promOfDes.textColor = "#b4b7bf";
        promOfDes.marginLeft = sizeSetting.getHorizontalPX(40);
        promOfDes.marginTop = sizeSetting.getVerticalPX(76);
        promOfDes.textSize = 48f;
        return promOfDes;
    }

    private TextView drawPrompOfPicker() {
        TextView promOfPicker = new TextView(getContext());
        LayoutParams promOfPickerLps = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        promOfPickerLps.topMargin = sizeSetting.getVerticalPX(50);
        promOfPickerLps.leftMargin = sizeSetting.getHorizontalPX(40);
        promOfPicker.setLayoutParams(promOfPickerLps);
        promOfPicker.setText("上传截图：");
        promOfPicker.setTextColor(Color.parseColor("#b4b7bf"));
        promOfPicker.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));
        return promOfPicker;
    }

    private InputBoxTemplate drawQuestionDescribe() {
        // Combines the "问题描述：" prompt settings and the input settings into one template, with null
        // as the third argument.
        InputBoxTemplate questionDescribe = new InputBoxTemplate(getContext(),
                drawPrompOfDes(), null, drawInputOfDes());
        LayoutParams templateLps = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        questionDescribe.setLayoutParams(templateLps);

        return questionDescribe;
    }

    private BorderTextView drawSubmitBtn(final InputBoxTemplate questionDescribe) {
        BorderTextView submitBtn = new BorderTextView(getContext());
        LayoutParams paramsOfSubmitBtn = new LayoutParams(sizeSetting.getHorizontalPX(440),
                sizeSetting.getVerticalPX(120));
        paramsOfSubmitBtn.topMargin = sizeSetting.getVerticalPX(50);
        paramsOfSubmitBtn.bottomMargin = sizeSetting.getVerticalPX(40);
        paramsOfSubmitBtn.leftMargin = sizeSetting.getHorizontalPX(540);
        submitBtn.setLayoutParams(paramsOfSubmitBtn);
        submitBtn.setBorderColor("#6e8bdb");
        submitBtn.setTextColor(Color.parseColor("#6e8bdb"));
        submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                sizeSetting.getVerticalPX(50));
        submitBtn.setText("提交");
        submitBtn.setGravity(Gravity.CENTER);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String questionDescribeText = questionDescribe.getEditText()
                        .getText().toString();
                // isFastClick guards against repeated taps sending duplicate requests. An empty
                // description only shows a toast and an inline error on the field.
                if (!UITool.getInstance().isFastClick()) {
                    if (StringTool.isEmpty(questionDescribeText)) {
                        YhCSSdkToast.getInstance().show(v.getContext(), "请输入问题描述");
                        questionDescribe.getEditText().setError("请输入问题描述");
                    } else {
                        ServerRequestParams params = null;
                        try {
                            // The token is read from RequestHelper.access under "token". If that
                            // read throws JSONException, the stack trace is printed and params
                            // stays null when passed on.
                            params = buildSupplementReplyParams(
                                    questionDescribeText,
                                    RequestHelper.access.getString("token"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        supplementReply(params, questionDescribeText);
                    }
                }
            }
        });
        return submitBtn;
    }

    private void drawTitleOfHeader() {
        LayoutParams titleOfHeaderLps = new LayoutParams(sizeSetting.getHorizontalPX(1000),
                sizeSetting.getVerticalPX(110));
        titleOfHeader.setLayoutParams(titleOfHeaderLps);
        titleOfHeader.setText("补充资料");
        titleOfHeader.setTextColor(Color.WHITE);
        titleOfHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(60));
        titleOfHeader.setGravity(Gravity.CENTER);
        header.addView(titleOfHeader);
    }

    /**
     * Does not check requestCode: every RESULT_OK result is treated as a new screenshot. Example:
     * the first pick gives key image1, is cached as "5_image1", and is stored in captureMap as
     * image1. Its thumbnail is taken from the bitmap cache under "getBitmapFormUri" plus the key.
     * Any exception, including a null intent, is caught and logged.
     */
    public static void onActivityResult(final Activity activity, int requestCode,
                                        int resultCode, Intent intent) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                // Incremented before the stream is checked, so if bis is null and the method
                // returns, that sequence number is simply skipped.
                picSequence++;
                final String key = "image" + picSequence; // 图片的key
                Uri uri = intent.getData();

                ByteArrayInputStream bis = InitCustomerServiceViewActivity.getBitmapFormUri(
                        activity, uri, key);
                InitCustomerServiceViewActivity.addStreamToCache(
                        "5_" + key, bis);
                if (null == bis) {
                    YhSdkLog.getInstance().i("SupplementFeedbackLayout - onActivityResult ：bis 对象被回收！");
                    return;
                }
                // The map gets the stream read back from the cache under the "5_" key, not the
                // local bis reference.
                captureMap.put(key, InitCustomerServiceViewActivity
                        .getStreamByKey("5_" + key));
                YhSdkLog.getInstance().i("SupplementFeedbackLayout - captureMap.size:"
                        + captureMap.size());

                ImageView newCaptureOfUploaded = new ImageView(activity);
                LinearLayout.LayoutParams lps = new LayoutParams(
                        sizeSetting.getHorizontalPX(144), sizeSetting.getVerticalPX(144));
                lps.setMargins(sizeSetting.getHorizontalPX(28), sizeSetting.getVerticalPX(28),
                        0, sizeSetting.getVerticalPX(28));
                newCaptureOfUploaded.setLayoutParams(lps);
                newCaptureOfUploaded.setImageBitmap(InitCustomerServiceViewActivity
                        .getBitmapByKey("getBitmapFormUri" + key));
                // Each thumbnail gets its own dialog. Tapping the thumbnail hands the dialog, the
                // container, the add button, the map and this thumbnail's key to getBtnListener
                // with type 5.
                final android.app.AlertDialog dialog = new AlertDialog.Builder(activity)
                        .create();
                newCaptureOfUploaded.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InitCustomerServiceViewActivity.getBtnListener(dialog, activity, contentOfBox, v,
                                addPhotoBtn, captureMap, key, Constants.TYPE_SUPPLEMENT_QUESTION);
                    }
                });
                contentOfBox.addView(newCaptureOfUploaded);
                // After the third thumbnail the count is 3, so the add button is hidden. After the
                // first or second, it stays visible but switches to the uploaded_capture_button
                // image.
                if (contentOfBox.getChildCount() > 2) {
                    addPhotoBtn.setVisibility(View.GONE);
                } else {
                    addPhotoBtn.setBackground(NSdkTools.getImageDrawable("uploaded_capture_button"));
                }
                InitCustomerServiceViewActivity.checkBitmap();
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * 提交补充反馈
     */
    private void supplementReply(final HttpAsyncTask.HttpParams params, final String questionDescribeText) {
        // Posts to SERVER_URL plus "/feedBack/feedBackFollow". Only a response whose status field
        // is 0 has any effect here; other statuses are only logged.
        final HttpAsyncTask httpAsyncTask = new HttpAsyncTask(getContext(),
                RequestHelper.SERVER_URL + "/feedBack/feedBackFollow") {
            @Override
            protected void onHandleResult(JSONObject dataOfJsonObj)
                    throws JSONException {
                SupplementFeedbackLayout.this.log.i("服务器返回信息：" + dataOfJsonObj);
                if (dataOfJsonObj.getInt(Constants.RESPONSE_STATUS) == 0) {
                    // A new FeedbackLayout is built here so its feedback list can be updated and
                    // cached; it is never attached to the view tree in this class.
                    FeedbackLayout feedbackLayout = new FeedbackLayout(SupplementFeedbackLayout.this.getContext());
                    YhCSSdkToast.getInstance().show(SupplementFeedbackLayout.this.getContext(),
                            dataOfJsonObj.getString(Constants.RESPONSE_MSG));

                    // 更改反馈状态：未结束
                    PropertiesConfigTool.writeData(Constants.FINISHED_LAST_FEEDBACK
                            + RequestHelper.getUserInformation().getRoleId(), String.valueOf(false));

                    // The user's entry and the automatic reply share one timestamp. They are added
                    // in that order, so the question appears before the reply.
                    String createTime = DateUtil.formateDateTimeToString(new Date());
                    FeedbackBodyDetails lastDetails = new FeedbackBodyDetails(
                            FeedbackBody.USER,
                            createTime, questionDescribeText, Constants.TYPE_SUPPLEMENT_QUESTION);
                    FeedbackBodyDetails feedBackReceived = new FeedbackBodyDetails(
                            FeedbackBody.CUSTOMER_SERVICE,
                            createTime, "您的问题正在处理中，请耐心等待。", true);

                    updateFeedbackBodyDetailsList(feedbackLayout, lastDetails,
                            feedBackReceived);

                    FeedbackDetailsLayout.cacheFeedbackDetails(
                            SupplementFeedbackLayout.this.getContext(), feedbackLayout.getFeedbackList());
                    // Clears the flag and leaves the page only after the updated list has been
                    // cached.
                    isShowSupplementBtn = false;
                    // 返回
                    HomePageLayout.jumpOutPageWithStatis();
                }
            }
        };
        httpAsyncTask.setTimeout(6000);
        // The request parameters and the screenshot map both go to the task, so the images are
        // sent with the text. Each submission runs on a newly created cached thread pool.
        httpAsyncTask.setCaptureParam(params);
        httpAsyncTask.setCaptureMap(captureMap);
        httpAsyncTask.executeOnExecutor(
                Executors.newCachedThreadPool(),
                httpAsyncTask.getRequestData(params));
    }

    private void updateFeedbackBodyDetailsList(FeedbackLayout feedbackLayout,
                                               FeedbackBodyDetails lastDetails, FeedbackBodyDetails feedBackReceived) {
        // Updates the last FeedbackBody in place: it sets status 0, then appends the user entry
        // and the service entry. It requires getLastFeedbackBody to return a body, or the status
        // update fails.
        FeedbackBody lastFeedbackBody = feedbackLayout.getLastFeedbackBody();
        lastFeedbackBody.setFeedbackStatus(0);
        lastFeedbackBody.getFeedbackBodyDetailsList().add(lastDetails);
        lastFeedbackBody.getFeedbackBodyDetailsList().add(feedBackReceived);
    }

    @Override
    public void DrawUI() {
        // The header is added before the body, so it sits on top. Inside it, the back button, the
        // 1000-unit title and the close button sit left to right, 304 + 1000 + 304 = 1608 units
        // wide.
        this.setOrientation(LinearLayout.VERTICAL);

        drawHeader();

        this.addView(header);

        drawBody();

        this.addView(body);

        this.requestLayout();
    }

    @Override
    public void initViews() {
        // Only the header parts and the body container are created here. The input, the picker
        // views and the submit button are built later inside DrawUI.
        header = new LinearLayout(getContext());
        titleOfHeader = new TextView(getContext());
        backBtnOfHeader = new ImageView(getContext());
        closeBtnOfHeader = new ImageView(getContext());

        body = new LinearLayout(getContext());

    }

    @Override
    public void regEvents() {
        backBtnOfHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Leaves the page through jumpOutPageWithStatis, the same call used after a
                // successful submission, while the close button calls
                // InitCustomerServiceViewActivity.closeWindow.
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
