/*
 * Sends a JSON text as a POST body over HttpURLConnection and returns the status and body as an
 * HttpResult. Both post overloads and request end in the three-argument post. That method uses one
 * charset for the Content-Type header, the encoded body and the decoded answer. Any exception is
 * caught, logged as a warning and turned into status -1 with the exception's message as the body.
 */
package com.tordetix.nsdk.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's HTTP client: POSTs a JSON text and hands back the answer. It never throws and never
 * returns null; a failure comes back as status -1.
 */
public final class HttpUtil {
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    private HttpUtil() {
    }

    public static HttpResult post(String url, String body) {
        return post(url, body, "UTF-8");
    }

    public static HttpResult post(String url, String body, String charset) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=" + charset);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(charset));
            }
            int status = connection.getResponseCode();
            // HttpURLConnection's getInputStream throws for statuses of 400 and above, so their
            // body is read from the error stream and returned with the real status instead of -1.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // getErrorStream may give null when there is no error body; the answer's body is then
            // an empty string.
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        data.write(buffer, 0, n);
                    }
                }
            }
            return new HttpResult(status, data.toString(charset));
        } catch (Exception e) {
            Logger.getInstance().warn("post " + url + " failed:", e);
            // String.valueOf keeps the body non-null when the exception has no message, giving the
            // text "null".
            return new HttpResult(-1, String.valueOf(e.getMessage()));
        } finally {
            // connection stays null when the URL is malformed or opening fails, so only an opened
            // connection is disconnected.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static HttpResult request(String url, String body, String charset) {
        return post(url, body, charset);
    }
}
