/*
 * Result codes shared by SDK listeners and activity results, grouped mostly in tens: general
 * results are 0–1, init 10s, login 20s, pay 30s, VIP 40–42, exit 50s. Switching, real-name,
 * behavior data, directory and permission results run from 60 to 72. The string constants are a
 * separate set of tags and parameter values, not related to the int ranges.
 */
package com.tordetix.nsdk;

public class NSdkStatusCode {
    public static final int COMMON_EVENT_SUCCESS = 0;
    public static final int COMMON_EVENT_FAILED = 1;
    public static final int INIT_SUCCESS = 10;
    public static final int INIT_FAILURE = 11;
    public static final int EXIT_COMFIRM = 50;
    public static final int EXIT_CANCLE = 51;
    public static final int LOGIN_SUCCESS = 20;
    public static final int LOGIN_FAILURE = 21;
    /**取消,其他*/
    public static final int LOGIN_CANCLE = 22;
    public static final int LOGIN_OTHER = 23;
    public static final int LOGIN_ALERT = 24;

    public static final int PAY_SUCCESS = 30;
    public static final int PAY_FAILURE = 31;
    /**取消,支付中*/
    public static final int PAY_CANCLE = 32;
    public static final int PAY_PAYING = 33;
    /**其他,无回调*/
    public static final int PAY_OTHER = 34;
    public static final int PAY_NOCALLBACK = 35;
    public static final int PAY_ALERT = 36;
    /**无实名制限制,超限,超限全部*/
    public static final int PAY_NO_REALNAME = 37;
    public static final int PAY_AGE_UNDER = 38;
    public static final int PAY_MONEYOVER = 39;
    /**
     * The pay limit codes skip 40–42, which belong to VIP, so a range check of 30 to 39 does not
     * catch 43–46.
     */
    public static final int PAY_MONEYALLOVER = 43;
    public static final int PAY_AGE_MONEYOVER = 44;
    public static final int PAY_AGE_MONEYALLOVER = 45;
    public static final int PAY_AGE_LIMIT_UNKNOW = 46;

    /**VIP信息*/
    public static final int VIP_SUCCESS = 40;
    public static final int VIP_NO_CHANNEL = 41;
    public static final int VIP_FAILURE = 42;


    public static final int SWITCH_SUCCESS = 60;
    public static final int SWITCH_FAILURE = 61;
    public static final int REAL_NAME_SUCCESS = 62;
    public static final int REAL_NAME_FAILURE = 63;
    public static final int SAVE_REAL_NAME_SUCCESS = 64;
    public static final int SAVE_REAL_NAME_FAILURE = 65;
    /**实名认证取消*/
    public static final int REAL_NAME_CANCLE = 66;
    public static final int BEHAVIOR_DATA_SUCCESS = 67;
    public static final int BEHAVIOR_DATA_FAILURE = 68;
    public static final int DIRECTORY_SUCCESS = 69;
    public static final int DIRECTORY_FAILURE = 70;
    /**
     * PermissionsActivity passes these two to setResult as its activity result code.
     */
    public static final int PERMISSIONS_DENIED=71;
    public static final int PERMISSIONS_GRANTED=72;
    public static final String SMZ_NORECORD="SMZ_NORECORD";
    public static final String YYNOREALNAME_000="YYNOREALNAME_000";
    public static final String YYNOREALNAME_001="YYNOREALNAME_001";
    public static final String YYNOREALNAME_002="YYNOREALNAME_002";

    /**
     * These reuse 0 and 1, the same values as COMMON_EVENT_SUCCESS and COMMON_EVENT_FAILED, so
     * comparing them to a result code can't tell the two sets apart.
     */
    public static final int FROM_FLAG_GAME = 0;
    public static final int FROM_FLAG_NSDK = 1;

    /**********游戏实名参数************/
    public static final String PERSONAL="personal";
    //实名接口参数1
    public static final String DIRECTORY_SDK="directorySdk";
}
