/*
 * Stand-in for the UC game SDK's screen orientation setting (the SDK is not on Maven Central).
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
