package com.tordetix.nsdk;

/**
 * A channel's state, in order: the states before Inited rank below it.
 */
public enum SDKState {
    Default, Initing, InitFailure, Inited, Login, Logined
}
