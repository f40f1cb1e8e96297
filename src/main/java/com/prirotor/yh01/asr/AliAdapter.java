/*
 * Wraps a speech recognizer from the NlsClient library, which records its own audio, behind the
 * AsrAdapter contract. init keeps the settings from the JsonConfig and creates the client. Each
 * startAsr builds a new recognizer from those settings and starts it, and stopAsr or cancelAsr
 * stops it. The inner callback class passes speech start and end, the final text, errors, audio
 * bytes and volume on to the AsrListener singleton. _isWorking is written by the start and stop
 * methods and by the channel-closed callback; wakeup is not supported.
 */
package com.prirotor.yh01.asr;

import android.content.Context;
import android.util.Log;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class AliAdapter extends BaseAdapter implements AsrAdapter {
    private NlsClient _client;
    private SpeechRecognizerWithRecorder _speechRecognizer;
    private String _appToken;
    private String _appKey;
    private boolean _vad;
    private int _bos;
    private int _eos;
    private boolean _tin;
    private boolean _intermediateResult;
    private  boolean _prediction;
    private  boolean _isWorking = false;

    /**
     * Copies engine settings out of the config, with defaults when a key is absent: vad true, bos
     * 3000, eos 800, tin true, midres false, prediction false. _bos goes to setMaxStartSilence and
     * _eos to setMaxEndSilence in startAsr.
     */
    private void setConfig(JsonConfig config)
    {
        _appToken = config.getConfig("appToken");
        _appKey = config.getConfig("appKey");
        _vad = config.getBoolean("vad",true);
        _bos = config.getInt("bos",3000);
        _eos = config.getInt("eos",800);
        _tin = config.getBoolean("tin",true);
        _intermediateResult = config.getBoolean("midres",false);
        _prediction = config.getBoolean("prediction",false);
    }

    @Override
    public boolean startAsr() {
        try{
            Log.i(GlobalDefine.ASR_TAG,"AliAdapter Start Asr");
            super.startAsr();
            _speechRecognizer = _client.createRecognizerWithRecorder(new AliCallBack());
            _speechRecognizer.setToken(_appToken);// 设置 token
            _speechRecognizer.setAppkey(_appKey);// 设置 appkey
            _speechRecognizer.enableInverseTextNormalization(_tin);
            _speechRecognizer.enableIntermediateResult(_intermediateResult);// 设置中间结果的返回
            _speechRecognizer.enablePunctuationPrediction(_prediction);// 设置标点符号预测。enable 设置为 true;disable 设置为 false。
            _speechRecognizer.enableVoiceDetection(_vad);
            _speechRecognizer.setMaxStartSilence(_bos);
            _speechRecognizer.setMaxEndSilence(_eos);
            _speechRecognizer.start();
            // Set only after start() returns without throwing.
            _isWorking = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return _isWorking;
    }
    @Override
    public boolean startWakeup() {
        return  false;
    }

    @Override
    public void stopWakeup() {

    }

    @Override
    public void cancelAsr() {
        try{
            Log.i(GlobalDefine.ASR_TAG,"AliAdapter Cancel Asr");
            super.cancelAsr();
            _speechRecognizer.stop();
            _isWorking = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void stopAsr() {
        try{
            Log.i(GlobalDefine.ASR_TAG,"AliAdapter Stop Asr");
            _speechRecognizer.stop();
            _isWorking = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSupportWakeup() {
        return false;
    }
    @Override
    public boolean init(JsonConfig config, Context context) {
        boolean res = false;
        try{
            super.init(config);
            _client = new NlsClient();
            AsrListener.getInstance().onInitResult(0);
            setConfig(config);
            Log.i(GlobalDefine.ASR_TAG,"AliAdapter Init,apptoken:"+_appToken
                    +",appKey:"+_appKey);
            res = true;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }
    @Override
    public void destroy() {
        try
        {
            Log.i(GlobalDefine.ASR_TAG,"AliAdapter Destroy");
            _client.release();
            _client = null;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isWorking() {
        return _isWorking;
    }


    /**
     * Non-static inner class, so its callbacks write the outer adapter's _isWorking field
     * directly.
     */
    private class AliCallBack implements SpeechRecognizerWithRecorderCallback {
        @Override
        public void onChannelClosed(String msg, int code) {
           Log.i(GlobalDefine.ASR_TAG,"Channel Closed:"+msg);
           // Among the callbacks, this is the only one that clears _isWorking.
           _isWorking = false;
        }

        @Override
        public void onRecognizedCompleted(String msg, int code) {
            Log.i(GlobalDefine.ASR_TAG,"Recognized Completed:"+msg);
            // The end event is sent only when its bit is set in AsrListener's mask, and reset
            // always sets that bit.
            if(AsrListener.getInstance().isListenSpeechEnd())
                AsrListener.getInstance().onSpeechEnd();
            try {
                if(msg!=null && !msg.isEmpty()){
                    //从RecognizedResult中解析出识别结果
                    JsonParser parser = new JsonParser();
                    JsonObject root = parser.parse(msg).getAsJsonObject();
                    JsonElement payload = root.get("payload");
                    if(payload!=null)
                    {
                        JsonElement resultEle = payload.getAsJsonObject().get("result");
                        String res = resultEle.getAsString();
                        AsrListener.getInstance().onRecognizeResult(res);
                    }
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            AsrListener.getInstance().onRecognizeResult("");
        }

        @Override
        public void onRecognizedResultChanged(String msg, int code) {
            Log.i(GlobalDefine.ASR_TAG,"Recognize Result Changed:"+msg);
        }

        @Override
        public void onRecognizedStarted(String msg, int code) {
            Log.i(GlobalDefine.ASR_TAG,"Recognize Started:"+msg);
            if(AsrListener.getInstance().isListenSpeechBegin())
             AsrListener.getInstance().onSpeechStart();
        }

        @Override
        public void onTaskFailed(String msg, int code) {
            // The code is passed to onError, but AsrListener only logs it. The event that is sent
            // carries just msg.
            Log.i(GlobalDefine.ASR_TAG,"Recognize Failed:"+msg+",code:"+Integer.toString(code));
            AsrListener.getInstance().onError(code,msg);
        }

        @Override
        public void onVoiceData(byte[] data, int size) {
            // Every chunk goes to AudioManager starting at offset 0, without checking the
            // audio-data bit.
            AsrListener.getInstance().onAudioData(data,0,size);
        }

        @Override
        public void onVoiceVolume(int volume) {
            AsrListener.getInstance().onAudioVolumn(volume);
        }
    }

}
