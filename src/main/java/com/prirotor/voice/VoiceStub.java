/*
 * Static facade over the native voice engine. Loading the class loads the yhcall library once.
 * Most methods pass their arguments unchanged to VoiceInterface, startHSMonitor asks
 * YHeadsetManager to report the headset status, and getDeviceModel builds a name from the Build
 * fields.
 */
package com.prirotor.voice;

import android.os.Build;

import org.webrtc.voiceengine.YHHeadsetManager;

public class VoiceStub {

	static {
		// Runs before any method of the class, so the native code behind VoiceInterface is loaded
		// before its first call.
		System.loadLibrary("yhcall");
	}
	
	public static int createCall(String destIP, int portNumber, int callType) {
		return VoiceInterface.createCall(destIP,portNumber,callType);
	}

	public static void setOutgoingVolumnScaling(int volumnScaling) {
		VoiceInterface.setOutVolScaling(volumnScaling);
	}
	
	public static void setIncomingVolumnScaling(int volumnScaling) {
		VoiceInterface.setInVolScaling(volumnScaling);
	}

	public static void initVoe() {
		VoiceInterface.initVoe();
	}
	
	public static void unitVoe() {
		VoiceInterface.uninitVoe();
	}
	
	public static void releaseCall() {
		VoiceInterface.releaseCall();
	}

	public static void startHSMonitor() {
		YHHeadsetManager.sharedManager().triggerHeadsetStatus();
	}
	
	public static void setLoudSpeakerStatus(int enable) {
		VoiceInterface.setLoudSpeakerStatus(enable);
	}
	
	public static void SetMute(int mute)
	{
		VoiceInterface.setMute(mute);
	}
	public static void setDeaf(int deaf) {
		VoiceInterface.setDeaf(deaf);
	}

	public static void startRecord(String fileName, int dur)
	{
		VoiceInterface.startRecord(fileName, dur);
	}

	public static void stopRecord()
	{
		VoiceInterface.stopRecord();
	}

	public static void setEventCallBackPtr(long ptr)
	{
		VoiceInterface.setEventCallBack(ptr);
	}

	public static String getDeviceModel() {
		String model = Build.BRAND + '-' + Build.MODEL;

		// Spaces and tabs become dashes, so brand "abc" with model "x 1" gives "abc-x-1".
		return model.replace(' ', '-').replace('\t', '-');
	}
}
