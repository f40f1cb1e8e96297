/*
 * Saves the recorder's byte data unchanged to a raw PCM file. onRecordStarted opens the file, each
 * onAudioData appends to it, and a stop or failure closes it and clears the stream. It asks only
 * for byte data, so its 16-bit callback does nothing.
 */
package com.prirotor.yh01.audio;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AudioPcmListener implements AudioListener{

	private OutputStream 					_outputStream;
	/**
	 * Protected so a subclass can find and read the PCM file this class writes.
	 */
	protected String						_pcmFileName;

	public AudioPcmListener(String pcmFileName){
		_pcmFileName = pcmFileName;
	}
	
	public static void closeStream(Closeable stream) 
	{
		try{
			stream.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void deleteFile( String fileName){
		
		try{
			Log.i("YH01_ASR","Delete AudioFile:" + fileName);
			
			File file = new File(fileName);
			// deleteOnExit only marks the file for removal when the VM exits; the file stays on
			// disk until then.
			file.deleteOnExit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isNeedByteData() {
		return true;
	}

	@Override
	public boolean isNeedShortData() {
		return false;
	}
	
	@Override
	public void onAudioData(byte[] data, int offset, int size) throws Exception {
		// Requires onRecordStarted to have run; before that, or after a stop or failure, the
		// stream is null.
		_outputStream.write(data,offset,size);
	}

	@Override
	public void onRecordFail(int error) throws Exception {
		// The null check lets stop and failure both run in either order without closing twice.
		if( _outputStream != null )
			closeStream(_outputStream);
		
		_outputStream = null;
	}

	@Override
	public void onRecordStarted() throws Exception {
		_outputStream = new FileOutputStream(_pcmFileName);
	}

	@Override
	public void onRecordStopped() throws Exception {
		if( _outputStream != null )
			closeStream(_outputStream);
		
		_outputStream = null;
	}

	@Override
	public void onAudioDataX(short[] data, int offset, int size)
			throws Exception {
	}
}
