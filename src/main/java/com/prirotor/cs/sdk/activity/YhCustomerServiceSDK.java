package com.prirotor.cs.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.Mode;
import com.prirotor.cs.sdk.YhCSSdkAppInfo;
import com.prirotor.cs.sdk.bean.BaseResultBean;
import com.prirotor.cs.sdk.bean.MessageBean;
import com.prirotor.cs.sdk.exception.YhCustomerServiceSDKException;
import com.prirotor.cs.sdk.fragment.HomeFragment;
import com.prirotor.cs.sdk.fragment.YhFragmentManager;
import com.prirotor.cs.sdk.fragment.YhMainDialog;
import com.prirotor.cs.sdk.http.BaseCallback;
import com.prirotor.cs.sdk.http.OkHttpHelper;
import com.prirotor.cs.sdk.listener.YhCallbackListener;
import com.prirotor.cs.sdk.utils.CommonTools;
import com.prirotor.cs.sdk.utils.JsonParamsUtils;
import com.prirotor.cs.sdk.utils.MD5Tool;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class YhCustomerServiceSDK {

    private static YhCustomerServiceSDK instance = null;
    private boolean isInit = false;


    public YhFragmentManager yhFragmentManager;

    private YhMainDialog yhMainDialog;

    private HomeFragment homeFragment;

    private static AlertDialog customerDialog = null;

    private void createCustomerServiceDialog(Activity activity) {
        yhMainDialog = new YhMainDialog();
        yhMainDialog.setCancelable(false);
        yhMainDialog.show(activity.getFragmentManager(), "dialog");
    }

    private View createDialogView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(YhCSSDKRes.getResInstance().getLayoutId(activity, "yhcssdk_main_layout"), null);

        Button back = (Button) v.findViewById(YhCSSDKRes.getResInstance().getResId(activity, "yhcssdk_main_title_layout_back"));
        Button forward = (Button) v.findViewById(YhCSSDKRes.getResInstance().getResId(activity, "yhcssdk_main_title_layout_forward"));

        Button home = (Button) v.findViewById(YhCSSDKRes.getResInstance().getResId(activity, "yhcssdk_main_title_layout_home"));

        Button close = (Button) v.findViewById(YhCSSDKRes.getResInstance().getResId(activity, "yhcssdk_main_title_layout_close"));

        LinearLayout content = (LinearLayout) v.findViewById(YhCSSDKRes.getResInstance().getResId(activity, "yhcssdk_main_title_layout_content"));
        return v;
    }

    public static YhCustomerServiceSDK getInstance() {
        if (instance == null) {
            synchronized (YhCustomerServiceSDK.class) {
                if (instance == null) {
                    instance = new YhCustomerServiceSDK();
                }
            }
        }
        return instance;
    }


    private void getInitData(final YhCallbackListener<String> listener){
        OkHttpHelper helper = OkHttpHelper.getinstance();
        Map<String, Object> paramsMap = JsonParamsUtils.getRequestParamsMap();
        //统一排序之后的url,用于签名
        String baseUrl = JsonParamsUtils.formatUrlMap(paramsMap, false);

        // 签名
        String sign = MD5Tool.calcMD5(baseUrl.getBytes());
        paramsMap.put("sign",sign);
        String jsonStr = new Gson().toJson(paramsMap);
        helper.post(Constants.getInitUrl(), jsonStr, new BaseCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---"+e.getMessage());
                listener.callback(1, "初始化失败");
            }

            @Override
            public void onSuccess(Response response,  BaseResultBean resultBean) {
                YhSdkLog.getInstance().e("init success---"+resultBean);
                if(resultBean.getStatus()==0){
                    listener.callback(0, "初始化成功");
                    isInit = true;
                    getNewMessage(listener);
                }else{
                    listener.callback(1, "初始化失败");
                    isInit = false;
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---"+response.toString());
                listener.callback(1, "初始化失败");
            }
        });
    }

    /**
     * 获取最新消息
     * @param listener
     */
    private void getNewMessage(final YhCallbackListener<String> listener){
        OkHttpHelper helper = OkHttpHelper.getinstance();
        Map<String, Object> paramsMap = JsonParamsUtils.getNewMessageMap(0);
        //统一排序之后的url,用于签名
        String baseUrl = JsonParamsUtils.formatUrlMap(paramsMap, false);

        // 签名
        String sign = MD5Tool.calcMD5(baseUrl.getBytes());
        paramsMap.put("sign",sign);
        String jsonStr = new Gson().toJson(paramsMap);
        helper.post(Constants.getNewMessageUrl(), jsonStr, new BaseCallback<MessageBean>() {
            @Override
            public void onRequestBefore() {
                YhSdkLog.getInstance().e("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YhSdkLog.getInstance().e("onFailure---"+e.getMessage());
            }

            @Override
            public void onSuccess(Response response,  MessageBean resultBean) {
                YhSdkLog.getInstance().e("new message ---"+resultBean);
                if(resultBean.getStatus()==0){
                    Constants.NEW_MESSAGE = resultBean.isUnread();
                    listener.notifyMessage(resultBean.isUnread());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YhSdkLog.getInstance().e("onError---"+response.toString());
            }
        });
    }

    private void setSdkMode(Mode mode) {
        if (null == mode) {
            mode = Mode.release;
        } else {
            Constants.mode = mode;
        }
    }

    /**
     * 初始化客服sdk
     */
    public void initCustomerService(final Activity activity, final YhCSSdkAppInfo appInfo,
                                    boolean isDebug, final YhCallbackListener<String> listener) throws YhCustomerServiceSDKException {

        if(isDebug){
            setSdkMode(Mode.debug);
        }else{
            setSdkMode(Mode.release);
        }

        if (activity == null) {
            throw new YhCustomerServiceSDKException("activity 为空");
        }
        if (appInfo == null) {
            throw new YhCustomerServiceSDKException("appInfo 为空");
        }

        if(TextUtils.isEmpty(appInfo.channel)){
            YhCSSdkToast.getInstance().show(activity, "channel不能为空");
        }else if(TextUtils.isEmpty(appInfo.userId)){
            YhCSSdkToast.getInstance().show(activity, "uid不能为空");
        }else if(TextUtils.isEmpty(appInfo.roleId)){
            YhCSSdkToast.getInstance().show(activity, "roleId不能为空");
        }else if(TextUtils.isEmpty(appInfo.serverId)){
            YhCSSdkToast.getInstance().show(activity, "serverId不能为空");
        }else{
            Constants.listener = listener;
            Constants.appInfo = appInfo;
            Constants.init();
            getInitData(listener);
            return;
        }
        listener.callback(1, "初始化失败");
    }


    /**
     * 启动服务界面
     */
    public void startCustomerService(final Activity activity) throws YhCustomerServiceSDKException {
        if (!isInit) {
			YhCSSdkToast.getInstance().show(activity, "请先完成初始化操作！");
            return;
        }

        if (CommonTools.isFastClick()) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            throw new YhCustomerServiceSDKException("activity is null or has finish");
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createCustomerServiceDialog(activity);
            }
        });
    }

}
