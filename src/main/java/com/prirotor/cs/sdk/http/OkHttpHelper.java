/*
 * One lazily created instance owns one OkHttpClient, one Gson and a main-looper Handler. post
 * calls onRequestBefore on the calling thread and enqueues the request. On OkHttp's worker thread
 * exactly one outcome (onFailure, onSuccess or onError) is then wrapped in a Runnable, which the
 * Handler runs on the main thread.
 */
package com.prirotor.cs.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON to the customer-service backend and hands the parsed reply to a BaseCallback on the
 * main thread, always after post has returned.
 */
public class OkHttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpHelper instance;
    private final OkHttpClient client;
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpHelper() {
        client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
    }

    public static synchronized OkHttpHelper getinstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    public <T> void post(String url, String json, final BaseCallback<T> callback) {
        callback.onRequestBefore();
        final Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                Runnable answer;
                try {
                    if (response.isSuccessful()) {
                        // Gson parses into the type taken from the callback's type argument; an
                        // empty body parses to null and is reported as an error.
                        final T bean = gson.fromJson(response.body().string(), callback.mType);
                        answer = bean == null ? error(response, new IOException("empty reply"), callback) : new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(response, bean);
                            }
                        };
                    } else {
                        // A non-2xx status reaches onError with a null exception.
                        answer = error(response, null, callback);
                    }
                } catch (Exception e) {
                    // Reading or parsing failures, such as malformed JSON, reach onError with
                    // their exception.
                    answer = error(response, e, callback);
                } finally {
                    // The body is closed before the answer is posted, so onSuccess and onError get
                    // a response whose body is already read and closed; only its code and headers
                    // are still usable.
                    response.close();
                }
                handler.post(answer);
            }
        });
    }

    private static <T> Runnable error(final Response response, final Exception e, final BaseCallback<T> callback) {
        return new Runnable() {
            @Override
            public void run() {
                callback.onError(response, response.code(), e);
            }
        };
    }
}
