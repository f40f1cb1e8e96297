package com.yh.networksdk.engine;

/**
 * 初始化结果回调, implemented by the caller of NetworkSDK.initNetworkSDK.
 */
public interface NetworkListener {

    void onSuccess(String msg);

    void onFail(String msg);
}
