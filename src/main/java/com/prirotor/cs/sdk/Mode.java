package com.prirotor.cs.sdk;

/**
 * sdk模式
 *
 */
public enum Mode {

    /**
     * 发布环境参数
     */
    release,
    /**
     * 调试环境参数
     */
    debug,
}
