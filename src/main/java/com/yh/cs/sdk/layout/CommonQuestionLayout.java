/*
 * Builds a full-screen page listing the questions and answers of one FAQ entry passed in as JSON.
 * The constructor creates the child views, then DrawUI starts an asynchronous request for that
 * entry's questions using the session token and the entry's "id", and then lays out a header (back
 * button, title, close button) above a ListView. The ListView's adapter shares the commonQuestions
 * list, and the request callback fills that list and notifies the adapter, so the list stays empty
 * until the server answers. The back button leaves through HomePageLayout and the close button
 * closes the whole window.
 */
package com.yh.cs.sdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.cs.sdk.activity.InitCustomerServiceViewActivity;
import com.yh.cs.sdk.adapter.CommonQuestionAdapter;
import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.request.CommonQuestion;
import com.yh.cs.sdk.bean.request.ServerRequestParams;
import com.yh.cs.sdk.common.IUIBase;
import com.yh.cs.sdk.tool.HttpAsyncTask;
import com.yh.cs.sdk.tool.NSdkTools;
import com.yh.cs.sdk.tool.RequestHelper;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonQuestionLayout extends LinearLayout implements IUIBase {

    /**
     * Created in initViews, so every draw method needs initViews to have run first; its results
     * are used directly as pixel sizes, including the COMPLEX_UNIT_PX text size.
     */
    private SizeSetting sizeSetting;
    // 头部
    private LinearLayout header;
    private ImageView backBtnOfHeader;
    private ImageView closeBtnOfHeader;
    private TextView titleOfHeader;
    // 主体
    private ListView body;

    private CommonQuestionAdapter commonQuestionAdapter;
    /**
     * The adapter holds this same list, so adding items here and then calling notifyDataSetChanged
     * is what makes them appear; the field is never reassigned.
     */
    private List<CommonQuestion> commonQuestions;
    /**
     * Must contain "title", "id" and "link"; the getString, getInt and getBoolean calls on it
     * throw JSONException when a key is missing.
     */
    private JSONObject faq;

    private YhSdkLog log = YhSdkLog.getInstance();

    /**
     * Order matters: initViews creates the views and sizeSetting that DrawUI draws into, and
     * regEvents attaches listeners to buttons that must already exist.
     */
    public CommonQuestionLayout(Context context, JSONObject faq) {
        super(context);
        this.faq = faq;
        commonQuestions = new ArrayList<>();
        // Built before initViews so that drawBody can attach an existing adapter.
        commonQuestionAdapter = new CommonQuestionAdapter(commonQuestions, faq);

        initViews();
        DrawUI();
        regEvents();
    }

    /**
     * The sign is derived from the token alone through RequestHelper.getCommonSign; the id selects
     * which FAQ entry's questions the server returns.
     */
    private ServerRequestParams bulidCommonQuestionsRequestParam(String token, int id) {
        ServerRequestParams params = new ServerRequestParams();
        params.setToken(token);
        params.setSign(RequestHelper.getCommonSign(token));
        params.setId(id);
        return params;
    }

    private void drawBackBtnOfHeader() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeSetting.getHorizontalPX(304), sizeSetting.getVerticalPX(110));
        backBtnOfHeader.setLayoutParams(params);
        // With a width of 304, padding of 0 on the left and 174 on the right leaves a 130-wide
        // image area pinned to the left edge, and 30 + 30 of vertical padding leaves 50 of the 110
        // height; the close button mirrors this on the right.
        backBtnOfHeader.setPadding(sizeSetting.getHorizontalPX(0), sizeSetting.getVerticalPX(30), sizeSetting.getHorizontalPX(174), sizeSetting.getVerticalPX(30));
        backBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_back"));
        header.addView(backBtnOfHeader);
    }

    private void drawBody() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(sizeSetting.getHorizontalPX(64), sizeSetting.getVerticalPX(64), sizeSetting.getHorizontalPX(64), sizeSetting.getVerticalPX(20));
        body.setLayoutParams(params);
        // A transparent divider combined with a zero divider height removes the separators between
        // rows.
        body.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        body.setDividerHeight(0);
        body.setAdapter(commonQuestionAdapter);
        commonQuestionAdapter.notifyDataSetChanged();
    }

    private void drawCloseBtnOfHeader() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeSetting.getHorizontalPX(304), sizeSetting.getVerticalPX(110));
        closeBtnOfHeader.setLayoutParams(params);
        closeBtnOfHeader.setPadding(sizeSetting.getHorizontalPX(174), sizeSetting.getVerticalPX(30), sizeSetting.getHorizontalPX(0), sizeSetting.getVerticalPX(30));
        closeBtnOfHeader.setImageDrawable(NSdkTools.getImageDrawable("header_close"));
        header.addView(closeBtnOfHeader);
    }

    private void drawHeader() {
        header.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);

        drawBackBtnOfHeader();
        // If "title" is missing, only the title view is skipped, so the header then holds just the
        // back and close buttons.
        try {
            drawTitleOfHeader();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        drawCloseBtnOfHeader();
    }

    private void drawTitleOfHeader() throws JSONException {
        // 304 + 1000 + 304 makes up the full header row in the same scaled units as the two
        // buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeSetting.getHorizontalPX(1000), sizeSetting.getVerticalPX(110));
        titleOfHeader.setLayoutParams(params);
        //标题为 faq表记录中每个功能的目前字段
        titleOfHeader.setText(faq.getString("title"));
        titleOfHeader.setTextColor(Color.WHITE);
        titleOfHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(60));
        titleOfHeader.setGravity(Gravity.CENTER);
        header.addView(titleOfHeader);
    }

    private void getCommonQuestions(Context context, ServerRequestParams param) {
        HttpAsyncTask task = new HttpAsyncTask(context, RequestHelper.SERVER_URL + RequestHelper.FAQQA) {
            @Override
            protected void onHandleResult(JSONObject jo) throws JSONException {
                log.i("服务端返回信息：" + jo);

                // Only status 0 fills the list; any other status leaves it empty and shows no
                // error.
                if (0 == jo.getInt("status")) {
                    JSONArray result = jo.getJSONArray("result");
                    int size = result.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jobject = result.getJSONObject(i);
                        CommonQuestion commonQuestion = new CommonQuestion(jobject.getString("question"), jobject.getString("answer"));
                        // Only the last question gets the feedback button, plus the consult button
                        // when the entry's "link" is true; for 3 results that is index 2.
                        if (i == size - 1) {
                            //在全部的表中取出最后一条记录,并且在link字段为1的情况下，添加【接入服务】
                            commonQuestion.setShowFeedbackBtn(true);
                            if (faq.getBoolean("link")) {
                                commonQuestion.setShowConsultBtn(true);
                            }
                        }
                        commonQuestions.add(commonQuestion);
                    }
                    commonQuestionAdapter.notifyDataSetChanged();
                }
            }
        };
        // The request body is built from param by getRequestData, and the callback above handles
        // the JSON reply.
        task.setTimeout(6000);
        task.executeOnExecutor(Executors.newCachedThreadPool(), task.getRequestData(param));
    }

    @Override
    public void DrawUI() {
        try {
            // Any JSONException here, from a missing token or id, skips everything below, so
            // neither the header nor the body is added.
            ServerRequestParams param = bulidCommonQuestionsRequestParam(RequestHelper.access.getString("token"), faq.getInt("id"));
            getCommonQuestions(this.getContext(), param);

            this.setOrientation(LinearLayout.VERTICAL);
            this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            drawHeader();
            addView(header);
            drawBody();
            addView(body);

            requestLayout();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        sizeSetting = new SizeSetting(getContext());
        header = new LinearLayout(getContext());
        titleOfHeader = new TextView(getContext());
        backBtnOfHeader = new ImageView(getContext());
        closeBtnOfHeader = new ImageView(getContext());

        body = new ListView(getContext());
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
            public void onClick(View view) {
                InitCustomerServiceViewActivity.closeWindow();
            }
        });
    }
}
