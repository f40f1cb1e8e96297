/*
 * Captures 16 kHz mono 16-bit audio from the microphone on a background thread and passes each
 * read to up to two listeners: an optional PCM or WAV file listener built from startRecord's file
 * name, and the caller's data listener. startRecord resets the counters, picks the listeners,
 * creates and starts the AudioRecord and spawns a thread running readAudioData. That loop reads
 * samples, converts them to little-endian bytes when either listener wants bytes, dispatches them,
 * and ends when the byte total reaches the limit, a read fails or stopRecord clears the flag.
 * Start and stop callbacks bracket the loop on the record thread.
 */
package com.prirotor.yh01.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioRecorder {

	private final static int ChannelConfigration = AudioFormat.CHANNEL_IN_MONO;  
    private final static int VoiceEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private final static int VoiceBytesPerSample = 2;
	private final static int SamplesPerSecond = 16000;

    public final static int FILE_FORMAT_WAV = 1;
    public final static int FILE_FORMAT_PCM = 2;

    /**
     * Reported to listeners when the file listener cannot open its file or when a listener throws
     * while receiving data.
     */
    public static final int REC_ERR_FILE = 0x1000;
    public static final int REC_NO_FILE = 0x1001;
	
    /**
     * Byte copy of the latest read, allocated only when some listener asked for bytes.
     */
    private byte[] _audioData;

    private AudioRecord 			_audioRecord = null; 
    private Thread 					_recordThread = null;
    
    private AudioListener			_dataListener = null;
    private AudioListener			_fileListener = null;
    
    private int 					_recBufSize = 0;
    /**
     * Volatile because stopRecord may clear it on a caller thread while the record thread polls
     * it.
     */
    private volatile boolean 		_isRecording  = false;
    private int						_totalAudioDataSize = 0;
    /**
     * Byte limit from startRecord; zero or negative means record until stopped.
     */
    private int						_maxAudioDataSize = 0;
    private boolean					_isNeedByteData = false;
    
    private boolean createAudioRecord()
    {  
        // Twice the minimum buffer size is used both as the AudioRecord buffer in bytes and as the
        // read length in samples; if the minimum were 1280 bytes, each read asks for 2560 samples
        // and _audioData holds 5120 bytes, exactly enough for a full read.
        _recBufSize = AudioRecord.getMinBufferSize(  
        		SamplesPerSecond,ChannelConfigration,VoiceEncoding ) * VoiceBytesPerSample ;
        
        _audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,  
        		SamplesPerSecond,ChannelConfigration,VoiceEncoding,_recBufSize);  
        
        if( _isNeedByteData ){
        	_audioData = new byte[_recBufSize * VoiceBytesPerSample];
        }
        
        if( _audioRecord.getState() != AudioRecord.STATE_INITIALIZED ) return false;

        return true;  
    }
    
    private void onAudioData(AudioListener listener,short[] shortBuffer,int size) throws Exception
    {
    	if( listener == null )
    		return;
    	
    	// size counts samples, so the byte length is doubled; 320 samples become 640 bytes.
    	if( listener.isNeedByteData())
    		listener.onAudioData(_audioData,0,size * VoiceBytesPerSample);
    	
    	if( listener.isNeedShortData() )
    		listener.onAudioDataX(shortBuffer, 0, size);
    }
    
	private void readAudioData()  
    { 		
		Log.i("YH01_ASR","Read Audio Data Started");
        
        onRecordStarted();
        
        short[] shortBuffer = new short[_recBufSize];
        int readSize = 0;  
        // Read through a local reference: stopRecord clears the field, and a released record
        // answers with an error code.
        AudioRecord audioRecord = _audioRecord;
       
        while(_isRecording)
    	{
			// read blocks until samples arrive; the flag is checked again right after so that a
			// read returning after stopRecord is dropped rather than dispatched.
			readSize = audioRecord.read(shortBuffer, 0, _recBufSize);
			
			if(!_isRecording)
			{
				break;
			}

			// This negative code is tested first only to log it separately; any other negative
			// result goes to the general error branch.
			if(readSize == AudioRecord.ERROR_INVALID_OPERATION)
			{
				Log.i("YH01_ASR","Read Data from AudioRecord invalid operation");
				stopRecord();
				break;
			}
			else if(readSize < 0)
			{
				Log.i("YH01_ASR","Read Data from AudioRecord error:" + readSize);
				stopRecord();
				break;
			}
			
			onAudioData(shortBuffer,readSize);

			// Counted in bytes, so a limit of 32000 ends recording after one second at 16000
			// samples of 2 bytes.
			_totalAudioDataSize += readSize * VoiceBytesPerSample;
			
			if( (_totalAudioDataSize >= _maxAudioDataSize ) 
					&& _maxAudioDataSize > 0 ){
				// When stopRecord is called from the loop, onRecordStopped still runs after the
				// break.
				stopRecord();
				break;
			}
        } 
        
        Log.i("YH01_ASR","Read Audio Data Stopped");
        
        onRecordStopped();
        
    } 
    
    public void onAudioData(short[] shortBuffer,int size)
    {
    	if(_isNeedByteData )
    	{
    		// The short view writes through to _audioData, low byte first; a sample of 0x1234
    		// becomes the bytes 0x34, 0x12.
    		ByteBuffer.wrap(_audioData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortBuffer,0,size);
    	}
    	
        try {
	        // The file listener goes first; if either listener throws, the data listener may miss
	        // this block, and only the data listener is told of the failure, while the file
	        // listener stays attached for later reads.
	        onAudioData(_fileListener,shortBuffer,size);
	        onAudioData(_dataListener,shortBuffer,size);
    	}catch(Exception e){
    		e.printStackTrace();
    		
    		try {
				if( _dataListener != null )
					_dataListener.onRecordFail(REC_ERR_FILE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
    	}
    }

    public void onRecordFail(int error)
    {
    	try{
	    	if( _fileListener != null )
	    		_fileListener.onRecordFail(error);
	    	if( _dataListener != null )
	    		_dataListener.onRecordFail(error);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    public void onRecordStarted()
    {
    	boolean fileFailed = false;
    	try{
	    	if( _fileListener != null )
	    		_fileListener.onRecordStarted();
    	}catch(Exception e){
    		e.printStackTrace();
    		fileFailed = true;
    	}
    	try{
	    	if( _dataListener != null )
	    		_dataListener.onRecordStarted();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	// A file that could not be opened is reported and left out; the data listener records on.
    	if( fileFailed ){
    		// Every listener, including the one that failed, is notified before the file listener
    		// is dropped.
    		onRecordFail(REC_ERR_FILE);
    		_fileListener = null;
    	}
    }
    
    public void onRecordStopped()
    {
    	// Both calls share one try, so an exception from the file listener, such as a failed WAV
    	// conversion, skips the data listener's stop callback.
    	try{
	    	if( _fileListener != null )
	    		_fileListener.onRecordStopped();
	    	if( _dataListener != null )
	    		_dataListener.onRecordStopped();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Any fileFormat other than FILE_FORMAT_PCM produces a WAV file, and maxSize is in bytes. The
     * method returns true only once the record thread has been started.
     */
    public boolean startRecord(final int fileFormat,final String saveFileName,AudioListener listener,int maxSize)   
    {  
    	boolean ok = false;
    	
    	_dataListener = listener;
    	_fileListener = null;
    	_totalAudioDataSize = 0;
    	_maxAudioDataSize = maxSize;
    	
    	if(saveFileName != null)
    	{
	    	if(fileFormat == FILE_FORMAT_PCM)
	    	{	
	    		_fileListener = new AudioPcmListener(saveFileName);
	    	}
	    	else
	    	{
	    		_fileListener = new AudioWaveListener(saveFileName,SamplesPerSecond,VoiceBytesPerSample);
	    	}
    	}
    	
    	// Decided after both listeners are chosen because createAudioRecord allocates the byte
    	// buffer only when this flag is set.
    	_isNeedByteData = ( _dataListener != null && _dataListener.isNeedByteData() ) 
    		|| ( _fileListener != null && _fileListener.isNeedByteData() );
    	
        try { 
            if(!createAudioRecord()) 
            {     
                Log.i("YH01_ASR","Create Audio Record Failed");
            }
            else
            {
                _audioRecord.startRecording();;  
          
                // Set before the thread starts so the read loop does not exit on its first check.
                _isRecording  = true; 
                
                _recordThread = new Thread(new Runnable() {  
                    public void run() {  
                    	try{
                    		readAudioData();
                    	}catch(Exception e){
                    		// If readAudioData throws, recording is still stopped and listeners
                    		// still get their stop callback.
                    		stopRecord();
                    		e.printStackTrace();
                    		onRecordStopped();
                    	}   
                    }  
                });  
                
                _recordThread.start();  
                
                Log.i("YH01_ASR","Start Recording");
                
                ok = true;
            } 
        }
        catch(Exception e) 
        {  
            e.printStackTrace(); 
        }
        
        return ok;
    } 
    
    public void stopRecord()  
    {  
        // The flag is cleared before release so the loop discards whatever read returns next.
        _isRecording = false; 

        try 
        { 
            // A second call finds the field already null; the resulting exception is caught and
            // printed.
            _audioRecord.stop();   
            _audioRecord.release(); 
            
            _audioRecord = null;  
            _recordThread = null;
        }
        catch(Exception e) 
        {  
            e.printStackTrace(); 
        } 

    }  
	
}
