/*
 * A single process-wide listener that turns engine callbacks into JSON event strings and sends
 * them to a Unity object with UnitySendMessage. Raw audio goes to AudioManager instead. The bit
 * mask in _eventTrigger, set by reset and widened by addEventTrigger, decides which optional
 * events are sent. reset has to run on each engine init, which BaseAdapter.init does. Result and
 * error events also stop AudioManager.
 */
package com.prirotor.yh01.asr;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.prirotor.yh01.audio.AudioManager;

public class AsrListener {
    private static AsrListener _asrListener = null;
    /**
     * Bit mask of EVT_* flags. It is 0 until reset is called.
     */
    private int _eventTrigger;
    /**
     * Set only when the config has a non-empty yh01_file. reset does not clear it otherwise, so a
     * value from an earlier init stays.
     */
    public String _localFileName;
    public String _notifyObjName;
    public String _notifyFuncName;

    private AsrListener()
    {
        _eventTrigger = 0;
        _notifyObjName = "NetWork";
        _notifyFuncName = "OnEvent";
    }

    /**
     * Builds an object with an "event" key that holds the number and a "data" key that holds the
     * string, using JsonConfig's push helpers. For example, volume 42 becomes event 8
     * (EVT_VOLUME_CHANGE) with data "42".
     */
    private String createEventStr(int event,String data)
    {
        StringBuffer sb = new StringBuffer();
        sb.append('{');
        JsonConfig.pushKey(sb,"event");
        JsonConfig.pushValue(sb,Integer.toString(event));
        sb.append(',');
        JsonConfig.pushKey(sb,"data");
        JsonConfig.pushString(sb,data);
        sb.append('}');
        return sb.toString();
    }
    /**
     * Lazily created and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized AsrListener getInstance()
    {
        if(_asrListener==null)
        {
            _asrListener = new AsrListener();
        }
        return _asrListener;
    }
    private boolean isTriggerEvent(int mask)
    {
        return (_eventTrigger & mask)!=0;
    }
    public void addEventTrigger(int mask)
    {
        _eventTrigger|=mask;
    }


    public boolean  isListenSpeechBegin(){return isTriggerEvent(GlobalDefine.EVT_BEGIN_SPEECH);}
    public boolean  isListenSpeechEnd(){
        return  isTriggerEvent(GlobalDefine.EVT_END_SPEECH);
    }
    public boolean  isListenAudioData(){
        return  isTriggerEvent(GlobalDefine.EVT_AUDIO_DATA);
    }
    public boolean  isListenAudioVolumeChanged(){
        return  isTriggerEvent(GlobalDefine.EVT_VOLUME_CHANGE);
    }
    public void     notifyEvent(String json)
    {
        UnityPlayer.UnitySendMessage(_notifyObjName,_notifyFuncName,json);
    }
    /**
     * Does not check the audio-data bit. AsrManager.start decides whether AudioManager is started.
     */
    public void     onAudioData(byte[] data,int offset,int len)
    {
        AudioManager.getInstance().pushData(data,offset,len);
    }
    public void     onAudioData(short[] data,int offset,int len)
    {
        AudioManager.getInstance().pushData(data,offset,len);
    }
    public void     onAudioVolumn(int vol)
    {
        if(isListenAudioVolumeChanged())
            notifyEvent(createEventStr(GlobalDefine.EVT_VOLUME_CHANGE,Integer.toString(vol)));
    }

    public void     onSpeechStart()
    {
        Log.d(GlobalDefine.ASR_TAG,"SpeechStart");
        notifyEvent(createEventStr(GlobalDefine.EVT_BEGIN_SPEECH,""));
    }
    public void     onSpeechEnd()
    {
        Log.d(GlobalDefine.ASR_TAG,"SpeechEnd");
        notifyEvent(createEventStr(GlobalDefine.EVT_END_SPEECH,""));
    }
    public void     onWakeup()
    {
        Log.d(GlobalDefine.ASR_TAG,"Wakeup");
        notifyEvent(createEventStr(GlobalDefine.EVT_WAKE_UP,""));
    }
    public void     onInitResult(int res)
    {
        Log.d(GlobalDefine.ASR_TAG,"Init Result:"+Integer.toString(res));
        notifyEvent(createEventStr(GlobalDefine.EVT_INIT_RESULT,Integer.toString(res)));
    }

    public void     onRecognizeResult(String res)
    {
        Log.d(GlobalDefine.ASR_TAG,"RecognizeResult:"+res);
        AudioManager.getInstance().stop();
        notifyEvent(createEventStr(GlobalDefine.EVT_ASR_RESULT,res));
    }
    public void     onError(int code,String msg)
    {
        Log.d(GlobalDefine.ASR_TAG,"On Error:"+msg+",errorCode:"+Integer.toString(code));
        AudioManager.getInstance().stop();
        notifyEvent(createEventStr(GlobalDefine.EVT_ERROR,msg));
    }
    public void     reset(JsonConfig config)
    {
        // The default mask is 0x01 | 0x02 | 0x10 = 0x13. A non-empty yh01_file adds 0x04, which
        // gives 0x17.
        _eventTrigger = GlobalDefine.EVT_BEGIN_SPEECH
                      | GlobalDefine.EVT_END_SPEECH
                      | GlobalDefine.EVT_ASR_RESULT;
        String fileName = config.getConfig("yh01_file");
        if(fileName!=null && !fileName.isEmpty()) {
            _localFileName = fileName;
            Log.i(GlobalDefine.ASR_TAG, "LocalFile is:" + _localFileName);
            _eventTrigger |= GlobalDefine.EVT_AUDIO_DATA;
        }
        String tmp;

        // The notify target is replaced only when a key is present. Otherwise it keeps its earlier
        // value, which starts as "NetWork" and "OnEvent".
        tmp = config.getConfig("notify_obj_name");
        if(tmp!=null) _notifyObjName =tmp;
        tmp = config.getConfig("notify_func_name");
        if(tmp!=null) _notifyFuncName = tmp;

        Log.i(GlobalDefine.ASR_TAG,"NotifyObjName:"+_notifyObjName
                +",NotifyFuncName:"+_notifyFuncName);
    }
}
