/*
 * Sends a UTF-8 string as a gzip-compressed POST body and returns the status code and body in an
 * HttpResult, with post for plain connections and postHttps for TLS ones. A static initializer
 * builds one TLS context with default trust and installs its socket factory as the process-wide
 * HTTPS default; postHttps also sets it on each connection. Both methods follow the same path: set
 * 10-second connect and read timeouts, compress and write the body, read the reply only on status
 * 200, then close the streams and disconnect in finally. Neither throws; failures are logged and
 * reported through the result.
 */
package com.yh.networksdk.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 描述: Http客户端
 */
public class HttpClient {
    /**
     * Shared by every postHttps call; stays null if getInstance fails in the static block.
     */
    private static SSLContext sslContext = null;

    static {
        // Any failure here is swallowed so the class still loads; postHttps then fails inside its
        // try and reports through its catch.
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Default trust managers: server certificates are verified
            sslContext.init(null, null, new SecureRandom());
            if (sslContext != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                        .getSocketFactory());
            }
        } catch (Exception e) {
        }
    }

    /**
     * statusCode stays 0 if the request failed before a response arrived; body is null for any
     * non-200 status and holds the exception message, which may itself be null, after a failure.
     */
    public static class HttpResult {
        public int statusCode;
        public String body;
    }

    /**
     * 用http访问时使用
     */
    public static HttpResult post(String path, String message) {
        HttpResult result = new HttpResult();
        InputStream in = null;
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Accept-Encoding", "gzip");

            // Request body is sent gzip-compressed
            byte[] bytes = message.getBytes("utf-8");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(bytes, 0, bytes.length);
            // finish writes the gzip trailer into baos; taking the bytes before it would send a
            // truncated stream the server cannot inflate.
            gzip.finish();
            byte[] content = baos.toByteArray();
            baos.flush();
            baos.close();
            out = conn.getOutputStream();
            out.write(content);
            out.flush();

            // HttpURLConnection caches the response, so the second getResponseCode call does not
            // send the request again.
            result.statusCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                in = conn.getInputStream();
                // The Accept-Encoding header set above means a gzip reply is not unpacked for us.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "utf-8"));
                String line = "";
                StringBuilder strBuilder = new StringBuilder("");
                // readLine drops line terminators, so a multi-line reply is joined without
                // newlines, e.g. "a\nb" becomes "ab".
                while ((line = reader.readLine()) != null) {
                    strBuilder.append(line);
                }
                result.body = strBuilder.toString();
            }
        } catch (Exception e) {
            LogUtils.getInstance().e("往[" + path + "]发送POST请求时异常："
                    + e.getMessage(), e);
            result.body = e.getMessage();
        } finally {
            // Runs after success and failure alike; each close error is only printed so the
            // remaining cleanup still runs, and disconnect comes last.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * 用https访问时使用
     */
    public static HttpResult postHttps(String path, String params) {
        OutputStream out = null;
        HttpsURLConnection conn = null;
        InputStream in = null;
        HttpResult result = new HttpResult();
        try {
            URL url = new URL(path);
            conn = (HttpsURLConnection) url.openConnection();
            // The cast above throws ClassCastException for an http URL, which the catch turns into
            // a result with statusCode 0.
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Accept-Encoding", "gzip");

            // From here on the steps match post apart from the log text, so a change to the
            // request or reply handling in one method applies to the other.
            byte[] bytes = params.getBytes("UTF-8");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(bytes, 0, bytes.length);
            gzip.finish();
            byte[] content = baos.toByteArray();
            baos.flush();
            baos.close();
            out = conn.getOutputStream();
            out.write(content);
            out.flush();

            result.statusCode = conn.getResponseCode();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "UTF-8"));
                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                result.body = builder.toString();
            }
        } catch (Exception e) {
            LogUtils.getInstance().e(
                    "往[" + path + "]发送https POST请求时异常：" + e.getMessage(), e);
            result.body = e.getMessage();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
