/*
 * Static bindings to the native "yaudio" library, which is loaded when the class is first
 * initialized, for writing and playing audio files.
 */
package com.prirotor.yh01.audio;

public class AudioNative {
	
	static public native boolean openAudioWriter(int SamplesPerSeconds,int BytesPerSample,String szPath);
	static public native void writeData(short[] data,int offset,int len);
	static public native void closeAudioWriter();
	static public native void playFile(String szFile);
	
	static {
		System.loadLibrary("yaudio");
	}
}
