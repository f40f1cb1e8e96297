/*
 * Shows a URL in its own activity that holds a YWebViewLayout. openURL can be called from any
 * thread because it posts to the UI thread, and it starts this activity with the URL under the
 * OPEN_URL extra. onCreate reads that extra back to build the page.
 */
package com.prirotor.yh01;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

public class YWebViewActivity extends Activity {
	public static void openURL(final String url) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run(){
				Intent intent = new Intent(UnityPlayer.currentActivity, YWebViewActivity.class);
				intent.putExtra("OPEN_URL", url);
				UnityPlayer.currentActivity.startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i("YH", "Activity Dispatch Event");
		// Back key down closes the whole activity rather than stepping back in page history.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_DOWN)
		{
			this.finish();
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		YWebViewLayout webViewLayout = new YWebViewLayout(this);
		Intent intent = this.getIntent();
		webViewLayout.createWebView(intent.getStringExtra("OPEN_URL"));
		setContentView(webViewLayout);
	}

}
