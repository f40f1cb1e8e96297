/*
 * Runs one POST request on AsyncTask's background thread and hands the parsed JSON to a subclass
 * on the UI thread. When a capture map is set, the body is multipart: text parts from
 * captureParam, then one JPEG part per stream. Otherwise the body is the form string passed to
 * execute, usually built by getRequestData. Subclasses implement onHandleResult. Callers configure
 * the timeout and capture fields before calling execute. Any network or JSON failure is logged and
 * turns into a null result, so the handler is not called.
 */
package com.yh.cs.sdk.tool;

import com.prirotor.cs.sdk.utils.YhSdkLog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 客服接口请求：在线程池中以 POST 发送请求参数（有截图时为 multipart/form-data，否则为表单），
 * 将返回的 JSON 交给 UI 线程上的 onHandleResult。网络或解析失败时只记录日志。
 */
public abstract class HttpAsyncTask extends AsyncTask<String, Void, JSONObject> {
    /**
     * Separates the parts of the multipart body. It must not occur inside any part's bytes.
     */
    private static final String BOUNDARY = "----YhCsSdkBoundary7d93";
    protected Context context;
    private final String url;
    /**
     * Milliseconds, applied separately to the connect and the read.
     */
    private int timeout = 10000;
    private HttpParams captureParam;
    /**
     * A non-null map switches the request to multipart. In that case the string passed to execute
     * is ignored.
     */
    private Map<String, InputStream> captureMap;

    public HttpAsyncTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Runs on the UI thread with a non-null result. A JSONException it throws is caught and logged
     * in onPostExecute.
     */
    protected abstract void onHandleResult(JSONObject result) throws JSONException;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCaptureParam(HttpParams captureParam) {
        this.captureParam = captureParam;
    }

    public void setCaptureMap(Map<String, InputStream> captureMap) {
        this.captureMap = captureMap;
    }

    /**
     * 请求参数编码为表单字符串
     */
    public String getRequestData(HttpParams params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, Object> e : params.values().entrySet()) {
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    @Override
    protected JSONObject doInBackground(String... data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            byte[] body;
            // The body type is decided here, and the Content-Type header must match it.
            if (captureMap != null) {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                body = multipartBody();
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // data[0] is the ready-encoded form. With no argument, or a null argument, an
                // empty body is sent.
                body = (data.length > 0 && data[0] != null ? data[0] : "").getBytes("UTF-8");
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // For status 400 and above the error stream is read instead, so a JSON error body from
            // the server still reaches the handler.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = new String(readAll(in), "UTF-8");
            YhSdkLog.getInstance().i(url + " <- " + text);
            // A response that is not a JSON object throws here. It is handled by the catch like a
            // network error.
            return new JSONObject(text);
        } catch (Exception e) {
            YhSdkLog.getInstance().e("请求失败 " + url + " : " + e);
            return null;
        } finally {
            // Disconnects on success and on failure alike, after the response has been read fully
            // into memory.
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // null marks a failure that doInBackground has already logged.
        if (result == null) {
            return;
        }
        try {
            onHandleResult(result);
        } catch (JSONException e) {
            YhSdkLog.getInstance().e("返回数据解析失败：" + e);
        }
    }

    /**
     * Builds the whole multipart body in memory: first a text part for each captureParam field,
     * then a file part for each non-null stream, then the closing delimiter. Values are written
     * through string concatenation, so an Integer 3 becomes "3".
     */
    private byte[] multipartBody() throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (captureParam != null) {
            for (Map.Entry<String, Object> e : captureParam.values().entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        for (Map.Entry<String, InputStream> e : captureMap.entrySet()) {
            if (e.getValue() == null) continue;
            // 截图流可能已被读过（如重新提交），从头读取
            if (e.getValue().markSupported()) e.getValue().reset();
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getKey() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(readAll(e.getValue()));
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The trailing "--" after the last boundary tells the server that no more parts follow.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Reads the stream to its end in 8 KB chunks. read returns -1 at end of stream, which stops
     * the loop.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * 请求参数：各参数 bean 通过 put 记录要发送的字段，未设置的字段不发送
     */
    public static class HttpParams {
        /**
         * Insertion order is kept, so fields are sent in the order their setters were called.
         */
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();

        /**
         * Storing null removes the entry, so a cleared field is not sent as the string "null".
         */
        protected void put(String name, Object value) {
            if (value == null) values.remove(name);
            else values.put(name, value);
        }

        protected Object get(String name) {
            return values.get(name);
        }

        /**
         * Returns the live map, not a copy. Changes a caller makes through it affect what is sent.
         */
        public Map<String, Object> values() {
            return values;
        }

        @Override
        public String toString() {
            // Prints as, for example, "ServerRequestParams{gameId=3}" for logging.
            return getClass().getSimpleName() + values;
        }
    }
}
