package com.prirotor.cs.sdk;

import com.prirotor.cs.sdk.bean.CosStsBean;
import com.prirotor.cs.sdk.fragment.YhFragmentManager;
import com.prirotor.cs.sdk.listener.YhButtonClickListener;
import com.prirotor.cs.sdk.listener.YhCallbackListener;

public final class Constants {

    public static final String TAG = "YhCSSDK";

    public static final String VERSION = "A_1.0.0";

    public static Mode mode = Mode.release;
    public static final String getInitUrl(){
        return SERVER_URL + "init";
    }

    /**
     * 游戏信息
     */
    public static YhCSSdkAppInfo appInfo;

    public static YhButtonClickListener onClickListener;

    public static YhFragmentManager yhFragmentManager = null;

    public static CosStsBean cosStsBean;


    public static String PLUS = "plus";

    public static String SERVER_URL = "https://cs.service.example:8000/";

    /**
     * 各接口地址
     */
    public static final String getQueryQuestionUrl() {
        return SERVER_URL + "automaticAnswer/answer";
    }

    /**
     * 咨询过的问题详情
     */
    public static final String getFeedBackDetailsUrl(){
        return SERVER_URL + "feedback/query/details";
    }

    public static final String getAnnouncementUrl(){
        return SERVER_URL + "announcement/get/default";
    }

    public static final String getBuzzWordUrl(){
        return SERVER_URL + "buzzword/get/rank";
    }


    public static final String getFeedBackUrl(){
        return SERVER_URL + "feedback/submit";
    }

    public static final String getFeedBackRecordUrl(){
        return SERVER_URL + "feedback/query/page";
    }

    public static final String getBuzzWordAnswerUrl(){
        return SERVER_URL + "automaticAnswer/buzzword/answer";
    }

    public static final String getGoodsListUrl(){
        return SERVER_URL + "goods/get/list";
    }

    public static final String getReplenishUploadUrl(){
        return SERVER_URL + "feedback/submit/message";
    }

    public static final String getFeedBackEvaluationUrl(){
        return SERVER_URL + "feedback/evaluation";
    }

    public static final String getGameSuggestionUrl(){
        return SERVER_URL + "suggest/submit";
    }

    public static final String getFeedBackCheckUrl(){
        return SERVER_URL + "feedback/submit/check";
    }

    public static final String getHastenUrl(){
        return SERVER_URL + "feedback/hasten";
    }

    public static final String getIsSolveUrl(){
        return SERVER_URL + "feedback/isSolved";
    }

    public static final String getNewFeedBackMsgUrl(){
        return SERVER_URL + "feedback/query/message/news";
    }

    public static final String getCosStsUrl(){
        return SERVER_URL + "get/cos-sts";
    }

    public static final String getNewMessageUrl(){
        return SERVER_URL + "feedback/query/unread";
    }

    public static  String CONTENT_KEY = "content_key";

    public static String FLAG_KEY = "flag_key";

    /**
     * 是否有未读消息
     */
    public static boolean NEW_MESSAGE = false;

    public static YhCallbackListener<String> listener;
    /**
     * 根据模式初始化相关信息
     */
    public static void init(){
        if (mode == Mode.release) {
            SERVER_URL = "https://cs.service.example:8000/";
        } else {
            SERVER_URL = "http://203.0.113.10:8002/";
        }
        // The setting "yhcssdk.server.url", when given, overrides the address above.
        SERVER_URL = System.getProperty("yhcssdk.server.url", SERVER_URL);
    }

}
