/*
 * Holds shared constants for the SDK: response field names, platform codes, page ids,
 * question-type codes and SharedPreferences names. It also holds tip texts, title and button sizes
 * and photo codes. CommonTool uses PAGE_FEEDBACK as the page id when opening the feedback page.
 * Several fields are public static but not final, so any code can reassign them at runtime and
 * every reader sees the change.
 */
package com.yh.cs.sdk.tool;

/**
 * 常量
 *
 */
public class Constants {

    /**
     * Field names read from server responses.
     */
    public static String RESPONSE_STATUS = "status";
    public static String RESPONSE_MSG = "msg";
    public static String RESPONSE_RESULT = "result";

    /**
     * Platform type codes: 4 for Android and 5 for iOS.
     */
    public static int SYS_TYP_ANDROID = 4;
    public static int SYS_TYP_IOS = 5;

    //当前提交页面
    public static final int PAGE_HOME_PAGE = 1;// 首页
    public static final int PAGE_COMMON_QUESTION = 2;// 常用问题
    public static final int PAGE_INTELLIGENT_ROBORT = 3;// 智能客服
    public static final int PAGE_FEEDBACK = 4;// 问题反馈
    public static final int PAGE_FEEDBACK_HISTORY = 5;// 历史反馈
    public static final int PAGE_FEEDBACK_HISTORY_DETAILS = 6;// 历史反馈详情

    //问题提交类型
    public static final int TYPE_GAME_QUERY = 1;// 游戏查询
    public static final int TYPE_SUGGESTION = 2;// 提意见
    public static final int TYPE_RECHARGE_QUESTION = 3;// 充值
    public static final int TYPE_REPORT_OFFENSE = 4;// 举报
    public static final int TYPE_SUPPLEMENT_QUESTION = 5;// 补单
    public static final int TYPE_OTHER_QUESTION = 6;//  其他

    /**
     * This file name and the following keys are mutable statics; a reassignment changes where
     * values are stored for all later readers.
     */
    public static String SHARED_PREFERENCES_FILE = "sharedPreferencesFile";    //SHARED_PREFERENCES文件
    public static String FINISHED_LAST_FEEDBACK = "finishedLastFeedBack.";
    public static String FEEDBACK_ID = "feedbackId.";
    public static String FEEDBACK_ID_DEFAULT_VALUE = "NoFeedBackQuestion.";
    public static String CHECKED_LAST_FEEDBACK = "checkedLastFeedBack.";
    public static final String USER = "user";     // 用户
    public static final String ROBOT = "robot";   // 机器人
    public static final String NO_WECHAT_TIP = "感谢您的反馈 ! ";
    public static final String WECHAT_TIP = "多谢支持，小萝莉会继续加油的！更多问题请关注微信公众号：示例公众号";

    /**
     * These 0/1 codes are a separate numbering from TYPE_RECHARGE_QUESTION (3) and
     * TYPE_OTHER_QUESTION (6), and the two sets are not interchangeable.
     */
    public static final int RECHARGE_QUESTION = 0;    //充值问题
    public static final int OTHER_QUESTION = 1;         // 其他问题

    public static final String QUESTION_DESCRIBE_TIP = "若您有需要，可返回复制您刚才的问题描述";

    public static final String DEFAULT_FEEDBACK = "您的问题正在处理中，请耐心等待。";

    public static final int TITLE_WIDTH = 1000;
    public static final int TITLE_HEIGHT = 110;

    public static final int BACK_BUTTON_WIDTH = 304;
    public static final int BACK_BUTTON_HEIGHT = 110;

    public static final int CLOSE_BUTTON_WIDTH = 304;
    public static final int CLOSE_BUTTON_HEIGHT = 110;

    /**
     * Global mutable flag with no synchronisation.
     */
    public static boolean ISSHOWQUESTIONSUBMIT = false;

    public static final int PHOTO_RECHARGE_QUESTION = 10263;
    public static final int PHOTO_SUPPLEMENT_QUESTION = 10265;
    public static final int PHOTO_OTHER_QUESTION = 10266;

}
