/*
 * Holds one ping outcome: the target's hostname and ip, the round-trip time as a float in
 * milliseconds, and a success flag. Only hostname can change after construction. Instances are
 * Serializable, and hostname has no getter, so it is visible only through toString.
 */
package com.yh.networksdk.entity;

import java.io.Serializable;

/**
 * Holds one ping outcome. Success is left out of toString.
 */
public class PingResult implements Serializable {
    private String ip;
    private float milliseconds;
    private String hostname;

    // 是否成功判断
    private boolean success;

    public PingResult(String hostname, String ip, float milliseconds, boolean success) {
        super();
        this.hostname = hostname;
        this.ip = ip;
        this.milliseconds = milliseconds;
        this.success = success;
    }

    public String getIp() {
        return this.ip;
    }

    public float getMilliseconds() {
        return this.milliseconds;
    }

    public boolean isSuccess() {
        return this.success;
    }

    /**
     * The only setter; ip, milliseconds and success are fixed by the constructor.
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @Override
    public String toString() {
        return "Hostname : " + hostname + ",ip : " + ip + ",Milliseconds : " + milliseconds;
    }
}
