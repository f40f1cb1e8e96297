/*
 * Callback contract for a recorder: start, stop and failure events, plus captured samples as bytes
 * or 16-bit values, selected by the two need flags.
 */
package com.prirotor.yh01.audio;

public interface AudioListener {

	void onAudioData(byte[] data,int offset,int size) throws Exception;
	
	void onAudioDataX(short[] data,int offset,int size) throws Exception;
	
	void onRecordStarted() throws Exception;
	
	void onRecordStopped() throws Exception;
	
	void onRecordFail(int error) throws Exception;

	boolean isNeedByteData();
	
	boolean isNeedShortData();
	
}
