package com.prirotor.cs.sdk.bean;

/**
 * Every reply of the backend: status (0 = OK) and msg.
 */
public class BaseResultBean {
    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", msg=" + msg + "}";
    }
}
