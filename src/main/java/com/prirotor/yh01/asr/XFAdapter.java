/*
 * Drives speech recognition through the com.iflytek.cloud SpeechRecognizer and relays its events
 * to the AsrListener singleton kept in _asrListener. init creates the SDK utility from appId and
 * serverURL, then the recognizer, whose init code arrives later through _initListener. Each
 * startAsr clears the stored pieces, pushes the listed parameters and starts listening. onResult
 * parses each piece into _iatResult keyed by its sn, and on the last piece the joined text is sent
 * as the result. A piece whose text is a stop word makes the adapter call stopAsr on itself.
 */
package com.prirotor.yh01.asr;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 用于处理讯飞语音
 */
public class XFAdapter extends BaseAdapter implements AsrAdapter {
    /**
     * Only these keys are copied from the config to the recognizer; a key absent from the config
     * is passed as null.
     */
    static final private String[] ValidParameterKeys = {
            "engine_type",
            "result_type",
            "language",
            "vad_bos",
            "vad_eos",
            "asr_ptt"
    };
    private AsrListener _asrListener;
    private SpeechRecognizer _iat;
    /**
     * Kept in insertion order so the joined text follows the order pieces arrived. A repeated sn
     * replaces the earlier piece but keeps its first position.
     */
    private HashMap<String, String> _iatResult = new LinkedHashMap<>();     // 用于保存识别结果

    private InitListener _initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // The recognizer's own init code is forwarded here, separate from the boolean that
            // init returns.
            _asrListener.onInitResult(code);
        }
    };

    // 识别结果
    private RecognizerListener _recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            if (_asrListener.isListenSpeechBegin()) {
                _asrListener.onSpeechStart();
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (_asrListener.isListenSpeechEnd()) {
                _asrListener.onSpeechEnd();
            }
        }

        // 失败回调,当识别错误时调用
        @Override
        public void onError(SpeechError error) {
            try {
                _asrListener.onError(error.getErrorCode(), error.getPlainDescription(true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 扩展用接口
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        // 听写结果回调接口
        @Override
        public void onResult(final RecognizerResult results, boolean isLast) {
            // Each piece is stored before the isLast check, so the final piece is part of the text
            // sent.
            addIatResult(results.getResultString());     // 解析并保存识别片段

            if (isLast) {
                _asrListener.onRecognizeResult(getIatResult());
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (_asrListener.isListenAudioVolumeChanged()) {
                _asrListener.onAudioVolumn(volume);
            }

            // 监听音频字节流
            if (_asrListener.isListenAudioData()) {
                _asrListener.onAudioData(data, 0, data.length);
            }
        }
    };

    //解析讯飞语音识别结果
    private void addIatResult(String result) {
        String sn;
        JsonArray rcwsArray;
        StringBuffer ret = new StringBuffer();
        Log.d("YH01_ASR", "Result:" + result);
        try {
            JsonObject JObject = new JsonParser().parse(result).getAsJsonObject();
            // A missing sn or ws field, or an empty cw array, throws here and the whole piece is
            // dropped unstored.
            sn = JObject.get("sn").getAsString();
            JsonArray wsArray = JObject.getAsJsonArray("ws");
            Log.d("YH01_ASR", "wsCount:" + Integer.toString(wsArray.size()));
            for (int count = 0; count < wsArray.size(); count++) {
                JsonObject ws = wsArray.get(count).getAsJsonObject();
                rcwsArray = ws.getAsJsonArray("cw");
                Log.d("YH01_ASR", "cwCount:" + Integer.toString(rcwsArray.size()));
                // Only the first candidate word of each ws entry is kept. Entries whose first cw
                // words are 你 and 好 give 你好.
                ret.append(rcwsArray.get(0).getAsJsonObject().get("w").getAsString());
            }
            String text = ret.toString();
            // The piece is still stored after stopAsr, so the stop word stays in the final text.
            if (super.isStopWord(text)) {
                stopAsr();
            }
            _iatResult.put(sn, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取语音结果
    private String getIatResult() {
        StringBuffer str = new StringBuffer();
        for (String key : _iatResult.keySet()) {
            str.append(_iatResult.get(key));
        }

        return str.toString();
    }

    // 初始化讯飞语音识别引擎
    private void initSpeechEngine(Context context, JsonConfig config) {
        String appId = config.getConfig("appId");
        String serverURL = config.getConfig("serverURL");
        String debugLog = config.getConfig("debug");
        // Engine logging is on only when debug is exactly "true".
        Setting.setShowLog(debugLog != null && debugLog.equals("true"));

        StringBuffer param = new StringBuffer();
        // Builds a comma-joined key=value string such as appid=123, with server_url added only
        // when serverURL is non-empty.
        param.append("appid=").append(appId).append(',');
        if (serverURL != null && !serverURL.isEmpty()) {
            param.append("server_url=").append(serverURL).append(',');
        }
        Log.i("YH01_ASR", "XF CreateUtility:" + param.toString());
        SpeechUtility.createUtility(context.getApplicationContext(), param.toString());
    }

    // 设定参数
    private void setParameter(JsonConfig config) {
        // 清空参数
        _iat.setParameter("params", null);

        // 获取有效的key列表
        for (String key : ValidParameterKeys) {
            String value = config.getConfig(key);
            Log.i("YH01_ASR", "XFEngine SetParameter:" + key + ":" + value);
            _iat.setParameter(key, value);
        }
    }

    // 取消监听
    @Override
    public void cancelAsr() {
        Log.d("YH01_ASR", "XFEngine Cancel Listen");
        try {
            super.cancelAsr();
            _iat.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 销毁语音识别实例
    @Override
    public void destroy() {
        try {
            _iat.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化
    @Override
    public boolean init(JsonConfig config, Context context) {
        boolean success = false;
        super.init(config);

        // Taken before the engine is created, since _initListener and the recognizer callbacks
        // both read it.
        _asrListener = AsrListener.getInstance();
        try {
            initSpeechEngine(context, config);
            // Runs after initSpeechEngine has created the utility. Returning true means the
            // recognizer object exists; the engine's init code comes later through _initListener.
            _iat = SpeechRecognizer.createRecognizer(context, _initListener);
            success = true;
        } catch (Exception e) {
            Log.e("YH01_ASR", "XF Init Exception:" + e.getMessage());
            e.printStackTrace();
        }

        return success;
    }

    // 是否支持唤醒词唤醒功能
    @Override
    public boolean isSupportWakeup() {
        return false;
    }

    // 检查是否在监听状态
    @Override
    public boolean isWorking() {
        return _iat == null ? false : _iat.isListening();
    }

    // 启动监听
    @Override
    public boolean startAsr() {
        boolean success = false;
        Log.d("YH01_ASR", "XFEngine Start Listen");

        // Cleared on every call, even when no recognizer exists, so old pieces never join a new
        // result.
        _iatResult.clear();
        if (_iat != null) {
            try {
                super.startAsr();

                setParameter(_config);

                int ret = _iat.startListening(_recognizerListener);
                // A non-zero start code is reported through onError, yet the method still returns
                // true.
                if (ret != 0) {
                    _asrListener.onError(ret, "Start Listen failed");
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    // 启动唤醒词功能
    @Override
    public boolean startWakeup() {
        return false;
    }

    // 停止监听
    @Override
    public void stopAsr() {
        Log.d("YH01_ASR", "XFEngine Stop Listen");
        try {
            // With no recognizer this throws on null and the catch swallows it; cancelAsr and
            // destroy behave the same way.
            _iat.stopListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止唤醒词功能
    @Override
    public void stopWakeup() {

    }
}
