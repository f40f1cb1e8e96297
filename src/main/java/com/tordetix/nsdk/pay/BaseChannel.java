/*
 * Base class for payment channels: it supplies the shared order flow and empty toolbar and
 * platform hooks, and leaves real-name queries and the actual payment launch to subclasses. pay
 * builds a signing request from the NSPayInfo, lets a subclass adjust it through updateReqBean,
 * and sends it on a PayRequestTask. That task's reply either calls startPay with the order id or
 * calls getH5Url, whose H5UrlTask stores the returned page address in h5Url. Errors in either
 * request are reported by the tasks through nsdk.onPayCallback.
 */
package com.tordetix.nsdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.NSdkListener;
import com.tordetix.nsdk.NSdkStatusCode;
import com.tordetix.nsdk.SDKState;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameInfo;
import com.tordetix.nsdk.bean.NSRealNameResult;
import com.tordetix.nsdk.bean.NSignReqBean;
import com.tordetix.nsdk.tool.JsonRequestTask;
import com.tordetix.nsdk.tool.Logger;
import com.tordetix.nsdk.tool.NSdkTools;
import com.tordetix.nsdk.tool.SignUtil;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class BaseChannel implements SdkChannel {

    public NSdk nsdk = null;
    public Logger log = null;
    protected ExtComponent extComponent = null;
    public SDKState state = SDKState.Default;

    /**
     * Written only by H5UrlTask when the H5 request succeeds, so it stays null until that
     * asynchronous reply has arrived.
     */
    protected String h5Url;

    public BaseChannel() {
        super();
        nsdk = NSdk.getInstance();
        log = Logger.getInstance();
    }

    @Override
    public void accountSwitch(Activity activity) {
        // Switching accounts is simply a fresh call to login, with no separate logout step here.
        login(activity);
    }

    @Override
    public void exit(Activity activity) {
        AlertDialog.Builder build = new AlertDialog.Builder(activity);
        build.setMessage("确定要退出游戏？");
        build.setTitle("提示");
        build.setPositiveButton("退出", new ExitConfirmListener(this));
        build.setNegativeButton("取消", new ExitCancelListener(this));
        AlertDialog alert = build.create();
        alert.show();
        // Width is applied after show() from the display size, so the dialog spans the full screen
        // width; e.g. a 1080-pixel-wide display gives params.width = 1080.
        Window window = alert.getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        Point size = new Point();
        display.getSize(size);
        params.width = size.x;
        window.setAttributes(params);
    }

    @Override
    public ExtComponent getNSExtComponent() {
        return this.extComponent;
    }

    @Override
    public void hideToolBar(Activity activity) {
    }

    @Override
    public void pay(final Activity activity, final NSPayInfo data) {
        // The task is created before the body and gets the activity twice: once as its request
        // context and once as the activity that startPay or getH5Url later receives.
        JsonRequestTask task = new PayRequestTask(this, activity, ApiUrls.getSignUrl(), data, activity);

        // 获取支付的签名
        NSignReqBean.Builder builder = new NSignReqBean.Builder();
        builder.userId = data.uid;
        builder.serverId = data.serverId;
        builder.roleId = data.roleId;
        builder.money = data.price;
        builder.itemSubject = data.productId;
        builder.itemBody = data.productDesc;
        builder.privateField = data.privateField;
        builder.giftId = data.giftId;
        // extend starts empty; updateReqBean runs after every default field is set, so a subclass
        // can still overwrite it or any other field.
        builder.extend = "";
        builder.ip = ApiUrls.deviceIp;
        builder.imei = NSdkTools.getDeviceImei(activity);
        builder.mac = NSdkTools.getMacAddress(activity);
        builder.model = NSdkTools.getSystemModel();
        builder.osVersion = NSdkTools.getSystemVersion();
        updateReqBean(data, builder);
        String json = builder.build().toJson();
        log.info("签名提交：" + json);
        // A new cached thread pool is created on every call, so each payment request runs on its
        // own executor.
        task.executeOnExecutor(Executors.newCachedThreadPool(), json);
    }

    /**
     * Hook for subclasses to change or add builder fields before it is serialized; the base
     * version leaves the builder untouched.
     */
    protected void updateReqBean(NSPayInfo data, NSignReqBean.Builder build) {
    }

    @Override
    public void platform(Activity activity) {

    }

    /**
     * Called from queryRealName; a subclass can report its answer back through
     * onRealNameRegisterRespond.
     */
    public abstract void queryChannelRealNameStatus(Activity activity, NSRealNameInfo info);

    /**
     * A channel's real-name answer (0 verified, anything else not), handed to the query's
     * callback when it has one as 62 or 63.
     */
    protected void onRealNameRegisterRespond(Activity activity, NSdkListener<NSRealNameResult> callback, int code, String msg) {
        if (callback != null) {
            callback.callback(code == 0 ? NSdkStatusCode.REAL_NAME_SUCCESS : NSdkStatusCode.REAL_NAME_FAILURE, new NSRealNameResult(code == 0 ? "0" : "1", null, null, null, 0, msg));
        }
    }

    @Override
    public void queryRealName(Activity activity, NSRealNameInfo info) {
        queryChannelRealNameStatus(activity, info);
    }

    @Override
    public void showToolBar(Activity activity) {

    }

    /**
     * Called by PayRequestTask when the signing server returns status 0, with the order id taken
     * from msg (the part before any '@') and the server's extend value.
     */
    protected abstract void startPay(Activity activity, NSPayInfo data, String trxId, String extend);

    /**
     * @param context
     * @Title: getH5Url
     * @Description: 从自定义支付获取H5
     */
    protected void getH5Url(Activity context, NSPayInfo data, String trxId, String Url) {

        JsonRequestTask task = new H5UrlTask(this, context, Url);

        JSONObject json = new JSONObject();

        // The signed text joins the fields as key=value pairs separated by '&', then adds "||" and
        // the app key; e.g. appId A, order T1, uid u, price 6 and goods Gem give
        // "appId=A&cpOrderId=T1&uid=u&price=6&goodsName=Gem||" followed by the key, encoded as
        // UTF-8.
        StringBuilder signbuilder = new StringBuilder();
        String appId = ApiUrls.appinfo.appId;
        String appKey = ApiUrls.appinfo.appKey;
        signbuilder.append("appId=").append(appId).append("&");
        signbuilder.append("cpOrderId=").append(trxId).append("&");
        signbuilder.append("uid=").append(data.uid).append("&");
        signbuilder.append("price=").append(data.price).append("&");
        signbuilder.append("goodsName=").append(data.productName);
        signbuilder.append("||").append(appKey);
        String sign = "";

        try {

            json.put("appId", appId);
            json.put("uid", data.uid);
            json.put("version", ApiUrls.sdkversion);
            json.put("mac", NSdkTools.getMacAddress(context));
            json.put("type", 4);
            json.put("price", data.price);
            json.put("ip", NSdkTools.getDeviceIP(context));
            json.put("goodsName", data.productName);
            json.put("imei", NSdkTools.getDeviceImei(context));
            json.put("cpOrderId", trxId);
            sign = SignUtil.sign(signbuilder.toString().getBytes("UTF-8"));
            json.put("sign", sign);

        } catch (Exception e) {

            this.log.error("H5页面请求-数据组装异常", e);
        }
        task.executeOnExecutor(Executors.newCachedThreadPool(), json.toString());

    }

}
