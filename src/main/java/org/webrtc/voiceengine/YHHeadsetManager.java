/*
 * Tracks whether a wired or Bluetooth headset is connected and moves voice playout to match. A
 * lazily created singleton registers two broadcast receivers, reads the starting state from
 * BluetoothAdapter and AudioManager, and then each receiver feeds a setter that updates one flag.
 * When the combined status changes, the setter reports it to VoiceInterface and reroutes audio.
 * Routing only takes effect once an AudioDeviceAndroid has been passed to setAudioDevice, and a
 * wired headset outranks a Bluetooth one.
 */
package org.webrtc.voiceengine;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.prirotor.voice.VoiceInterface;

public class YHHeadsetManager {
	public static final int HS_STATUS_NONE = 0;
	public static final int HS_STATUS_WIRE = 1;
	public static final int HS_STATUS_BT = 2;

	private static final String TAG_YH_HS = "YHHS";
	
	private static YHHeadsetManager __manager__ = null;

	@SuppressLint("NewApi")
	private YHHeadsetManager() {
		_wireHSReceiver = new YWireHSReceiver();
		IntentFilter filter = new IntentFilter();  
		filter.addAction(Intent.ACTION_HEADSET_PLUG);  
        // Both receivers are registered on the application of the current Unity activity, which
        // must exist before the first sharedManager call: they live as long as this singleton,
        // not with one activity.
        UnityPlayer.currentActivity.getApplicationContext().registerReceiver(_wireHSReceiver, filter); 
        
        _btHSReceiver = new YBTHSReceiver();
        IntentFilter btFilter = new IntentFilter();
        btFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        UnityPlayer.currentActivity.getApplicationContext().registerReceiver(_btHSReceiver, btFilter);

        int apiLevel = android.os.Build.VERSION.SDK_INT;
		Log.i(TAG_YH_HS, "YHHeadsetManager inited:apiLevel:" + apiLevel);
        if (apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		//bluetooth
        	try {
        		// below ICE_CREAM_SANDWICH getProfileConnectionState is not available
				_btHeadsetOn = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
			} catch (Exception e) {
				Log.e(TAG_YH_HS, "Get BT State failed:" + e.getMessage());
			}
        } 
		Log.i(TAG_YH_HS, "Blue Tooth Status:" + _btHeadsetOn);
		
		// wired headset
		try {
			_wireHeadsetOn = ((AudioManager)UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
		} catch (Exception e) {
			Log.e(TAG_YH_HS, "Get HS Status failed:" + e.getMessage());
		}
		Log.i(TAG_YH_HS, "WireHS Status:" + _wireHeadsetOn);
		
		mySetHeadsetStatus();
	}
	
	/**
	 * Reports to VoiceInterface only when the combined status differs from the last one reported
	 * here. Because _thisStatus starts at -1, the first call always reports.
	 */
	private void mySetHeadsetStatus() {
		int r = getHSStatus();
		if (r != _thisStatus) {
			_thisStatus = r;
			VoiceInterface.setHeadsetStatus(_thisStatus);
		}
	}
	
	private AudioDeviceAndroid _audioDevice = null;
	/**
	 * -1 lies outside 0..2, so it never equals a real status; setting it forces the next
	 * mySetHeadsetStatus call to report.
	 */
	private int _thisStatus = -1;
	
	//wire headset
	private class YWireHSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {  
			// Any nonzero state counts as plugged in. A missing extra defaults to 0, which means
			// unplugged.
			int state = intent.getIntExtra("state", 0);  
            boolean wiredHeadsetOn = false;
			if (state == 0) {  
            	// off  
            } else {  
            	// on  
    			wiredHeadsetOn = true;
            }  
            setWireHeadsetStatus(wiredHeadsetOn);
		}
	}
	private class YBTHSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {  
			String action = intent.getAction();  
            
			if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
				// A missing extra reads as disconnected. Intermediate states such as connecting
				// are only logged and leave the flag unchanged.
				int new_state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);

				if (new_state == BluetoothHeadset.STATE_DISCONNECTED) {
					setBTHeadsetStatus(false);
				} else if (new_state == BluetoothHeadset.STATE_CONNECTED) {
					setBTHeadsetStatus(true);
				} else {
					Log.i(TAG_YH_HS, "YHHeadsetManager,BT HS Status:" + (Integer.valueOf(new_state).toString()));
				}
			}
		}
	}
	private YWireHSReceiver _wireHSReceiver;
	private YBTHSReceiver _btHSReceiver;
	private boolean _wireHeadsetOn = false;
	private boolean _btHeadsetOn = false;
	
	/**
	 * With no audio device set, status changes still update the flags and VoiceInterface but move
	 * no audio.
	 */
	private void routeAudio() {
		if (_audioDevice == null)
			return;
		
		int hs = getHSStatus();
		
		Log.i(TAG_YH_HS, "Route Audio,hs status:" + hs);
		
		switch (hs) {
		case HS_STATUS_NONE:
			routeToSpeaker();
			break;
		case HS_STATUS_WIRE:
			routeToWire();
			break;
		case HS_STATUS_BT:
			routeToBT();
			
			break;
		default:
			break;
		}
	}

	private void routeToBT() {
		// Speakerphone is switched off first so that the SCO link, not the loudspeaker, carries
		// playout.
		unrouteToSpeaker();
		
		Log.i(TAG_YH_HS, "Audio Route To BT");
		try {
			AudioManager am = (AudioManager)UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
			if (am != null) {
				am.setBluetoothScoOn(true);
				am.startBluetoothSco();
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
		
	}
	/**
	 * Only the speaker and SCO are cleared here; with both off, playout follows the system default
	 * for the plugged headset.
	 */
	private void routeToWire() {
		unrouteToSpeaker();
		unRouteToBT();
		
		Log.i(TAG_YH_HS, "Audio Route To Wire");
	}
	private void routeToSpeaker() {
		unRouteToBT();
		
		Log.i(TAG_YH_HS, "Audio Route To Speaker");
		
		try {
			// No null check is needed here because routeAudio has already returned when
			// _audioDevice is null.
			_audioDevice.SetPlayoutSpeaker(true);
		} catch  (Exception e) {
			e.printStackTrace();		
		}
	}
	
	private void unRouteToBT() {
		Log.i(TAG_YH_HS, "Audio UnRoute From BT");
		try {
			AudioManager am = (AudioManager)UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
			if (am != null) {
				am.stopBluetoothSco();
				am.setBluetoothScoOn(false);
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	private void unrouteToSpeaker() {
		Log.i(TAG_YH_HS, "Audio UnRoute From Speaker");
		try {
			if (_audioDevice != null) {
				_audioDevice.SetPlayoutSpeaker(false);
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}

	// return: 0,1,2
	public int getHSStatus() {
		// Example: with wired and Bluetooth both connected this returns 1 (wire); unplugging the
		// wire then yields 2, and routeAudio starts SCO.
		if (_wireHeadsetOn) {
			return HS_STATUS_WIRE;
		} else if (_btHeadsetOn){
			return HS_STATUS_BT;
		} else {
			return HS_STATUS_NONE;
		}
	}
	
	public void setAudioDevice(AudioDeviceAndroid ad) {
		if (ad != null) {
			// The reset to -1 makes mySetHeadsetStatus report again even if the status is
			// unchanged, so a newly attached device's side sees the current state. Passing null
			// only clears the device, and routeAudio then does nothing.
			_thisStatus = -1;
			mySetHeadsetStatus();
		}
		_audioDevice = ad;
		routeAudio();
	}
	
	public void setBTHeadsetStatus(boolean on) {
		// Repeated broadcasts carrying the same state return here, so no reroute or report happens
		// twice.
		if (_btHeadsetOn == on)
			return;
		
		_btHeadsetOn = on;
		mySetHeadsetStatus();

		Log.i(TAG_YH_HS, "YHHeadsetManager, BTHeadsetOn:" + (Boolean.valueOf(_btHeadsetOn).toString()));
		
		routeAudio();
	}
	public void setWireHeadsetStatus(boolean on) {
		if (_wireHeadsetOn == on)
			return;
		
		_wireHeadsetOn = on;
		mySetHeadsetStatus();
		
		Log.i(TAG_YH_HS, "YHHeadsetManager, WireHeadsetOn:" + (Boolean.valueOf(on).toString()));
		
		routeAudio();
	}
	
	/**
	 * Reports unconditionally and leaves _thisStatus untouched, so later changes are still
	 * compared against the status last sent by mySetHeadsetStatus.
	 */
	public void triggerHeadsetStatus() {
		VoiceInterface.setHeadsetStatus(getHSStatus());
	}
	
	/**
	 * Synchronized so that concurrent first callers build one instance, which means the receivers
	 * are registered only once.
	 */
	public static synchronized YHHeadsetManager sharedManager() {
		if (__manager__ == null) {
			__manager__ = new YHHeadsetManager();
		}
		return __manager__;
	}
}
