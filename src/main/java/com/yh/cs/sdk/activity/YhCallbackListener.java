package com.yh.cs.sdk.activity;

/**
 * 回调接口：code 为 0 表示成功，其它表示失败
 */
public interface YhCallbackListener<T> {
    void callback(int code, T message);
}
