/*
 * Stand-in for the QQ open SDK's com.tencent.open.utils.HttpUtils (not served on Maven Central):
 * only the two failures IRequestListener reports.
 */
package com.tencent.open.utils;

public class HttpUtils {
    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }
}
