/*
 * Shows the results of QQ Open API requests as long toasts: the JSON response on completion, a
 * network-error message for unavailable-network and socket-timeout failures, and an unknown-error
 * message for other exceptions. The IO, malformed-URL, JSON and HTTP-status callbacks are empty,
 * so those failures show nothing.
 */
package com.prirotor.yh01.share;

import android.widget.Toast;

import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.unity3d.player.UnityPlayer;
import com.prirotor.yh01.sdk.PriroTorSDK;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiListener implements IRequestListener {
    /**
     * A toast must be created on a Looper thread, so the work is posted to the Unity activity's UI
     * thread and any caller thread can use this.
     */
    private void ShowResult(final String result) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PriroTorSDK.me, result, Toast.LENGTH_LONG).show();
			}
		});
    }
    public void onComplete(JSONObject obj) {
        ShowResult(obj.toString());
    }

    public void onIOException(IOException e) {
    }

    public void onMalformedURLException(MalformedURLException e) {
    }

    public void onJSONException(JSONException e) {
    }

    public void onHttpStatusException(HttpUtils.HttpStatusException e) {

    }

    public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
        ShowResult("网络异常");
    }

    public void onSocketTimeoutException(SocketTimeoutException e) {
        ShowResult("网络异常");
    }

    public void onUnknowException(Exception e) {
        ShowResult("未知错误");
    }
}
