/*
 * Stand-in for the channel sign-in SDK com.tordetix.sdk used by channel adapter P (the real SDK
 * can not be had here): a plain sign-in service with only the members the adapter calls.
 */
package com.tordetix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.tordetix.sdk.bean.YhRoleInfo;
import com.tordetix.sdk.bean.YhSdkUser;
import com.tordetix.sdk.callback.AccountSwitchCallback;
import com.tordetix.sdk.callback.ExitCallback;
import com.tordetix.sdk.callback.InitCallback;
import com.tordetix.sdk.callback.LoginCallback;
import com.tordetix.sdk.callback.RealNameAuthenticationCallback;
import com.tordetix.sdk.callback.TestPayCallback;
import com.tordetix.sdk.exception.YhSDKException;

import java.util.UUID;

/**
 * The device's one channel account: created on the first login and kept in the app's
 * preferences; each login gives it a new session token. Init answers with the account known so
 * far, exit confirms, the test pay answers unpaid, and the real-name check answers that the
 * logged-in account is verified (a stranger's is not). Role data and lifecycle calls are taken
 * and dropped.
 */
public class YhSDK {
    private static YhSDK instance;
    private Mode mode = Mode.release;
    private AppInfo appInfo;
    private YhSdkUser user;

    public static YhSDK getInstance() {
        if (instance == null) {
            instance = new YhSDK();
        }
        return instance;
    }

    public void setSdkMode(Mode mode) {
        this.mode = mode;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("yhsdk_standin", Context.MODE_PRIVATE);
    }

    public void init(Activity activity, AppInfo info, InitCallback callback) {
        if (info == null || info.appId == null || info.appId.isEmpty()) {
            callback.initFail("1", "appId missing");
            return;
        }
        appInfo = info;
        YhSdkUser known = new YhSdkUser();
        known.uid = prefs(activity).getString("uid", "");
        callback.initSuccess("0", "init " + mode, known);
    }

    /** This account never switches by itself, so the listener is never called. */
    public void setAccountSwitchListener(Activity activity, AccountSwitchCallback callback) {
    }

    public void login(Activity activity, LoginCallback callback) {
        if (appInfo == null) {
            callback.loginFaiure("2", "not initialised");
            return;
        }
        SharedPreferences prefs = prefs(activity);
        String uid = prefs.getString("uid", "");
        if (uid.isEmpty()) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            prefs.edit().putString("uid", uid).commit();
        }
        user = new YhSdkUser();
        user.uid = uid;
        user.sign = UUID.randomUUID().toString().replace("-", "");
        user.username = "user" + uid;
        callback.loginSuccess("0", "login ok", user);
    }

    public String ucid(Activity activity) {
        return user == null ? "" : user.uid;
    }

    public void exit(Activity activity, ExitCallback callback) {
        callback.doExit(appInfo == null ? "" : appInfo.appId);
    }

    public void startTestPay(Activity activity, OrderInfo order, TestPayCallback callback) {
        callback.otherNotify("unpaid " + order.cpOrderId);
    }

    public void submitGameInfo(Activity activity, YhRoleInfo role) {
    }

    public void realNameAuthentication(Activity activity, String account, RealNameAuthenticationCallback callback) throws YhSDKException {
        if (account == null || account.isEmpty()) {
            throw new YhSDKException("account missing");
        }
        if (user != null && account.equals(user.uid)) {
            callback.isVerify(account);
        } else {
            callback.notVerify(account);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onSdkDestory(Activity activity) {
    }

    public void onSdkNewIntent(Activity activity, Intent intent) {
    }

    public void onSdkPause(Activity activity) {
    }

    public void onSdkRestart(Activity activity) {
    }

    public void onSdkResume(Activity activity) {
    }

    public void onSdkStop(Activity activity) {
    }
}
