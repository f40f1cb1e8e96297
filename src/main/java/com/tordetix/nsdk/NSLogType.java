package com.tordetix.nsdk;

/**
 * Kinds of events reported through NSdk.reportEvent.
 */
public enum NSLogType {
    PHONE_PERMISSIONS
}
