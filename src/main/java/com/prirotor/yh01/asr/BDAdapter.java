/*
 * Drives Baidu EventManager engines: "asr" for recognition and, only when kws-file is configured,
 * "wp" for wakeup. Commands are sent as named events, with JSON built from the shared _config,
 * filtered by a key list and typed through ValueTypes. Two listeners turn the engine events into
 * AsrListener calls. A wakeup hit starts recognition. asr.partial keeps the final text in
 * _asrResult, and asr.finish reports it. _isWorking is set by startAsr and cleared by asr.exit or
 * cancelAsr.
 */
package com.prirotor.yh01.asr;

import android.content.Context;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class BDAdapter extends BaseAdapter
	implements AsrAdapter
{
	/**
	 * Only these _config keys go into the asr.start JSON.
	 */
	private static final String[] AsrKeys = new String[]{
		"pid","decoder","vad","vad.endpoint-timeout",
		"accept-audio-data","accept-audio-volume",
		"appid","key","secret","sample","decoder-server.app"
	};
	/**
	 * Adds kws-file and leaves out pid, decoder, vad and vad.endpoint-timeout compared with
	 * AsrKeys.
	 */
	private static final String[]  WakeupKeys = new String[]{
			"accept-audio-data","accept-audio-volume",
			"appid","key","secret","sample","decoder-server.app","kws-file"
	};
	/**
	 * Static and shared by every instance. It tells JsonConfig.toString whether to write each key
	 * as a string, an int or a boolean.
	 */
	private static Map<String,Integer> ValueTypes = null;

	public BDAdapter()
	{
		// Filled only by the first constructor call. Later instances reuse the same map.
		if(ValueTypes==null)
		{
			ValueTypes = new HashMap<String, Integer>();
			ValueTypes.put("pid",GlobalDefine.TYPE_INT);
			ValueTypes.put("decoder",GlobalDefine.TYPE_INT);
			ValueTypes.put("vad",GlobalDefine.TYPE_STRING);
			ValueTypes.put("vad.endpoint-timeout",GlobalDefine.TYPE_INT);
			ValueTypes.put("accept-audio-data",GlobalDefine.TYPE_BOOLEAN);
			ValueTypes.put("accept-audio-volume",GlobalDefine.TYPE_BOOLEAN);
			ValueTypes.put("appid",GlobalDefine.TYPE_STRING);
			ValueTypes.put("key",GlobalDefine.TYPE_STRING);
			ValueTypes.put("secret",GlobalDefine.TYPE_STRING);
			ValueTypes.put("sample",GlobalDefine.TYPE_INT);
			ValueTypes.put("decoder-server.app",GlobalDefine.TYPE_STRING);
			ValueTypes.put("kws-file",GlobalDefine.TYPE_STRING);
		}
	}

	private EventManager _asr;
	private EventManager _wakeup;
	private boolean			_isWorking;
	/**
	 * Keeps the most recent final_result text. It is not cleared between sessions.
	 */
	private String _asrResult = "";

	@Override
	public void cancelAsr() {
		try{
			Log.i(GlobalDefine.ASR_TAG,"BD Adapter Cancel");
			super.cancelAsr();
			_asr.send("asr.cancel",null,null, 0, 0);
			_isWorking =false;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void destroy() {
		try{
			Log.i(GlobalDefine.ASR_TAG,"BD Adapter Destroy");
			// Unregistering alone leaves the engine listening.
			cancelAsr();
			stopWakeup();
			_asr.unregisterListener(asrEventListener);
			if(_wakeup!=null)
			{
				_wakeup.unregisterListener(wakeupEventListener);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean init(JsonConfig config, Context context) {
		boolean res = false;
		try{
			super.init(config);
			_asr = EventManagerFactory.create(context,"asr");
			_asr.registerListener(asrEventListener);
			String kwsFile = config.getConfig("kws-file");
			if(kwsFile!=null && !kwsFile.isEmpty()){
				_wakeup = EventManagerFactory.create(context,"wp");
				_wakeup.registerListener(wakeupEventListener);
			}
			Log.i(GlobalDefine.ASR_TAG,"BD Adapter Init,wakeup:"+kwsFile);
			_isWorking = false;
			// Without a kws-file there is no wakeup to start, and the adapter still works.
			res = this.startWakeup() || _wakeup == null;
		}catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return res;
	}

	@Override
	public boolean isSupportWakeup() {
		return _wakeup != null;
	}


	@Override
	public boolean isWorking() {
		return _isWorking;
	}

	@Override
	public boolean startAsr() {
		try{
			// Refuses a second session until asr.exit or cancelAsr clears _isWorking. This also
			// applies when a wakeup fires mid-session.
			if(_isWorking)
			{
				Log.i(GlobalDefine.ASR_TAG,"BD Adapter Start,but is working");
				return false;
			}
			super.startAsr();
			// Writes both accept flags into the shared _config on every start, matching the
			// current AsrListener mask. For example, with yh01_file set, the audio bit is on and
			// "accept-audio-data" becomes "true". This also overwrites the "false" values left by
			// startWakeup.
			if(AsrListener.getInstance().isListenAudioData())
			{
				_config.addConfig("accept-audio-data","true");
			}
			else
			{
				_config.addConfig("accept-audio-data","false");
			}
			if(AsrListener.getInstance().isListenAudioVolumeChanged())
			{
				_config.addConfig("accept-audio-volume","true");
			}
			else
			{
				_config.addConfig("accept-audio-volume","false");
			}
			String json = _config.toString(AsrKeys,ValueTypes);
			Log.i(GlobalDefine.ASR_TAG,"BD Adapter Start,json:"+json);
			_asr.send("asr.start",json,null, 0, 0);
			_isWorking =true;
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean startWakeup() {
		try{
			if(_wakeup==null)return false;
			_config.addConfig("accept-audio-data","false");
			_config.addConfig("accept-audio-volume","false");
			String json = _config.toString(WakeupKeys,ValueTypes);
			Log.i(GlobalDefine.ASR_TAG,"BD Wakeup Start,json:"+json);
			_wakeup.send("wp.start",json,null, 0, 0);
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void stopAsr() {
		try{
			Log.i(GlobalDefine.ASR_TAG,"BD Adapter Stop");
			_asr.send("asr.stop",null,null,0,0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void stopWakeup() {
		try{
			Log.i(GlobalDefine.ASR_TAG,"BD Wakeup Stop");
			if(_wakeup!=null)
				_wakeup.send("wp.stop",null,null,0,0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private EventListener asrEventListener = new EventListener() {
		@Override
		public void onEvent(String name, String params, byte[] data, int offset, int length)
		{
			// Events are matched by exact name. Unmatched names are only logged.
			if(name.equals("asr.ready"))
			{
				AsrListener.getInstance().onInitResult(0);
			}
			else if(name.equals("asr.error"))
			{
				// The engine's error code arrives in the offset argument, so offset is passed on
				// as the code.
				AsrListener.getInstance().onError(offset,params);
			}
			else if(name.equals("asr.exit"))
			{
				Log.i(GlobalDefine.ASR_TAG,"BD Adapter Asr Exit");
				_isWorking = false;
			}
			else if(name.equals("asr.audio"))
			{
				AsrListener.getInstance().onAudioData(data,offset,length);
			}
			else if (name.equals("asr.volume"))
			{
				// A missing or non-numeric volume-percent makes parseInt throw. The exception is
				// caught and no volume event is sent.
				Map<String,String> json = JsonConfig.parseJson(params);
                if(json!=null)
                {
                	String volume = json.get("volume-percent");
                	try{
                		int volumeInt = Integer.parseInt(volume);
						AsrListener.getInstance().onAudioVolumn(volumeInt);
					}catch (Exception e){
                		e.printStackTrace();
					}
				}

			}
			else if(name.equals("asr.begin"))
			{
				// Begin and end are sent without checking the mask, unlike the Ali adapter.
				AsrListener.getInstance().onSpeechStart();
			}
			else if(name.equals("asr.end"))
			{
				AsrListener.getInstance().onSpeechEnd();
			}
			else if(name.equals("asr.finish"))
			{
				Log.i(GlobalDefine.ASR_TAG,"BD Adapter ASR Finish:"+params);
				// When error is 0, the stored _asrResult is reported. Otherwise sub_error and desc
				// become the error. A missing key throws, the exception is caught, and nothing is
				// reported.
				try
				{
					JsonParser parser = new JsonParser();
					JsonObject json = parser.parse(params).getAsJsonObject();
					JsonElement error_obj = json.get("error");
					int error_code = error_obj.getAsInt();
					if(error_code==0)
					{
						AsrListener.getInstance().onRecognizeResult(_asrResult);
					}
					else
					{
						error_code = json.get("sub_error").getAsInt();
						String desc = json.get("desc").getAsString();
						AsrListener.getInstance().onError(error_code,desc);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			else if(name.equals("asr.partial"))
			{
				// For example, {"result_type":"final_result","results_recognition":["hi"]} stores
				// "hi". Any other result type checks each candidate against the stop word. With
				// stop word "stop", the candidate "please stop" calls stopAsr.
				Log.i(GlobalDefine.ASR_TAG,"BD Adapter ASR partial:"+params);
				try
				{
					JsonParser parser = new JsonParser();
					JsonObject json = parser.parse(params).getAsJsonObject();
					JsonElement result_type = json.get("result_type");
					String resType = result_type.getAsString();
					JsonElement result = json.get("results_recognition");
					JsonArray array = result.getAsJsonArray();
					if(resType.equals("final_result"))
					{
						_asrResult = array.get(0).getAsString();
					}
					else
					{
						for(int i=0;i<array.size();++i)
						{
							String partialResult = array.get(i).getAsString();
							Log.i(GlobalDefine.ASR_TAG,"partial result:"+partialResult);
							if(isStopWord(partialResult))
							{
								stopAsr();
							}
						};
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			else
			{
				Log.i(GlobalDefine.ASR_TAG,"Unknown Event:"+name);
			}
		}
	};

	private EventListener wakeupEventListener = new EventListener() {
		@Override
		public void onEvent(String name, String params, byte[] data, int offset, int length) {
			// Wakeup events are matched by exact name. Unmatched names are ignored without
			// logging.
			if("wp.ready".equals(name))
			{
				Log.i(GlobalDefine.ASR_TAG,"Wakeup Ready");
			}
			else if("wp.data".equals(name))
			{
				Log.i(GlobalDefine.ASR_TAG,"Wakeup Success:"+params);
				// The wakeup event is sent even when startAsr refuses because a session is already
				// running.
				startAsr();
				AsrListener.getInstance().onWakeup();
			}
			else if("wp.error".equals(name))
			{
				Log.i(GlobalDefine.ASR_TAG,"WakeupError:"+params);
				try{
					JsonParser parser = new JsonParser();
					JsonObject result = parser.parse(params).getAsJsonObject();
					int errorCode = result.get("error").getAsInt();
					String desc = result.get("desc").getAsString();
					Log.i(GlobalDefine.ASR_TAG,"Wakeup Error:"+Integer.toString(errorCode)+",desc:"+desc);
					// The engine's own error code is only logged. ERR_YH01_WAKEUP (-1003) is the
					// code passed to onError.
					AsrListener.getInstance().onError(GlobalDefine.ERR_YH01_WAKEUP,desc);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			else if("wp.enter".equals(name))
			{
				Log.i(GlobalDefine.ASR_TAG,"Wakeup Started");
			}
		}
	};
}
