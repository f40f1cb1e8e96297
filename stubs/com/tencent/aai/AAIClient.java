/*
 * Stand-in for the Tencent AAI real-time speech SDK's AAIClient (not on Maven Central). Plain: no
 * service behind it. startAudioRecognize reads the request's data source on its own thread and
 * calls back there: onStartRecord, onVoiceVolume (0-100) per block, onVoiceFlowStart and
 * onVoiceFlowStartRecognize when voice starts, onSliceSuccess with the text so far and
 * onSegmentSuccess per word, onVoiceFlowFinish(Recognize) when voice ends, onStopRecord, then
 * onSuccess with the whole text. The words are what speechstub.Ear works out from the audio (pitch
 * per stretch of voice) under the configuration's silences. No secretId or secret key, or no voice
 * within the start silence (onFirstVoiceFlowTimeout first), gives onFailure with a ClientException
 * (codes are this stand-in's own). stop ends listening and still answers; cancel answers nothing.
 */
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import speechstub.Ear;

public class AAIClient {
    private final String secretId;
    private final AbsCredentialProvider credentials;
    private final Map<Integer, Ear> running = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> cancelled = new ConcurrentHashMap<>();

    public AAIClient(Context context, int appId, int projectId, String secretId, AbsCredentialProvider credentials) {
        this.secretId = secretId;
        this.credentials = credentials;
    }

    public void startAudioRecognize(final AudioRecognizeRequest request, final AudioRecognizeResultListener result,
                                    final AudioRecognizeStateListener state, final AudioRecognizeTimeoutListener timeout,
                                    AudioRecognizeConfiguration config) {
        if (secretId == null || secretId.isEmpty() || credentials == null
                || credentials.getSecretKey() == null || credentials.getSecretKey().isEmpty()) {
            result.onFailure(request, new ClientException(-101, "secretId and secretKey are required"), null);
            return;
        }
        final int id = request.getRequestId();
        final Ear ear = new Ear();
        ear.startSilenceMs = config.startTimeout ? config.maxStartSilenceMs : 0;
        ear.endSilenceMs = config.endTimeout ? config.maxFlowSilenceMs : 0;
        ear.gapMs = config.silentDetect ? config.minFlowSilenceMs : 0;
        ear.threshold = (int) (1000 / config.sensitive);
        running.put(id, ear);
        new Thread(() -> {
            AudioRecordDataSource source = request.getPcmAudioDataSource();
            source.start();
            state.onStartRecord(request);
            final int[] seq = {0};
            String text = ear.listen(source::read, new Ear.Hooks() {
                @Override
                public void volume(int percent) {
                    state.onVoiceVolume(request, percent);
                }

                @Override
                public void voiceBegin() {
                    state.onVoiceFlowStart(request, 0);
                    state.onVoiceFlowStartRecognize(request, 0);
                }

                @Override
                public void word(String word, String textSoFar) {
                    if (!cancelled.containsKey(id)) {
                        result.onSliceSuccess(request, new AudioRecognizeResult(seq[0], textSoFar), seq[0]);
                        result.onSegmentSuccess(request, new AudioRecognizeResult(seq[0], word), seq[0]);
                        seq[0]++;
                    }
                }

                @Override
                public void voiceEnd() {
                    state.onVoiceFlowFinish(request, 0);
                    state.onVoiceFlowFinishRecognize(request, 0);
                }
            });
            source.stop();
            state.onStopRecord(request);
            running.remove(id);
            if (cancelled.remove(id) != null) {
                return;
            }
            if (ear.timedOut) {
                timeout.onFirstVoiceFlowTimeout(request);
                result.onFailure(request, new ClientException(-102, "no voice heard"), null);
            } else {
                result.onSuccess(request, text);
            }
        }, "aai-" + id).start();
    }

    public boolean stopAudioRecognize(int requestId) {
        Ear ear = running.get(requestId);
        if (ear != null) {
            ear.stop();
        }
        return ear != null;
    }

    public boolean cancelAudioRecognize(int requestId) {
        Ear ear = running.get(requestId);
        if (ear != null) {
            cancelled.put(requestId, true);
            ear.stop();
        }
        return ear != null;
    }

    public boolean isAudioRecognizeIdle() {
        return running.isEmpty();
    }

    public void release() {
        for (Integer id : running.keySet()) {
            cancelAudioRecognize(id);
        }
    }
}
