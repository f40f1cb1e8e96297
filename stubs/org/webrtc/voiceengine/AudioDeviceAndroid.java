/*
 * Stand-in for the old WebRTC voice engine's Java audio device org.webrtc.voiceengine.AudioDeviceAndroid
 * (not served on Maven Central). The native engine (here the libyhcall stand-in, on initVoe)
 * creates it and hands it to YHHeadsetManager; only the member the app calls: the loudspeaker
 * switch, which turns the device's speakerphone on or off.
 */
package org.webrtc.voiceengine;

import android.content.Context;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayer;

public class AudioDeviceAndroid {
    /** Returns 0, or -1 without an audio service. */
    public int SetPlayoutSpeaker(boolean loudspeakerOn) {
        AudioManager audioManager = (AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return -1;
        }
        audioManager.setSpeakerphoneOn(loudspeakerOn);
        return 0;
    }
}
