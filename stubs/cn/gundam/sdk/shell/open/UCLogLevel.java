/*
 * Stand-in for the UC game SDK's log level setting (the SDK is not on Maven Central).
 */
package cn.gundam.sdk.shell.open;

public enum UCLogLevel {
    WARN
}
