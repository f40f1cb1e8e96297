/*
 * Builds the customer-service main page as a LinearLayout and fills it once the server answers.
 * onCreate creates the container, then initAccessData signs the request parameters, sends them
 * through HttpAsyncTask, and reads a locally cached feedback history into a map. When the server
 * returns status 0, the callback stores the result in RequestHelper.access and rebuilds and caches
 * each feedback entry that is new or whose status changed. It then records whether any feedback is
 * still unanswered and adds either the home page or the question-tabs page. Static helpers share
 * two soft-reference caches: one for decoded screenshot bitmaps and one for compressed JPEG
 * streams. The static field me is set in onCreate and later read by closeWindow and
 * openPhotoPicker, so onCreate must run first.
 */
package com.yh.cs.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yh.cs.sdk.bean.request.FeedbackBody;
import com.yh.cs.sdk.bean.request.FeedbackBodyDetails;
import com.yh.cs.sdk.bean.request.ServerRequestParams;
import com.yh.cs.sdk.common.SDKInformation;
import com.yh.cs.sdk.layout.FeedbackLayout;
import com.yh.cs.sdk.layout.HomePageLayout;
import com.yh.cs.sdk.layout.QuestionTabsLayout;
import com.yh.cs.sdk.tool.CommonTool;
import com.yh.cs.sdk.tool.Constants;
import com.yh.cs.sdk.tool.HttpAsyncTask;
import com.yh.cs.sdk.tool.LocalCacheTool;
import com.yh.cs.sdk.tool.NSdkTools;
import com.yh.cs.sdk.tool.PropertiesConfigTool;
import com.yh.cs.sdk.tool.RequestHelper;
import com.yh.cs.sdk.tool.SharedPreferenceTool;
import com.prirotor.cs.sdk.utils.YhSdkLog;
import com.yh.cs.sdk.tool.easyphotopicker.EasyImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服主页面布局
 */
public class InitCustomerServiceViewActivity extends ActivityUI {
    /**
     * 自身引用
     */
    public static Activity me = null;
    /**
     * Holds decoded screenshot bitmaps under the key "getBitmapFormUri" + key. Values are soft
     * references, so the garbage collector may clear them under memory pressure, and
     * getBitmapByKey then returns null.
     */
    private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Holds compressed image streams under keys of the form type + "_" + key, which is the form
     * deleteFromCache uses to remove them.
     */
    public static Map<String, SoftReference<ByteArrayInputStream>> imageResultCache = new HashMap<String, SoftReference<ByteArrayInputStream>>();
    private YhSdkLog log = YhSdkLog.getInstance();
    /**
     * 主容器
     */
    private LinearLayout mainFrame;

    /**
     * Only logs the request code when it equals PHOTO_OTHER_QUESTION. Every other result is
     * ignored, and the Intent data is not read.
     */
    @Override
    public void onActivityResult(Activity me, int requestCode, int resultCode,
                                 Intent data) {
        if (requestCode == Constants.PHOTO_OTHER_QUESTION){
            Log.d("InitCustomerServiceViewActivity","选择截图的返回请求码：========"+requestCode);
        }

    }

    /**
     * 重写父类 实现初始化Activity 可以再此构建自己的UI
     *
     * @return
     */
    @Override
    public LinearLayout onCreate(final Activity me) {
        log.i("开始初始化dailog");
        // The static me is overwritten on every onCreate, so the static helpers always act on the
        // most recently created page's activity.
        this.me = me;
        mainFrame = new LinearLayout(me);

        //设置主页面背景图
        Drawable bgImage = NSdkTools.getImageDrawableWithZoom("main_frame_background");
        // The background is set before the request is sent, so the empty container is visible
        // while the server response is pending.
        mainFrame.setBackground(bgImage);

        //解析用户反馈记录，进行缓存处理
        HashMap<String, FeedbackBody> map = new HashMap<String, FeedbackBody>();

        //向服务器发送请求，初始化控件
        initAccessData(me, RequestHelper.getUserInformation().getGameId(), RequestHelper.getUserInformation().getChannelId(),
                RequestHelper.getUserInformation().getServerId(), RequestHelper.getUserInformation().getRoleId(), map);

        // The container is returned still empty; the page views are added later, inside the
        // asynchronous response callback in initAccessData.
        return mainFrame;
    }



    /**
     * 解析用户反馈记录
     * @param map
     * @param object
     */
    private void initHistoryFeedbackMap(HashMap<String, FeedbackBody> map, Object object){

        // Assumes the cached object is a list of FeedbackBody and keys each entry by its
        // feedbackId. With duplicate IDs, the later entry replaces the earlier one.
        for (FeedbackBody feedback : (ArrayList<FeedbackBody>)object){
            map.put(feedback.getFeedbackId(), feedback);
        }
    }

    /**
     * 构造向服务器发送的请求参数
     * @param acitvity
     * @param gameId
     * @param channelId
     * @param serverId
     * @param roleId
     * @param map
     * @return
     */
    private ServerRequestParams buildAccessParams(final Activity acitvity, int gameId, int channelId,
                                                  String serverId, String roleId, HashMap<String, FeedbackBody> map){
        // The cache key uses the role ID from RequestHelper's user information rather than the
        // roleId parameter. Both come from the same source in onCreate.
        Object obj = LocalCacheTool.read(acitvity, LocalCacheTool.CACHE_FEEDBACK+RequestHelper.getUserInformation().getRoleId());
        ServerRequestParams params = new ServerRequestParams();
        params.setGameId(gameId);
        params.setChannelId(channelId);
        params.setServerId(serverId);
        params.setRoleId(roleId);
        params.setSystemType(Constants.SYS_TYP_ANDROID);
        params.setIdfa(SDKInformation.getDeviceInfo().getImei());
        // The signature covers the same game, channel, server and role values set above, plus the
        // device IMEI that is also sent as idfa.
        String sign = RequestHelper.getAccessSign(gameId, channelId, serverId, roleId, SDKInformation.getDeviceInfo().getImei());
        params.setSign(sign);
        // A String result from the cache read is treated as "no local history". Any other object
        // is taken as the cached feedback list and loaded into map, which the server callback
        // later compares against.
        if (obj instanceof String){
            params.setHistory("false");
        }else{
            params.setHistory("true");
            initHistoryFeedbackMap(map, obj);
        }
        return params;
    }

    /**
     * 构造首页布局
     * @param mainFrame
     * @param activity
     * @return
     */
    private HomePageLayout buildHomePageLayout(LinearLayout mainFrame, Context activity){
        // Creates the home page with page index 0, sized to fill the main container.
        HomePageLayout homePageLayout = new HomePageLayout(mainFrame.getContext(), 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        homePageLayout.setLayoutParams(params);
        return homePageLayout;

    }

    /**
     * Creates the question-tabs page with Constants.OTHER_QUESTION, sized to fill the main
     * container. It is used as the first page when submit mode is on.
     */
    private QuestionTabsLayout buildQuestionTabsLayout(LinearLayout mainFrame, Context activity){
        QuestionTabsLayout questionTabsLayout = new QuestionTabsLayout(mainFrame.getContext(), Constants.OTHER_QUESTION);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        questionTabsLayout.setLayoutParams(params);
        return questionTabsLayout;

    }

    /**
     * Turns one non-recharge feedback record into a FeedbackBody. contents[0] is the original
     * question, and its "question" field is itself a JSON string holding the description. Each
     * later element adds a user follow-up and a customer-service reply, so three contents entries
     * yield four detail entries. An empty contents array, or a first "question" field that is not
     * valid JSON, throws JSONException.
     */
    private FeedbackBody buildOtherQuestion(final Activity acitvity, JSONArray contents, JSONObject feedback) throws JSONException {
        String question = "";
        String questionTime = "";
        String answer = "";
        String answerTime = "";
        JSONObject others = new JSONObject(contents.getJSONObject(0).getString("question"));
        question = others.optString("问题描述");
        questionTime = contents.getJSONObject(0).getString("questionTime");
        // A missing answer becomes the pending-processing message, and a missing answerTime falls
        // back to questionTime, so the body always has both values.
        answer = (contents.getJSONObject(0).has("answer")) ? contents.getJSONObject(0).getString("answer") : "您的问题正在处理中，请耐心等待。";
        answerTime = (contents.getJSONObject(0).has("answerTime")) ? contents.getJSONObject(0).getString("answerTime") : questionTime;
        String feedbackId = feedback.optString("feedbackId");
        // optString returns an empty string for a missing key, and parseInt then throws
        // NumberFormatException rather than JSONException.
        int status = Integer.parseInt(feedback.optString("status"));
        int feedbackType = Integer.parseInt(feedback.optString("type"));
        FeedbackBody feedbackBody = FeedbackLayout.cacheOtherFeedbackBody(acitvity, question, feedbackType, feedbackId, others.optString("问题描述"), questionTime, answerTime, answer, status, false);
        // Starts at 1 because element 0 was already used for the main question above.
        for (int i = 1; i < contents.length(); i++) {
            FeedbackBodyDetails followUp = new FeedbackBodyDetails(FeedbackBody.USER);
            followUp.setFeedbackDateTime(contents.getJSONObject(i).getString("questionTime"));
            followUp.setQuestionSummary(contents.getJSONObject(i).getString("question"));
            followUp.setFeedbackType(Constants.TYPE_SUPPLEMENT_QUESTION);
            FeedbackBodyDetails reply = new FeedbackBodyDetails(FeedbackBody.CUSTOMER_SERVICE);
            reply.setFeedbackDateTime(contents.getJSONObject(i).has("answerTime") ? contents.getJSONObject(i).getString("answerTime") : contents.getJSONObject(i).getString("questionTime"));
            reply.setAnswer((contents.getJSONObject(i).has("answer")) ? contents.getJSONObject(i).getString("answer") : "您的问题正在处理中，请耐心等待。");
            feedbackBody.getFeedbackBodyDetailsList().add(followUp);
            feedbackBody.getFeedbackBodyDetailsList().add(reply);

        }
        return feedbackBody;
    }


    /**
     * Same parsing as buildOtherQuestion, but it also passes the recharge time, amount and method
     * from the nested question JSON. The feedback type is not read, since the recharge cache call
     * takes no type argument.
     */
    private FeedbackBody buildRechargeQuestion(final Activity acitvity, JSONArray contents, JSONObject feedback) throws JSONException {
        String question = "";
        String questionTime = "";
        String answer = "";
        String answerTime = "";
        JSONObject recharges = new JSONObject(contents.getJSONObject(0).getString("question"));
        question = recharges.optString("问题描述");
        questionTime = contents.getJSONObject(0).getString("questionTime");
        answer = (contents.getJSONObject(0).has("answer")) ? contents.getJSONObject(0).getString("answer") : "您的问题正在处理中，请耐心等待。";
        answerTime = (contents.getJSONObject(0).has("answerTime")) ? contents.getJSONObject(0).getString("answerTime") : questionTime;
        String feedbackId = feedback.optString("feedbackId");
        int status = Integer.parseInt(feedback.optString("status"));
        // The description is passed twice: once from the nested object and once through the
        // question variable, which holds the same value.
        FeedbackBody feedbackBody = FeedbackLayout.cacheRechargeFeedbackBody(acitvity, recharges.optString("问题描述"), feedbackId, recharges.optString("充值时间"), recharges.optString("充值金额"),
                recharges.optString("充值方式"), question, questionTime, answerTime, answer, status, false);
        for (int i = 1; i < contents.length(); i++) {
            FeedbackBodyDetails followUp = new FeedbackBodyDetails(FeedbackBody.USER);
            followUp.setFeedbackDateTime(contents.getJSONObject(i).getString("questionTime"));
            followUp.setQuestionSummary(contents.getJSONObject(i).getString("question"));
            followUp.setFeedbackType(Constants.TYPE_SUPPLEMENT_QUESTION);
            FeedbackBodyDetails reply = new FeedbackBodyDetails(FeedbackBody.CUSTOMER_SERVICE);
            reply.setFeedbackDateTime(contents.getJSONObject(i).has("answerTime") ? contents.getJSONObject(i).getString("answerTime") : contents.getJSONObject(i).getString("questionTime"));
            reply.setAnswer((contents.getJSONObject(i).has("answer")) ? contents.getJSONObject(i).getString("answer") : "您的问题正在处理中，请耐心等待。");
            feedbackBody.getFeedbackBodyDetailsList().add(followUp);
            feedbackBody.getFeedbackBodyDetailsList().add(reply);

        }

        return feedbackBody;
    }



    private void initAccessData(final Activity acitvity, int gameId, int channelId,
                                String serverId, String roleId, HashMap<String, FeedbackBody> map) {
        // Parameters are built synchronously first, so map is already filled when the asynchronous
        // callback below reads it.
        ServerRequestParams params = buildAccessParams(acitvity, gameId, channelId, serverId, roleId, map);
        // The anonymous subclass supplies the response handling; onHandleResult receives the
        // server's parsed JSON reply.
        HttpAsyncTask task = new HttpAsyncTask(acitvity, RequestHelper.SERVER_URL + RequestHelper.ACCESS) {

            @Override
            protected void onHandleResult(JSONObject result) throws JSONException {
                YhSdkLog.getInstance().i("服务器返回信息：" + result);

                //获取服务器响应状态
                int status = result.getInt("status");

                //如果服务器响应正常，则解析反馈历史并构建页面
                if (status == 0) {

                    //缓存服务器响应信息
                    RequestHelper.access = result.getJSONObject("result");

                    //获取服务端返回的反馈历史列表
                    ArrayList<JSONObject> historyList = getHistoryList(RequestHelper.access.getJSONArray("historyList"));

                    // With a non-empty history, the last feedback is first marked unfinished. It
                    // is flipped to finished after the loop only if no entry has status 0.
                    if (historyList.size()>0){
                        PropertiesConfigTool.writeData(Constants.FINISHED_LAST_FEEDBACK+RequestHelper.getUserInformation().getRoleId(), String.valueOf(false));

                        boolean unanswered =false;
                        for (JSONObject object : historyList){
                            if (object != null) {


                                JSONArray contents = object.getJSONArray("feedBackContent");
                                int type = Integer.parseInt(object.getString("type"));
                                String feedbackId = object.optString("feedbackId");
                                int feedbackStatus = Integer.parseInt(object.optString("status"));
                                // Only status 0 counts as unanswered for the finished flag. Other
                                // status values leave the flag alone.
                                if (feedbackStatus ==0){
                                    unanswered = true;
                                }
                                // Rebuilds and caches an entry only when its ID is absent from the
                                // local map or its status differs. For example, local status 0
                                // with server status 1 triggers a rebuild, while equal statuses
                                // skip the entry.
                                if(!(map.containsKey(feedbackId) && feedbackStatus == map.get(feedbackId).getFeedbackStatus())){

                                    if (type == Constants.TYPE_RECHARGE_QUESTION) {
                                        FeedbackLayout.cacheFeedbackBody(acitvity, buildRechargeQuestion(acitvity,contents, object));

                                    }else{
                                        FeedbackLayout.cacheFeedbackBody(acitvity, buildOtherQuestion(acitvity,contents, object));

                                    }

                                    // Statuses 0 and 2 both store the feedback ID. When several
                                    // rebuilt entries qualify, the last one in list order wins.
                                    switch (feedbackStatus){
                                        case 0:
                                            SharedPreferenceTool.saveString(acitvity, Constants.FEEDBACK_ID, feedbackId);
                                            break;
                                        case 2:
                                            SharedPreferenceTool.saveString(acitvity, Constants.FEEDBACK_ID, feedbackId);
                                            break;
                                    }
                                } 
                                


                            }
                        }

                        if (!unanswered){
                            PropertiesConfigTool.writeData(Constants.FINISHED_LAST_FEEDBACK+RequestHelper.getUserInformation().getRoleId(), String.valueOf(true));

                        }
                    }

                    // In submit mode there is no home page. The static mainLayout and viewStack
                    // are reset to this container and a fresh stack before jumping, so navigation
                    // starts from here.
                    if(Constants.ISSHOWQUESTIONSUBMIT){
                        // 提交模式下没有首页：以本容器为页面容器，页面跳转在此进行
                        HomePageLayout.mainLayout = mainFrame;
                        HomePageLayout.viewStack = new java.util.Stack<HashMap>();
                        HomePageLayout.jumpInPageWithStatis(buildQuestionTabsLayout(mainFrame, acitvity), 0);

                    }else{
                        mainFrame.addView(buildHomePageLayout(mainFrame, acitvity));

                    }
                    // Runs after the base page is in place, so the feedback page is pushed on top
                    // of it.
                    if(YhCustomerServiceSDK.getInstance().isShowFeedback()){//跳转到指定页面
                        HomePageLayout.jumpInPageWithStatis(new FeedbackLayout(acitvity), Constants.PAGE_FEEDBACK);
                    }

                }

            }

        };

        // Each call creates a new cached thread pool to run the request.
        task.executeOnExecutor(Executors.newCachedThreadPool(), task.getRequestData(params));
    }


    /**
     * Copies the array's objects into a list in order. getJSONObject throws for a non-object
     * element, which aborts the whole response handling.
     */
    private ArrayList<JSONObject> getHistoryList(JSONArray jsonArray) throws JSONException {
        ArrayList<JSONObject> objects = new ArrayList<JSONObject>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
                objects.add(jsonObject);
            }
        }

        return objects;

    }

    /**
     * In home-page mode, clears the views and navigation stack before dismissing the SDK dialog.
     * The statistics are then written using the static activity from onCreate.
     */
    public static void closeWindow() {
        if(!Constants.ISSHOWQUESTIONSUBMIT){
            HomePageLayout.mainLayout.removeAllViews();
            HomePageLayout.viewStack.clear();

        }
        YhCustomerServiceSDK.sdkMainPageAlert.dismiss();


        //缓存所有统计数据
        cachePageStatistics(me);
    }

    /**
     * 缓存页面统计信息
     */
    public static void cachePageStatistics(Activity activity){
        // Each value in pageStatisticsMap is cast to JSONObject and the keys are dropped. The
        // resulting array string replaces whatever was cached under CACHE_PAGESTATISTICS plus the
        // role ID.
        if(HomePageLayout.pageStatisticsMap != null){
            Iterator iterator1 = HomePageLayout.pageStatisticsMap.entrySet().iterator();
            JSONArray array = new JSONArray();
            JSONObject statisticObject = null;
            while (iterator1.hasNext()){
                Map.Entry entry = (Map.Entry)iterator1.next();
                statisticObject = (JSONObject)entry.getValue();
                array.put(statisticObject);

            }
            LocalCacheTool.write(activity, LocalCacheTool.CACHE_PAGESTATISTICS+RequestHelper.getUserInformation().getRoleId(), array.toString());
        }
    }

    /**
     * Replaces any existing entry under the same key. Only a soft reference is kept, so the bitmap
     * can be reclaimed.
     */
    public static void addBitmapToCache(String keysuffix, Bitmap bitmap) {
        SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
        imageCache.put(keysuffix, softBitmap);
    }
    /**
     * Stores a soft reference to the stream, so a later getStreamByKey may return null if it was
     * reclaimed.
     */
    public static void addStreamToCache(String keysuffix,ByteArrayInputStream stream) {
        SoftReference<ByteArrayInputStream> softStream = new SoftReference<ByteArrayInputStream>(stream);
        imageResultCache.put(keysuffix, softStream);
    }

    /**
     * Opens the gallery on the static activity me, not on the Context argument. The result comes
     * back with requestcode.
     */
    public static void openPhotoPicker(Context content, int requestcode) {
        EasyImage.openGalleryPicker(me, requestcode);
    }

    /**
     * Returns null both when no entry exists and when the collector has cleared the bitmap.
     * Callers must handle null either way.
     */
    public static Bitmap getBitmapByKey(String key_suffix) {
        SoftReference<Bitmap> softBitmap = imageCache.get(key_suffix);
        if(softBitmap == null){
            return null;
        }
        return softBitmap.get();
    }
    public static ByteArrayInputStream getStreamByKey(String key_suffix) {
        SoftReference<ByteArrayInputStream> softStream = imageResultCache.get(key_suffix);
        if(softStream == null){
            return null;
        }
        return softStream.get();
    }

    /**
     * Removes only the bitmap entry; the matching stream in imageResultCache stays.
     */
    public static void removeBitmapByKey(String key_suffix) {
        imageCache.remove(key_suffix);
    }

    public static void removeAllBitmap() {
        imageCache.clear();
    }

    /**
     * 删除一张充值问题截图的缓存（缩略图与数据流）
     */
    public static void deleteFromCache(String key) {
        // The one-argument form always uses the recharge-question type to build the stream key.
        deleteFromCache(key, Constants.TYPE_RECHARGE_QUESTION);
    }

    private static void deleteFromCache(String key, int type) {
        // Both prefixes must match how the entries were added: "getBitmapFormUri" + key in
        // getBitmapFormUri, and type + "_" + key for streams.
        imageCache.remove("getBitmapFormUri" + key);
        imageResultCache.remove(type + "_" + key);
    }

    /**
     * 点击截图缩略图：确认后删除该截图，并重新显示添加按钮
     */
    public static void getBtnListener(final AlertDialog dialog, Activity activity, final LinearLayout contentOfBox, final View thumbnail,
                                      final Button addPhotoBtn, final Map<String, InputStream> captureMap, final String key, final int type) {
        // The yes and no buttons are located by their tags in the view built by CommonTool, so
        // that view must contain both tags.
        LinearLayout view = CommonTool.buildAlertDialogStyle(activity);
        view.findViewWithTag("tag_yesbtn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming removes the screenshot everywhere it is held: the capture map, the
                // visible thumbnail and both caches. It then shows the add button again so another
                // image can be picked.
                captureMap.remove(key);
                contentOfBox.removeView(thumbnail);
                deleteFromCache(key, type);
                addPhotoBtn.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        view.findViewWithTag("tag_nobtn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The custom view is set after show(), once the dialog window has been created, so it
        // becomes the window's content.
        dialog.show();
        dialog.getWindow().setContentView(view);
    }

    /**
     * Decodes the image in two passes. The first reads only its dimensions to choose a sample
     * size; the second decodes the downsampled bitmap, caches it and returns it JPEG-compressed.
     * It returns null if the dimensions cannot be read.
     */
    public static ByteArrayInputStream getBitmapFormUri(Activity ac, Uri uri,String Key) throws FileNotFoundException, IOException {
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled, and they are -1 if the stream cannot be decoded.
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        float hh = 800f;//这里设置高度为800f
        float ww = 800f;//这里设置宽度为800f
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 2;//be=1表示不缩放
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww) + 1;
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh) + 1;
        }
        if (be <= 0)
            be = 2;
        //比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // The first stream was consumed by the bounds pass, so a new one is opened. The cast
        // requires the resolver to return a FileInputStream; otherwise a ClassCastException is
        // thrown.
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFileDescriptor(((FileInputStream) input).getFD(), null, bitmapOptions);
            addBitmapToCache("getBitmapFormUri"+Key,bitmap);
        }catch (OutOfMemoryError x){
            x.printStackTrace();
            bitmapOptions.inSampleSize ++ ;
            bitmap = BitmapFactory.decodeFileDescriptor(((FileInputStream) input).getFD(), null, bitmapOptions);
            addBitmapToCache("getBitmapFormUri"+Key,bitmap);
        }

        input.close();

        // Reads the bitmap back through the soft cache. If it has already been reclaimed,
        // compressImage logs this and returns null.
        return compressImage(getBitmapByKey("getBitmapFormUri"+Key));
    }


    /**
     * Encodes at quality 100, then re-encodes while the result is at least 102400 bytes (integer
     * KB above 100), lowering quality by 10 each pass. For example, an image of 250 KB at quality
     * 100 is re-encoded at 100, then 90, 80 and so on until it fits.
     */
    public static ByteArrayInputStream compressImage(Bitmap image) {
        if (image != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            while (baos.toByteArray().length / 1024 > 100) {
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;

            }
            return new ByteArrayInputStream(baos.toByteArray());
        }else{
            YhSdkLog.getInstance().i("compressImage ：image 对象被回收！ imageCache.size() = "+imageCache.size());
            return null;
        }
    }

    /**
     * Logs keys whose map value is null. A soft reference whose bitmap has been cleared is still
     * non-null, so it is not reported here.
     */
    public static void checkBitmap(){
        Iterator<String> iterator = imageCache.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            SoftReference<Bitmap> softBitmap = imageCache.get(key);
            if(softBitmap == null){
                YhSdkLog.getInstance().i("OOMCHECK - " + key + " softBitmap is :" + softBitmap);
            }
        }
    }
}
