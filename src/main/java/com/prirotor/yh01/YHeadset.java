/*
 * Tracks whether a wired headset is plugged in and reports each change to a named Unity game
 * object as OnHeadsetStateChanged with "1" or "0". init registers a receiver for
 * ACTION_HEADSET_PLUG on Unity's current activity. uninit clears the target and unregisters that
 * receiver, so init must come first.
 */
package com.prirotor.yh01;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;

public class YHeadset {
	
	private static boolean _isHeadsetOn = false;
	private static String _monitorObject;
	private static YHeadsetReceiver _headsetReceiver = null;
	
	  private static class YHeadsetReceiver extends BroadcastReceiver
	  {
		@Override
	    public void onReceive(Context context, Intent intent)
	   	{
		    // A missing extra defaults to 0 and counts as unplugged; any nonzero state counts as
		    // plugged in.
		    int state = intent.getIntExtra("state", 0);
		    YHeadset._isHeadsetOn = (state!=0);
		    YHeadset.onHeadsetStateChanged();
	    }
	  }

	public static void init(String gameObject) {
		_monitorObject = gameObject;
		_headsetReceiver = new YHeadsetReceiver();
		IntentFilter headset = new IntentFilter();
		headset.addAction(Intent.ACTION_HEADSET_PLUG);
		// ACTION_HEADSET_PLUG is a sticky broadcast, so the current state is usually delivered
		// right after registering.
		UnityPlayer.currentActivity.registerReceiver(_headsetReceiver, headset);
	}

	public static void uninit() {
		_monitorObject = null;
		UnityPlayer.currentActivity.unregisterReceiver(_headsetReceiver);
	}

	public static void onHeadsetStateChanged() {
		// After uninit the target is null, so late broadcasts send nothing to Unity.
		if(_monitorObject != null)
			UnityPlayer.UnitySendMessage(_monitorObject, "OnHeadsetStateChanged", _isHeadsetOn?"1":"0");
	}

}
