/*
 * Writes audio to files in two independent ways: byte blocks go straight to a FileOutputStream
 * opened by start, while 16-bit blocks are copied into pooled AudioData objects and queued for a
 * background thread that hands them to the native writer. pushData(short[]) and work share both
 * queues under the instance lock and signal each other with notifyAll and wait. Short blocks
 * pushed before start or after stop are dropped. stop closes the byte stream, ends the writer
 * thread, writes whatever is still queued and then closes the native writer.
 */
package com.prirotor.yh01.audio;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Queue;

public class AudioManager
{
	private static AudioManager _manager_ = null;
	private OutputStream _outputStream;
	private short[] _audioTranslateBuffer = null;
	/**
	 * FIFO of filled blocks waiting for the writer thread; both this queue and the idle pool below
	 * are touched only while holding the instance lock.
	 */
	private Queue<AudioData> _allDatas = new LinkedList<AudioData>();
	/**
	 * Pool of written blocks for reuse; freeData caps it at 100 entries and leaves the rest to the
	 * garbage collector.
	 */
	private Queue<AudioData> _idleDatas = new LinkedList<AudioData>();
	private Thread _thread;
	private boolean _working = false;
	
	private class AudioData
	{
		public short[] _data;
		public int  _size;
		
		public void push(short[] data,int offset,int size)
		{
			// The array is only grown, never shrunk, so _size rather than _data.length gives the
			// valid sample count.
			if( _data == null || size > _data.length)
				_data = new short[size];
			
			System.arraycopy(data, offset, _data, 0, size);
			
			_size = size;
		}
	}
	
	private AudioManager(){
	}
	
	private AudioData allocData()
	{
		AudioData ad = _idleDatas.poll();
		
		if(ad == null)
			ad = new AudioData();
		
		return ad;
	}
	
	private void freeData(AudioData ad)
	{
		if(_idleDatas.size() < 100){
			try {
				_idleDatas.offer(ad);
			}catch( Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public synchronized static AudioManager getInstance()
	{
		if( _manager_  == null){
			_manager_ = new AudioManager();
		}
		
		return _manager_ ;
	}

	private AudioData popData()
	{
		return _allDatas.poll();
	}
	
	private void pushData(AudioData ad)
	{
		try {
			_allDatas.offer(ad);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void work(){
		
		while( _working ){
			
			AudioData ad = null;
			
			synchronized( this){
				
				ad = popData();
				if( ad == null ){
					try {
						wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Checked after the wait so a wake-up with _working cleared exits; a block already
				// taken is still written, and stop() writes what is left in the queue.
				if( _working == false && ad == null )
					break;
			}
			
			if( ad != null ){
				
				// The native write runs outside the lock so producers calling pushData are not
				// blocked while a block is written.
				AudioNative.writeData(ad._data, 0, ad._size);
				
				synchronized( this){
					freeData(ad);
				}
			}
		}
	}

	public boolean isWorking()
	{
		return _working;
	}
	
	public void pushData(byte[] data,int offset,int size)
	{
		try {
			_outputStream.write(data,offset,size);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void pushData(short[] data,int offset,int size)
	{
		synchronized(this){
			// Without a writer (before start or after stop) the block would never be written.
			if( !_working )
				return;

			AudioData ad = allocData();
			
			ad.push(data, offset, size);
			
			pushData( ad);
			
			notifyAll();
		}
	}
	
	public boolean start(int SamplesPerSeconds,int BytesPerSample,String fileName)
	{
		Log.i("YH01_ASR","Start Open:" + fileName);
		try {
			_outputStream = new FileOutputStream(fileName);
		}catch(Exception e){
			e.printStackTrace();
			
			Log.i("YH01_ASR","Open failed:" + e.getMessage() );
		}
		// 16-bit blocks queued by pushData(short[]) go through the native writer on _thread.
		synchronized(this){
			// A second start while the writer is running opens a new byte stream but neither
			// reopens the native writer nor starts another thread.
			if( !_working && AudioNative.openAudioWriter(SamplesPerSeconds, BytesPerSample, fileName) ){
				_working = true;
				_thread = new Thread(new Runnable() {
					@Override
					public void run() {
						work();
					}
				}, "yh01-audio-writer");
				_thread.start();
			}
		}
		
		// The result does not reflect whether either open succeeded; isWorking shows whether the
		// native writer started.
		return true;
	}
	
	public void stop(){
		try {
			if( _outputStream != null )
				_outputStream.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		Thread writer;
		synchronized(this){
			_working = false;
			notifyAll();
			writer = _thread;
			_thread = null;
		}
		// The join is skipped when stop runs on the writer thread itself, since that thread would
		// otherwise wait on itself; on that path the queue is not drained and closeAudioWriter is
		// not called here.
		if( writer != null && writer != Thread.currentThread() ){
			try {
				writer.join();
			}catch(Exception e){
				e.printStackTrace();
			}
			// What the writer left in the queue is written before the file is closed.
			synchronized(this){
				for( AudioData ad = popData(); ad != null; ad = popData() )
					AudioNative.writeData(ad._data, 0, ad._size);
				AudioNative.closeAudioWriter();
			}
		}
	}
}
