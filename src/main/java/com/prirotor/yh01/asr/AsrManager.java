/*
 * A static facade holding at most one engine adapter in _engineAdapter. init parses the config
 * JSON, picks the adapter class by engine id and initialises it. start, stop and cancel delegate
 * to that adapter and also start or stop AudioManager. Each query returns false while no adapter
 * is set.
 */
package com.prirotor.yh01.asr;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.prirotor.yh01.audio.AudioManager;

public class AsrManager {
    private static AsrAdapter _engineAdapter = null;
    public static boolean isSupportEngine(int engine_type)
    {
        boolean res ;
        switch (engine_type){
            case GlobalDefine.ENGINE_BAIDU:
            case GlobalDefine.ENGINE_XF:
            case GlobalDefine.ENGINE_ALI:
            case GlobalDefine.ENGINE_TENCENT:
                res = true;
                break;
            default:
                res = false;
        }
        return res;
    }
    /**
     * Bad JSON or an unknown engine returns false and leaves the current adapter as it was. A
     * known engine first destroys the earlier adapter.
     */
    public static boolean init(int engine_type,String config_json)
    {
        JsonConfig config = new JsonConfig();
        if(!config.parse(config_json))
        {
            return  false;
        }
        // The current Unity activity is the Context given to the adapter.
        Activity context = UnityPlayer.currentActivity;
        if(isSupportEngine(engine_type)) destroy();
        switch (engine_type){
            case GlobalDefine.ENGINE_BAIDU:
                _engineAdapter = new BDAdapter();
                break;
            case GlobalDefine.ENGINE_XF:
                _engineAdapter = new XFAdapter();
                break;
            case GlobalDefine.ENGINE_ALI:
                _engineAdapter = new AliAdapter();
                break;
            case GlobalDefine.ENGINE_TENCENT:
                _engineAdapter = new WXAdapter();
                break;
            default:
                return false;
        }
        // If the adapter's init fails, it still stays installed as _engineAdapter, and the false
        // result is returned.
        return _engineAdapter.init(config,context);
    }
    public static boolean isSupportWakeup() {
        return _engineAdapter!=null?_engineAdapter.isSupportWakeup():false;
    }
    public static boolean isWorking() {
        return _engineAdapter!=null?_engineAdapter.isWorking():false;
    }
    public static boolean start() {
        if(_engineAdapter==null)return false;
        // AudioManager starts, with the fixed arguments 16000 and 2 and the local file name, only
        // when the engine started and the audio-data bit is set. That bit is set only when
        // yh01_file was given.
        boolean res = _engineAdapter.startAsr();
        if(res&& AsrListener.getInstance().isListenAudioData())
        {
            AudioManager.getInstance().start(
                    16000,2,
                    AsrListener.getInstance()._localFileName);
        }

        return res;
    }
    public static void stop() {
        // AudioManager is stopped even when no adapter is set.
        if(_engineAdapter!=null)
            _engineAdapter.stopAsr();
        AudioManager.getInstance().stop();
    }

    public static  void cancel(){
        if(_engineAdapter!=null)
            _engineAdapter.cancelAsr();
        AudioManager.getInstance().stop();

    }

    public static void destroy()
    {
        if(_engineAdapter!=null)
         _engineAdapter.destroy();
        _engineAdapter =null;
    }
}
