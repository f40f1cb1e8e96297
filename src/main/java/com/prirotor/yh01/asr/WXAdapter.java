/*
 * Drives speech recognition through the com.tencent.aai AAIClient SDK behind the AsrAdapter
 * interface and relays its callbacks to the AsrListener singleton. init reads ids and tuning
 * values from the JsonConfig, sets process-wide client limits, builds the recognize configuration
 * and creates the client. startAsr then builds a fresh request and hands it, with the three
 * listener objects, to the client on a new thread. stopAsr and cancelAsr act on the ID of the last
 * request startAsr built, also from new threads. Text arrives through onSuccess and failures
 * through onFailure, so startAsr's boolean only says the thread was launched.
 */
package com.prirotor.yh01.asr;

import android.content.Context;
import android.util.Log;

import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

/**
 * 用于处理腾讯语音
 */
public class WXAdapter extends BaseAdapter implements AsrAdapter {

    /**
     * Created by init. It stays null if init throws before the constructor, and isWorking then
     * reports false.
     */
    private AAIClient _aaiClient;
    private AbsCredentialProvider _credentialProvider;
    private AudioRecognizeConfiguration _audioRecognizeConfiguration;
    /**
     * Replaced on every startAsr. The stop and cancel threads read this field when they run, so
     * they act on whichever request is current at that moment.
     */
    private AudioRecognizeRequest _recognizeRequest;

    // 识别结果
    private AudioRecognizeResultListener _audioRecognizeResultListener = new AudioRecognizeResultListener() {

        @Override
        public void onFailure(AudioRecognizeRequest audioRecognizeRequest, ClientException clientException,
                              ServerException serverException) {
            // The client exception wins when both are present. Every failure goes to onError with
            // code -1, whatever the SDK reported.
            String text = "Unknow Error";
            if (clientException != null) {
                text = clientException.toString();
            } else if (serverException != null) {
                text = serverException.toString();
            }

            Log.i("YH01_ASR", "WX Recognize Failed:" + text);
            AsrListener.getInstance().onError(-1, text);
        }

        @Override
        public void onSegmentSuccess(AudioRecognizeRequest audioRecognizeRequest,
                                     AudioRecognizeResult voiceResult,
                                     int seq) {
            // Partial segment and slice results are only logged; nothing reaches AsrListener until
            // onSuccess.
            Log.i("YH01_ASR", "WX OnSegmentSuccess:" + voiceResult.getSeq() + ",text:" + voiceResult.getText());
        }

        @Override
        public void onSliceSuccess(AudioRecognizeRequest audioRecognizeRequest,
                                   AudioRecognizeResult voiceResult,
                                   int seq) {
            Log.i("YH01_ASR",
                    "WX OnSliceSuccess:" + voiceResult.getSeq() + ",text:" + voiceResult.getText());
        }

        @Override
        public void onSuccess(AudioRecognizeRequest audioRecognizeRequest, String res) {
            // The whole result string from the SDK is passed on unchanged as the recognized text.
            Log.i("YH01_ASR", "WX On Success:" + res);

            // 识别到语音流后处理
            AsrListener.getInstance().onRecognizeResult(res);
        }

    };

    // 识别状态
    private AudioRecognizeStateListener _audioRecognizeStateListener = new AudioRecognizeStateListener() {

        @Override
        public void onStartRecord(AudioRecognizeRequest request) {
            Log.i("YH01_ASR", "WX On Start Record");
        }

        @Override
        public void onStopRecord(AudioRecognizeRequest request) {
            Log.i("YH01_ASR", "WX On Stop Record");
        }

        @Override
        public void onVoiceFlowFinish(AudioRecognizeRequest audioRecognizeRequest,
                                      int code) {
            Log.i("YH01_ASR", "WX On VoiceFlow Finish:" + String.valueOf(code));
        }

        @Override
        public void onVoiceFlowFinishRecognize(AudioRecognizeRequest audioRecognizeRequest, int code) {
            Log.i("YH01_ASR", "WX On VoiceFlow Finish Recognize:" + String.valueOf(code));
        }

        // 监听开始发送数据
        @Override
        public void onVoiceFlowStart(AudioRecognizeRequest audioRecognizeRequest,
                                     int code) {
            Log.i("YH01_ASR", "WX On Voice Flow Start:" + String.valueOf(code));
        }

        // 开始处理识别数据
        @Override
        public void onVoiceFlowStartRecognize(AudioRecognizeRequest audioRecognizeRequest, int code) {
            Log.i("YH01_ASR", "WX On Voice Flow Start Recognize:" + String.valueOf(code));
        }

        @Override
        public void onVoiceVolume(AudioRecognizeRequest audioRecognizeRequest,
                                  int volume) {
            // Volume updates are dropped unless the listener has asked for them.
            if (AsrListener.getInstance().isListenAudioVolumeChanged()) {
                AsrListener.getInstance().onAudioVolumn(volume);
            }
        }
    };

    // 超时回调
    private AudioRecognizeTimeoutListener _audioRecognizeTimeoutListener = new AudioRecognizeTimeoutListener() {

        //第一次监听设置超时
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
            Log.i("YH01_ASR", "WX On FirstVoiceFlow Timeout");
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
            Log.i("YH01_ASR", "WX On NextVoiceFlow Timeout");
        }
    };

    // 创建语音识别配置
    private void createAudioRecognizeConfiguration() {
        AudioRecognizeConfiguration.Builder builder = new AudioRecognizeConfiguration.Builder();
        // One vad flag switches start timeout, end timeout and silence detection together. All
        // three are on when the key is absent.
        boolean enable = _config.getBoolean("vad", true);
        builder.enableAudioStartTimeout(enable);
        builder.enableAudioEndTimeout(enable);
        builder.enableSilentDetect(enable);

        int value = _config.getInt("flow", 0);
        // Zero means the SDK's own default is kept for flow, bos and eos. A missing or non-numeric
        // key also yields zero.
        if (value != 0) {
            builder.minAudioFlowSilenceTime(value);
        }

        value = _config.getInt("bos", 0);
        if (value != 0) {
            builder.maxAudioStartSilenceTime(value);
        }

        value = _config.getInt("eos", 0);
        if (value != 0) {
            builder.maxAudioFlowSilenceTime(value);
        }

        value = _config.getInt("sensitive", 0);
        // Only 10 to 50 are accepted, divided by ten, so 25 becomes 2.5f. Any other value leaves
        // sensitivity at the SDK default.
        if (value >= 10 && value <= 50) {
            builder.sensitive(value / 10.0f);
        }
        _audioRecognizeConfiguration = builder.build();
    }

    @Override
    public void cancelAsr() {
        try {
            Log.i("YH01_ASR", "WX Adapter Cancel ASR");
            super.cancelAsr();
            // The SDK call runs off the caller's thread; without a prior startAsr there is nothing
            // to cancel.
            if (_recognizeRequest == null) return;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    _aaiClient.cancelAudioRecognize(_recognizeRequest.getRequestId());
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 销毁语音识别实例
    @Override
    public void destroy() {
        try {
            Log.i("YH01_ASR", "WX Adapter Destroy");
            // If init never built the client, release throws on null and the catch swallows it.
            _aaiClient.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean init(JsonConfig config, final Context context) {
        boolean success = false;
        try {
            super.init(config);

            String appId = config.getConfig("appId");
            String projectId = config.getConfig("projectId");
            String secretId = config.getConfig("secretId");
            String secretKey = config.getConfig("secretKey");

            _credentialProvider = new LocalCredentialProvider(secretKey);

            Log.i("YH01_ASR", "WX Adapter Init,appId:" + appId + ",projectId:" + projectId + ",secretId:" + secretId);

            // 设置请求协议为 https
            ClientConfiguration.setServerProtocolHttps(true);
            // These ClientConfiguration setters are static, so they act SDK-wide in the process,
            // not just for this adapter. They are set before the client below is created.
            ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(2);
            ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(5);
            ClientConfiguration.setAudioRecognizeSliceTimeout(2000);
            ClientConfiguration.setAudioRecognizeConnectTimeout(2000);
            ClientConfiguration.setAudioRecognizeWriteTimeout(2000);

            createAudioRecognizeConfiguration();
            // Integer.parseInt throws when appId or projectId is missing or not numeric. The catch
            // below then returns false and onInitResult is never called, so a listener waiting for
            // init hears nothing.
            _aaiClient = new AAIClient(context,
                    Integer.parseInt(appId),
                    Integer.parseInt(projectId),
                    secretId,
                    _credentialProvider);
            success = true;
            // Code 0 is reported only after the client was built, so a reported success always has
            // a client behind it.
            AsrListener.getInstance().onInitResult(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    // 是否支持唤醒词唤醒功能
    @Override
    public boolean isSupportWakeup() {
        return false;
    }

    @Override
    public boolean isWorking() {
        // Without a client this is false; otherwise it defers entirely to the SDK's idle state.
        return _aaiClient != null && !_aaiClient.isAudioRecognizeIdle();
    }

    @Override
    public boolean startAsr() {
        boolean success = false;
        try {
            Log.i("YH01_ASR", "WX Adapter Start ASR");
            super.startAsr();

            AudioRecordDataSource audioRecordDataSource = null;
            // The tapping data source is chosen only when audio data is wanted at start.
            // MyAudioDataSource also checks the flag on every read, so turning it off mid-session
            // stops the forwarding.
            if (AsrListener.getInstance().isListenAudioData()) {
                audioRecordDataSource = new MyAudioDataSource();
            } else {
                audioRecordDataSource = new AudioRecordDataSource();
            }
            // A new request per session gives stopAsr and cancelAsr a new request ID to target.
            _recognizeRequest = new AudioRecognizeRequest.Builder().pcmAudioDataSource(audioRecordDataSource).build();
            // startAudioRecognize runs on its own thread so the caller is not held. Anything it
            // throws stays on that thread and never reaches the catch below, and success is set
            // before the SDK has started.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    _aaiClient.startAudioRecognize(
                            _recognizeRequest,
                            _audioRecognizeResultListener,
                            _audioRecognizeStateListener,
                            _audioRecognizeTimeoutListener,
                            _audioRecognizeConfiguration);
                }
            });
            thread.start();

            success = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    // 启动唤醒词功能
    @Override
    public boolean startWakeup() {
        return false;
    }

    @Override
    public void stopAsr() {
        try {
            Log.i("YH01_ASR", "WX Adapter Stop ASR");
            // Without a prior startAsr there is no request ID, so this returns early. Unlike
            // cancelAsr, it never calls the base class.
            if (_recognizeRequest == null) return;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    _aaiClient.stopAudioRecognize(_recognizeRequest.getRequestId());
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止唤醒词功能
    @Override
    public void stopWakeup() {

    }

    private class MyAudioDataSource extends AudioRecordDataSource {
        // 监听AudioData
        @Override
        public int read(short[] dataBuffer, int size) {
            // Fills the buffer from the recorder as the base source does, then forwards readSize
            // samples from index 0 before the SDK sees the return value.
            int readSize = super.read(dataBuffer, size);
            if (AsrListener.getInstance().isListenAudioData()) {
                AsrListener.getInstance().onAudioData(dataBuffer, 0, readSize);
            }

            return readSize;
        }
    }
}
