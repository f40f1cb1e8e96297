package com.prirotor.voice;

/**
 * The native voice engine in libyhcall, which VoiceStub loads: the call, its volumes, speaker,
 * mute, deaf, recording, the game's event callback and the headset status YHHeadsetManager
 * reports.
 */
public class VoiceInterface {
	public static native int createCall(String destIP, int portNumber, int callType);

	public static native void setOutVolScaling(int volumnScaling);

	public static native void setInVolScaling(int volumnScaling);

	public static native void initVoe();

	public static native void uninitVoe();

	public static native void releaseCall();

	public static native void setLoudSpeakerStatus(int enable);

	public static native void setMute(int mute);

	public static native void setDeaf(int deaf);

	public static native void startRecord(String fileName, int dur);

	public static native void stopRecord();

	public static native void setEventCallBack(long ptr);

	public static native void setHeadsetStatus(int status);
}
