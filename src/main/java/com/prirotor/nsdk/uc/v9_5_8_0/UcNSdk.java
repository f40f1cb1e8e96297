/*
 * Bridges the project's channel layer (BaseChannel) to the UCGameSdk singleton. init registers an
 * event receiver whose handlers update the inherited state field and forward result codes to nsdk.
 * Login, logout, exit and pay only make requests to the SDK; their outcomes arrive later through
 * that receiver, so init must run first. The sid from a successful login is kept in AccountInfo,
 * where the VIP and real-name queries read it later. Of the Activity lifecycle hooks, only
 * onDestroy does anything: it unregisters the receiver.
 */
package com.prirotor.nsdk.uc.v9_5_8_0;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.CommonEvent;
import com.tordetix.nsdk.NSLogType;
import com.tordetix.nsdk.NSdkExt;
import com.tordetix.nsdk.NSdkStatusCode;
import com.tordetix.nsdk.SDKState;
import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameInfo;
import com.tordetix.nsdk.bean.NSRealNameResult;
import com.tordetix.nsdk.bean.NSRoleInfo;
import com.tordetix.nsdk.bean.NSVipReqBean;
import com.tordetix.nsdk.bean.NSignReqBean;
import com.tordetix.nsdk.pay.ActivityComponent;
import com.tordetix.nsdk.pay.BaseChannel;
import com.tordetix.nsdk.pay.ExtComponent;
import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.HttpUtil;
import com.tordetix.nsdk.tool.JsonRequestTask;
import com.tordetix.nsdk.tool.Logger;
import com.tordetix.nsdk.tool.SignUtil;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;


public class UcNSdk extends BaseChannel implements ActivityComponent{
    /**
     * Data string of the launching Intent, read in init; it is null when the Intent carries no
     * data URI, and then it is not passed to the SDK.
     */
    String pullUpInfo;
    /**
     * Game configuration built in init from the channel params and handed to the SDK under
     * "gameParams".
     */
    ParamInfo paramInfo = null;
    Logger logger = null;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that init registered.
     */
    SDKEventReceiver eventReceiver = null;

    /**
     * Channel parameters from init; updateReqBean later reads "appid" from them, so init must have
     * run before any payment request is built.
     */
    private Map<String, String> initParams;

    public UcNSdk() {
        super();
        logger = Logger.getInstance();
        paramInfo = new ParamInfo();
    }

    @Override
    public void init(final Activity activity, Map<String, String> params, Bundle extras) {
        // Must be read before the SDK init call below, because it is forwarded as "pullup_info".
        pullUpInfo = activity.getIntent().getDataString();
        logger.info("==== 初始化接口 ====" + pullUpInfo);
        initParams = params;
        // Receiver registration and initSdk both run on the UI thread, so init itself returns
        // before initialisation has even started.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //1、注册SDK的回调监听
                eventReceiver = new SDKEventReceiver() {
                    @Subscribe(event = 1)
                    private void onInitSucc() {
                        // Hops to the UI thread again, so the init success callback reaches nsdk
                        // on the main thread whatever thread delivered the event.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logger.info("初始化成功");
                                state = SDKState.Inited;
                                nsdk.onInitCallback(NSdkStatusCode.INIT_SUCCESS, "初始化成功", state);
                            }
                        });
                    }


                    @Subscribe(event = 2)
                    private void onInitFailed(String msg) {
                        logger.info("初始化失败");
                        // A failed init drops the state back to Default, which is the same outcome
                        // as the AliLackActivityException path below.
                        state = SDKState.Default;
                        nsdk.onInitCallback(NSdkStatusCode.INIT_FAILURE, "初始化失败", state);
                    }

                    @Subscribe(event = 4)
                    private void onLoginSucc(final String sid) {
                        state = SDKState.Logined;
                        // The sid saved here is what vipinfo and queryChannelRealNameStatus send
                        // to the server later.
                        AccountInfo.instance().setSid(sid);
                        NSLoginResult result = new NSLoginResult("", sid, "登录成功",true);
                        nsdk.onLoginCallback(NSdkStatusCode.LOGIN_SUCCESS, result, state);
                    }

                    @Subscribe(event = 5)
                    private void onLoginFailed(String msg) {
                        // A failed login returns the state to Inited, so login can be called
                        // again.
                        state = SDKState.Inited;
                        NSLoginResult result = new NSLoginResult("", "", "登录失败", false);
                        nsdk.onLoginCallback(NSdkStatusCode.LOGIN_FAILURE, result, state);
                    }

                    @Subscribe(event = 13)
                    private void onLogoutSucc() {
                        // Logout success is reported through the account-switch callback with code
                        // 60, the same code that accountSwitch sends.
                        nsdk.onAccountSwitchCallBack(NSdkStatusCode.SWITCH_SUCCESS, "退出成功");
                    }

                    @Subscribe(event = 14)
                    private void onLogoutFailed() {
                    }

                    @Subscribe(event = 15)
                    private void onExit(String msg) {
                        nsdk.onExitCallBack(NSdkStatusCode.EXIT_COMFIRM, null);
                    }

                    @Subscribe(event = 16)
                    private void onExitCanceled(String msg) {
                        nsdk.onExitCallBack(NSdkStatusCode.EXIT_CANCLE, null);
                    }

                    @Subscribe(event = 7)
                    private void onCreateOrderSucc(OrderInfo orderInfo) {
                        // Order events are only logged; the game gets no callback from them.
                        if (null != orderInfo) {
                            logger.error("创建订单成功");
                        }
                    }

                    @Subscribe(event = 8)
                    private void onPayUserExit(OrderInfo orderInfo) {
                        if (null != orderInfo) {
                            logger.error("取消订单");
                        }
                    }

                };
                // Registered before initSdk, so the init result events already have a receiver
                // when they arrive.
                UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
                state = SDKState.Initing;
                // params must hold "gameID" and "cpId" as decimal integer strings; parseInt throws
                // on a missing or non-numeric value.
                int gameId = Integer.parseInt(params.get("gameID"));
                int cpId = Integer.parseInt(params.get("cpId"));
                paramInfo.setGameId(gameId);
                paramInfo.setCpId(cpId);
                paramInfo.setServerId(0);
                //可选属性
                paramInfo.setEnablePayHistory(true);//设置玩家查询用户中心游戏充值记录
                paramInfo.setEnableUserChange(true);//允许切换用户
                //横竖屏
                if (Boolean.parseBoolean(params.get("landscape"))) {
                    paramInfo.setOrientation(UCOrientation.LANDSCAPE);
                } else {
                    paramInfo.setOrientation(UCOrientation.PORTRAIT);
                }
                SDKParams sdkParams = new SDKParams();
                //从Inten中获取的值
                if (null != pullUpInfo) {
                    sdkParams.put("pullup_info", pullUpInfo);
                }
                sdkParams.put("logLevel", UCLogLevel.WARN);//日志级别
                sdkParams.put("debugMode", false);//是否debug模式
                sdkParams.put("gameParams", paramInfo);//gameParams
                // Only AliLackActivityException is caught here; an init that fails inside the SDK
                // is reported through the receiver's failure handler instead.
                try {
                    UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
                } catch (AliLackActivityException e) {
                    state = SDKState.Default;
                    logger.error("UC 初始化失败" + e.getMessage());
                    nsdk.onInitCallback(NSdkStatusCode.INIT_FAILURE, "初始化失败", state);
                }
            }
        });


    }

    /*登录接口*/
    @Override
    public void login(Activity activity) {
        logger.info("==== 登录接口 ====");
        // State is set to Login before the call, and the receiver later changes it to Logined or
        // Inited. If the call throws, the exception is only logged.
        state = SDKState.Login;

        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliNotInitException e) {
            logger.error("AliNotInitException" + e.getMessage());
        } catch (AliLackActivityException e) {
            logger.error("AliLackActivityException" + e.getMessage());
        }
    }

    /*登出接口*/
    @Override
    public void logout(Activity activity) {
        try {
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /*显示浮标*/
    @Override
    public void showToolBar(Activity activity) {

    }

    /*隐藏浮标*/
    @Override
    public void hideToolBar(Activity activity) {

    }


    /*切换账号*/
    @Override
    public void accountSwitch(Activity activity) {
        logger.info("==== 切换账号接口 ====");
        // The switch is reported with code 60 right away, before the new login finishes; the login
        // result then arrives through the receiver.
        nsdk.onAccountSwitchCallBack(NSdkStatusCode.SWITCH_SUCCESS, "切换账号成功");
        login(activity);
    }

    /*退出接口*/
    @Override
    public void exit(final Activity activity) {
        logger.info("==== 退出接口 ====");
        // The SDK exit call runs on the UI thread. Whether the game exits or cancels is reported
        // by the receiver with code 50 or 51.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(activity,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Detaches the receiver that init registered; the field is then cleared so the object is
        // not held after the Activity is gone.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
        eventReceiver = null;
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    protected void updateReqBean(NSPayInfo payInfo, NSignReqBean.Builder builder) {
        // price is divided by 100 to give a value in yuan, matching the "单位：元" label in startPay;
        // for example, 650 becomes 6.5.
        Double exPrice = Double.valueOf(String.valueOf(payInfo.price)) / 100d;
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getIntegerInstance(new Locale("en", "US"));
        decimalFormat.applyPattern("#.00");
        // Gives a comma-joined string of price, role name, role level and the "appid" init param;
        // price 650, role "hero" and level 12 give "6.50,hero,12," followed by the appid. The
        // formatter uses the en-US locale, so the decimal separator is a dot on every device.
        builder.extend = decimalFormat.format(exPrice) + "," + payInfo.roleName + "," + payInfo.roleLevel + "," + initParams.get("appid");
    }

    @Override
    protected void startPay(Activity activity, NSPayInfo payInfo, String orderNumber, String notifyUrl) {
        logger.info("==== 支付接口 ====" + payInfo.uid + "||" + notifyUrl);
        // Returns early without any callback to the game; the problem is only logged.
        if (TextUtils.isEmpty(payInfo.uid) || TextUtils.isEmpty(notifyUrl)) {
            logger.error("支付接口参数异常，uid=" + payInfo.uid + "||" + "payToken=" + notifyUrl);
            return;
        }
        // notifyUrl carries two comma-separated values: index 0 is the sign sent as "sign", and
        // index 1 is the notification address. The string must contain at least one comma.
        String[] parts = notifyUrl.split(",");
        //1.构造Map
        Map<String, String> ext = new HashMap<>();
        ext.put("callbackInfo", payInfo.privateField); //游戏CP信息
        // The server id is always "0", matching the setServerId(0) in init.
        ext.put("serverId", "0"); //服务器id
        ext.put("roleId", payInfo.roleId); //角色id
        ext.put("roleName", payInfo.roleName); //角色名称
        ext.put("grade", String.valueOf(payInfo.roleLevel)); //玩家等级(数字)
        ext.put("notifyUrl", parts[1]); //通知地址
        Double exPrice = Double.valueOf(String.valueOf(payInfo.price)) / 100d;
        // Fixing the locale to en-US makes the decimal separator always a dot. With "#.00", 650
        // gives "6.50", and 50 gives ".50" because # drops a zero integer part.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getIntegerInstance(new Locale("en", "US"));
        decimalFormat.applyPattern("#.00");
        ext.put("amount", decimalFormat.format(exPrice));//单位：元
        ext.put("cpOrderId", orderNumber);//游戏内订单号
        ext.put("accountId", payInfo.uid); //游戏在SDK中的帐号id
        ext.put("signType", "MD5");
        //2.设置参数
        SDKParams sdkParams = new SDKParams();
        Map<String, Object> m = new HashMap<String, Object>();
        m.putAll(ext);
        sdkParams.putAll(m);
        // The sign is added after the other fields, as its own entry next to signType "MD5".
        sdkParams.put("sign", parts[0]);
        //3.调用支付
        try {
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ExtComponent getNSExtComponent() {
        // Each call replaces the inherited extComponent with a new UCExtComponent and then returns
        // what the base implementation returns.
        extComponent = new UCExtComponent();
        return super.getNSExtComponent();
    }

    /**
     * Channel extensions: a VIP lookup against the project's own server, and role data reporting
     * to the SDK.
     */
    class UCExtComponent extends ExtComponent {

        @Override
        public void vipinfo(Activity activity, String channel) {
            // The request body is built from the stored sid and the channel; each call creates a
            // new cached thread pool to run the task.
            new JsonRequestTask(activity, ApiUrls.getVipInfoUrl(), false) {
                @Override
                protected void onHandleResult(JSONObject json) throws JSONException {
                    // Status "YHHQVIP_000" with a vipinfo object returns code 40 and the object's
                    // JSON text, and without one code 41. Any other status returns code 42 with the
                    // server's msg, and request errors also return 42.
                    if ("YHHQVIP_000".equals(json.getString("status"))) {
                        JSONObject vipInfo = json.optJSONObject("vipinfo");
                        if (null != vipInfo && !TextUtils.isEmpty(vipInfo.toString())) {
                            NSdkExt.getInstance().getVipInfoCallBack(NSdkStatusCode.VIP_SUCCESS, vipInfo.toString());
                        } else {
                            NSdkExt.getInstance().getVipInfoCallBack(NSdkStatusCode.VIP_NO_CHANNEL, "");
                        }
                    } else {
                        NSdkExt.getInstance().getVipInfoCallBack(NSdkStatusCode.VIP_FAILURE, json.getString("msg"));
                    }
                }

                @Override
                protected void onHandleError(String msg) {
                    NSdkExt.getInstance().getVipInfoCallBack(NSdkStatusCode.VIP_FAILURE, msg);
                }
            }.executeOnExecutor(Executors.newCachedThreadPool(),new NSVipReqBean().toJson(AccountInfo.instance().getSid(),channel));
        }


        /**
         * 上传角色数据
         */
        @Override
        public void submitLoginGameRole(final Activity activity, NSRoleInfo roleInfo) {
            logger.info("==== 提交角色信息接口 ====");

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", roleInfo.roleId);
            sdkParams.put("roleName", roleInfo.roleName);
            // roleLevel must be decimal integer text, because it is sent to the SDK as a long.
            sdkParams.put("roleLevel", Long.parseLong(roleInfo.roleLevel));
            // ext is optional JSON. If it cannot be parsed, lacks "roleCTime" or holds no integer
            // text there, the exception is printed and roleCTime is simply left out of the
            // submitted data.
            if(!TextUtils.isEmpty(roleInfo.ext)){
                try {
                    logger.info("ext:"+roleInfo.ext);
                    JSONObject obj = new JSONObject(roleInfo.ext);
                    String subCTime = obj.getString("roleCTime");
                    sdkParams.put("roleCTime", Long.parseLong(subCTime));

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            sdkParams.put("zoneId", roleInfo.zoneId);
            sdkParams.put("zoneName", roleInfo.zoneName);
            // SDK exceptions are only logged; the game gets no callback about the role submission.
            try {
                UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
            } catch (IllegalArgumentException e) {
                logger.error("IllegalArgumentException" + e.getMessage());
            } catch (AliNotInitException e) {
                logger.error("AliNotInitException" + e.getMessage());
            } catch (AliLackActivityException e) {
                logger.error("AliLackActivityException" + e.getMessage());
            }
        }
    }

    @Override
    public void queryChannelRealNameStatus(final Activity activity, final NSRealNameInfo nsRealNameInfo) {
        // The Handler attaches to the calling thread's Looper, so this method must be called on a
        // thread that has one (such as the UI thread). The HTTP result is posted back to that
        // thread.
        final Handler handler = new Handler();

        //渠道统一实名查询接口
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", ApiUrls.appinfo.appId);
            jsonObject.put("channel", nsdk.getChannel());
            jsonObject.put("userId", nsRealNameInfo.account);
            jsonObject.put("sid", AccountInfo.instance().getSid());
            jsonObject.put("ext", nsdk.getExt(activity));
            jsonObject.put("version", nsdk.getSdkVersion());
            // The sign covers appId, channel, account, sid, SDK version and appKey joined by "|"
            // in that order. ext is sent but is not part of the signed text, and appKey is signed
            // but never sent.
            String signStr = ApiUrls.appinfo.appId + "|" + nsdk.getChannel() + "|" + nsRealNameInfo.account + "|" + AccountInfo.instance().getSid() + "|" + nsdk.getSdkVersion() + "|" + ApiUrls.appinfo.appKey;
            jsonObject.put("sign", SignUtil.sign(signStr.getBytes()));
        } catch (JSONException e) {
            Logger.getInstance().warn("queryChannelRealNameStatus-->转换签名Json异常：", e);
            // If the request JSON cannot be built, the query fails with code 63 and no request is
            // sent.
            nsdk.onRealNameAuthenticationCallBack(NSdkStatusCode.REAL_NAME_FAILURE, activity, new NSRealNameResult(null, null, null, null, 0, "查询失败"), nsRealNameInfo);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // The blocking HTTP call runs on its own thread so that the calling thread is
                // never blocked.
                final HttpResult ret = HttpUtil.request(ApiUrls.YYURL + "/realNameQuery", jsonObject.toString(), "UTF-8");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ret.statusCode == HttpURLConnection.HTTP_OK) {
                            try {
                                JSONObject jsonObject = new JSONObject(ret.body);
                                String status = jsonObject.getString("status");
                                logger.info("queryChannelRealNameStatus -- " + jsonObject.toString());
                                // Status "0" passes the server's adult, force, isPay, age and msg
                                // values to the game with code 62. Any other status still uses
                                // code 62, but with a fixed "YYNOREALNAME_001" result whose
                                // message says to guide the player to finish real-name
                                // verification in the channel's own screen.
                                if ("0".equals(status)) {
                                    nsdk.onRealNameAuthenticationCallBack(NSdkStatusCode.REAL_NAME_SUCCESS, activity, new NSRealNameResult(jsonObject.optString("status"), jsonObject.optString("adult"), jsonObject.optString("force"), jsonObject.optString("isPay"), jsonObject.optInt("age"), jsonObject.optString("msg")), nsRealNameInfo);
                                } else {
                                    nsdk.onRealNameAuthenticationCallBack(NSdkStatusCode.REAL_NAME_SUCCESS, activity, new NSRealNameResult("YYNOREALNAME_001", "0", "0", "0", 0, "该渠道有实名界面，游戏需引导玩家在渠道中完成实名"), nsRealNameInfo);
                                }
                            } catch (JSONException e) {
                                // If a response body is not valid JSON or has no status, this is
                                // reported with code 63, like a non-200 HTTP response.
                                logger.error("queryChannelRealNameStatus-->JSONException 解析失败：ret.message -- " + ret.body);
                                nsdk.onRealNameAuthenticationCallBack(NSdkStatusCode.REAL_NAME_FAILURE, activity, new NSRealNameResult(null, null, null, null, 0, "查询实名验证失败"), nsRealNameInfo);
                                e.printStackTrace();
                            }
                        } else {
                            // Any status other than HTTP 200 is treated as a failed query, and the
                            // body is only logged.
                            logger.info("queryChannelRealNameStatus-->网络响应状态码： " + ret.statusCode + "响应信息：" + ret.body);
                            nsdk.onRealNameAuthenticationCallBack(NSdkStatusCode.REAL_NAME_FAILURE, activity, new NSRealNameResult(null, null, null, null, 0, "查询实名验证失败"), nsRealNameInfo);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void commonEvent(Activity activity, CommonEvent event, HashMap<String, Object> extMap) {

    }

    @Override
    public void reportEvent(Activity activity, String eventId, NSLogType logType, boolean flag, int keyId) {

    }

    @Override
    public void setAntiAddictGameStart() {

    }

    @Override
    public void setAntiAddictGameEnd() {

    }

    @Override
    public void reportAntiAddictExecute(NSAntiAddictRet antiAddictRet, long code) {

    }

}
