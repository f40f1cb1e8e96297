package com.tordetix.nsdk.tool;

/**
 * One HTTP answer: its status (-1 when no answer came) and its body text (the error's message
 * when no answer came).
 */
public class HttpResult {
    public int statusCode;
    public String body;

    public HttpResult(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
