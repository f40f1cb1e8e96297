/*
 * Performs one HTTP or HTTPS GET or POST on a background thread and reports the outcome through a
 * RestListener. start stores the request into instance fields and launches a thread that runs
 * startUrlConnection. That method opens the connection, applies the headers, connects, writes any
 * POST body, checks the status and reads the body. Each failure stage maps to its own negative
 * code. Success reports code 0 with the response body as the message.
 */
package com.prirotor.yh01.rest;

import android.util.Log;

import com.prirotor.yh01.asr.JsonConfig;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class RestRequest {
	private String _url;
	private HttpURLConnection _con;
	private String _data;
	private RestListener _listener;
	private String _method;
	private JsonConfig _header;

	/**
	 * POST skips the explicit connect because getOutputStream connects on its own; GET connects
	 * here. The timeouts are 15 s to connect and 60 s per read.
	 */
	private static boolean URLConnect(HttpURLConnection con, String method) {
		boolean bFlag = true;
		try {
			con.setRequestMethod(method);
			con.setConnectTimeout(15000);
			con.setReadTimeout(60000);
			if (method.equals("POST")) {
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			} else {
				con.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bFlag = false;
		}
		return bFlag;
	}

	private static void closeStream(Closeable is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the URL is malformed or opening fails; startUrlConnection turns that into
	 * code -1.
	 */
	private static HttpURLConnection getHttpConnection(String url) {
		HttpURLConnection connection = null;
		try {
			URL urlObj = new URL(url);
			connection = (HttpURLConnection) urlObj.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connection;
	}

	private static HttpURLConnection getHttpsConnection(String url) {
		HttpsURLConnection connection = null;
		try {
			URL urlObj = new URL(url);
			connection = (HttpsURLConnection) urlObj.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connection;
	}

	/**
	 * header must be non-null; each key becomes a request property, and a repeated key overwrites
	 * the earlier value.
	 */
	private static void putHeaderToConnection(HttpURLConnection connection, JsonConfig header) {
		for (String key : header.getAllKeys()) {
			connection.setRequestProperty(key, header.getConfig(key));
		}
	}

	/**
	 * Each line is re-terminated with "\n", so a body "a\r\nb" comes back as "a\nb\n". Returns
	 * null on any read failure, which the caller reports as -5.
	 */
	private static String recvDataFromConnection(HttpURLConnection connection) {
		String result = null;
		BufferedReader reader = null;
		InputStream in = null;
		try {
			in = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuffer sbf = new StringBuffer();
			String temp = null;
			while ((temp = reader.readLine()) != null) {
				sbf.append(temp);
				sbf.append("\n");
			}
			result = sbf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			closeStream(in);
			closeStream(reader);
		}
		return result;
	}

	private static boolean sendDataToConnection(HttpURLConnection connection, byte[] data) {
		boolean result = true;
		OutputStream out = null;
		try {
			out = connection.getOutputStream();
			out.write(data);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			closeStream(out);
		}
		return result;
	}

	/**
	 * Codes passed to the listener: -1 no connection, -2 connect failed, -3 body write failed, any
	 * non-200 HTTP status as is (0 becomes -4), -5 body read failed, 0 success with the body as
	 * the message.
	 */
	private void startUrlConnection() {
		int responseCode = 0;
		String errMsg = "";
		boolean isHttps = _url.startsWith("https:");
		if (isHttps) {
			_con = getHttpsConnection(_url);
		} else {
			_con = getHttpConnection(_url);
		}
		if (_con == null) {
			responseCode = -1;
			errMsg = "";
			Log.i("YH01_ASR", "Get Connection of:" + _url + " failed");
			_listener.onRes(responseCode, errMsg);
			return;
		}
		putHeaderToConnection(_con, _header);
		Log.i("YH01_ASR", "Get Connection Success");
		boolean bRet = URLConnect(_con, _method);
		if (!bRet) {
			responseCode = -2;
			errMsg = "";
			Log.i("YH01_ASR", "Connect:" + _url + " failed");
			_listener.onRes(responseCode, errMsg);
			return;
		}
		if (_method.equals("POST")) {
			// getBytes uses the platform default charset.
			bRet = sendDataToConnection(_con, _data.getBytes());
			if (!bRet) {
				responseCode = -3;
				errMsg = "";
				Log.i("YH01_ASR", "Send Data to:" + _url + " failed");
				_listener.onRes(responseCode, errMsg);
				return;
			}
		}
		try {
			responseCode = _con.getResponseCode();
			Log.i("YH01_ASR", "Response code:" + Integer.toString(responseCode));
			if (responseCode != HttpURLConnection.HTTP_OK) {
				// 0 is reported as a dedicated error code
				if (responseCode == 0) {
					responseCode = -4;
				}
				_listener.onRes(responseCode, errMsg);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resStr = recvDataFromConnection(_con);
		if (resStr == null) {
			responseCode = -5;
			errMsg = "";

			_listener.onRes(responseCode, errMsg);
		} else {
			responseCode = 0;
			errMsg = resStr;
			_listener.onRes(responseCode, errMsg);
		}
	}

	/**
	 * _con is set on the worker thread, so calling this before that thread runs hits a null
	 * reference, which the catch absorbs.
	 */
	public void cancel() {
		try {
			_con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once; the listener is invoked on the new worker thread. Each call overwrites the
	 * instance fields that the running thread reads.
	 */
	public void start(String url, String postdata, JsonConfig header, RestListener listener) {
		Log.i("YH01_ASR", "Start:" + url);
		_url = url;
		_data = postdata;
		// Post data makes the request a POST; without it the request is a GET.
		_method = (postdata == null || postdata.isEmpty()) ? "GET" : "POST";
		_listener = listener;
		_header = header;
		new Thread(new Runnable() {
			@Override
			public void run() {
				startUrlConnection();
			}
		}).start();
	}

}
