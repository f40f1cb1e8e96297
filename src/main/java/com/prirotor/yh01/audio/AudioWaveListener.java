/*
 * Produces a WAV file by letting the parent write raw PCM to the given name plus ".pcm". When
 * recording stops, the parent first closes that file; then a 44-byte header carrying the PCM
 * length is written, the PCM bytes are copied after it, and the temporary file is marked for
 * deletion. The header describes mono, uncompressed PCM at the given sample rate and sample width.
 */
package com.prirotor.yh01.audio;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioWaveListener extends AudioPcmListener{

	private String _pcmFileName;
	private String _waveFileName;
	private int _samplesPerSecond;
	private int _bytesPerSample;
	
	public AudioWaveListener(String waveFileName,int samplesPerSecond,int bytesPerSample)
	{
		super(waveFileName + ".pcm");
		
		_waveFileName = waveFileName;
		_samplesPerSecond = samplesPerSecond;
		_bytesPerSample = bytesPerSample;
	}
	
	private void generateWaveFile() throws Exception
	{
		byte[] buffer = new byte[8192];
		int n;
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;	
		
		try {
			inputStream = new FileInputStream(super._pcmFileName);
			outputStream = new FileOutputStream(_waveFileName);
			
			// The PCM length is read from the channel before copying and narrowed to int for the
			// 4-byte header fields.
			writeWaveHeader(outputStream,(int)inputStream.getChannel().size());
			
			while((n = inputStream.read(buffer)) > 0){
				outputStream.write(buffer, 0, n);
			}
			
		}catch(Exception e){
			throw e;
		}finally{
			closeStream(inputStream);
			closeStream(outputStream);
			
			// Placed in finally so the temporary file is scheduled for deletion even when
			// conversion fails.
			deleteFile(super._pcmFileName);
		}
	}
	
	/**
	 * Writes the low bytes of val little-endian; 16000 in 4 bytes becomes 0x80, 0x3E, 0x00, 0x00.
	 */
	private static int pushInt(byte[] buffer,int OffSet,int val,int bytes){
		int i;
		
		for( i = 0;i < bytes;i ++ )
		{
			buffer[i + OffSet] =  (byte)((val >> (i * 8)) & 0xff);
		}
		
		return OffSet + bytes;
	}
	
	private static int pushString(byte[] buffer,int OffSet,String str){
		byte[] bytes =  str.getBytes();
		System.arraycopy(bytes, 0, buffer, OffSet, bytes.length);
		return OffSet + bytes.length;
	}
	
	private void writeWaveHeader(FileOutputStream stream,int pcmSize) throws IOException
	{
		byte[] header = new byte[44];
		int i = 0;

		i = pushString(header,0,"RIFF");
		// The RIFF size counts everything after this field: 36 header bytes plus the data, so a
		// 32000-byte recording gives 32036.
		i = pushInt(header, i, pcmSize + 36, 4);
		
		i = pushString(header,i,"WAVEfmt ");
		// 16 is the fmt chunk length, followed by format 1 for uncompressed PCM and a channel
		// count of 1.
		i = pushInt(header, i, 16, 4);
		i = pushInt(header, i, 1, 2);
		i = pushInt(header, i, 1, 2);
		i = pushInt(header, i, _samplesPerSecond, 4); //sample per second
		// Byte rate is rate times width, 16000 × 2 = 32000; with one channel the block alignment
		// equals the sample width.
		i = pushInt(header, i, _samplesPerSecond * _bytesPerSample, 4); //bytes per second
		i = pushInt(header, i, _bytesPerSample, 2);
		i = pushInt(header, i, _bytesPerSample * 8, 2);

		i = pushString(header,i,"data");
		i = pushInt(header, i, pcmSize, 4);
		
		Log.i("YH01_ASR","Write Wave Header,offset:" + Integer.toString(i));
		
		stream.write(header);
	}
	
	@Override
	public void onRecordStopped() throws Exception {
		// The parent closes the PCM stream first so the file is complete before it is read back.
		super.onRecordStopped();
		
		generateWaveFile();
	}

}
