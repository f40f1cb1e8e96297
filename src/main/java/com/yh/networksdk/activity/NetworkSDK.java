/*
 * Starts a network-diagnosis SDK from an Activity. initNetworkSDK checks its arguments, reporting
 * failures to the listener when one exists, then starts a NetworkInitThread. It then shows an
 * AlertDialog whose window is resized to the design aspect ratio from screen scaling. By default
 * the dialog is filled with a NetworkDiagnosisView built from MonitorEngine's home-page data.
 * onSuccess fires once the dialog is up, without waiting for the init thread, which runs
 * concurrently.
 */
package com.yh.networksdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.yh.networksdk.engine.MonitorEngine;
import com.yh.networksdk.engine.NetworkListener;
import com.yh.networksdk.entity.HomePageUIData;
import com.yh.networksdk.entity.NetworkParams;
import com.yh.networksdk.utils.LogUtils;
import com.yh.networksdk.utils.ScreenScaler;

public class NetworkSDK {

    /**
     * 构建AlertDialog的Window
     *
     * @param activity   当前Activity
     * @param mainLayout 内容布局，为null时构建默认布局
     * @param dialog     所属的AlertDialog
     * @return 构建好的Window
     */
    @SuppressLint("NewApi")
    private Window buildWindow(Activity activity, LinearLayout mainLayout, AlertDialog dialog) {
        LogUtils.getInstance().d("buildWindow start");
        // This runs after show() in lauchSDKAlertDialog, so the content set below replaces the
        // dialog's default layout.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = null;
        //取消对话框边框
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lp = dialog.getWindow().getAttributes();

        //大小设置
        lp.height = ScreenScaler.scaleDouble(activity, ScreenScaler.DESIGN_HEIGHT);
        // Width follows from the scaled height so the dialog keeps the DESIGN_WIDTH:DESIGN_HEIGHT
        // ratio; multiplying before dividing keeps precision when the result is cast to int.
        lp.width = (int) (lp.height * ScreenScaler.DESIGN_WIDTH / ScreenScaler.DESIGN_HEIGHT);
        //背景透明
        lp.dimAmount = 0;
        // Changes to lp take effect only once they are written back with setAttributes.
        window.setAttributes(lp);

        //允许输入法弹出
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 调节虚拟键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A null layout selects the default diagnosis view; any other layout is used as given.
        if (mainLayout == null) {
            //构建AlertDialog的内容布局
            MonitorEngine monitorEngine = new MonitorEngine(activity);
            HomePageUIData homePageData = monitorEngine.getHomePageData();
            NetworkDiagnosisView homePageView = new NetworkDiagnosisView();
            View view = homePageView.buildView(activity, homePageData, dialog);
            window.setContentView(view);
        } else {
            window.setContentView(mainLayout);
        }
        LogUtils.getInstance().d("buildWindow end");
        return window;
    }

    /**
     * 启动AlertDialog
     *
     * @param activity   当前Activity
     * @param mainLayout 内容布局，为null时构建默认布局
     */
    private void lauchSDKAlertDialog(Activity activity, LinearLayout mainLayout) {
        LogUtils.getInstance().d("lauchSDKAlertDialog start");
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // Shown before buildWindow so the custom content replaces the built-in AlertDialog
        // content.
        alertDialog.show();
        buildWindow(activity, mainLayout, alertDialog);
        // This blocks only outside touches; it does not block the back key.
        alertDialog.setCanceledOnTouchOutside(false);
        LogUtils.getInstance().d("lauchSDKAlertDialog end");
    }

    /**
     * 初始化网络SDK
     *
     * @param activity 当前Activity
     * @param params   初始化参数
     * @param listener 结果回调
     */
    public void initNetworkSDK(Activity activity, NetworkParams params, NetworkListener listener) {
        // With a null activity the listener is notified if present and initialisation stops.
        if (activity == null) {
            if (listener != null) {
                listener.onFail("参数activity is null");
            }
            LogUtils.getInstance().e("init error : activity is null");
            return;
        }
        // Without a listener nothing is started and the only trace is the log entry.
        if (listener == null) {
            LogUtils.getInstance().e("init error : listener is null");
            return;
        }
        if (params == null) {
            listener.onFail("参数params is null");
            LogUtils.getInstance().e("init error : params is null");
            return;
        }
        if (TextUtils.isEmpty(params.getServerIp())) {
            listener.onFail("参数params.serverIp is empty");
            LogUtils.getInstance().e("init error : params.serverIp is empty");
            return;
        }
        // A missing logUrl aborts initialisation just as a missing serverIp does, with onFail and
        // no thread started.
        if (TextUtils.isEmpty(params.getLogUrl())) {
            listener.onFail("参数params.logUrl is empty");
            LogUtils.getInstance().e("init warn : params.logUrl is empty");
            return;
        }

        // 启动初始化线程
        NetworkInitThread initThread = new NetworkInitThread(this, params, activity);
        initThread.start();

        // Any exception while building the dialog is reported through onFail, but the init thread
        // already started keeps running.
        try {
            lauchSDKAlertDialog(activity, null);
            listener.onSuccess("接入成功");
        } catch (Exception e) {
            LogUtils.getInstance().e("NetworkCache error：" + e.getMessage(), e);
            listener.onFail("initNetworkSDK error");
        }
    }
}
