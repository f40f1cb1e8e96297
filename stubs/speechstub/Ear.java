/*
 * Shared part of the four cloud speech SDK stand-ins (com.alibaba.idst.util, com.baidu.speech,
 * com.iflytek.cloud, com.tencent.aai). There is no recognition service here, so a stand-in reports
 * only what it can work out from the audio it was given: when voice starts and ends (by loudness),
 * how loud each 100 ms frame is, and for each stretch of voice its pitch, written as a word such as
 * "440Hz" (zero crossings per second / 2, to the nearest 10 Hz). Silence is measured in audio time,
 * so a source that hands out samples faster than real time just ends sooner.
 */
package speechstub;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class Ear {
    public static final int RATE = 16000;
    public static final int FRAME = RATE / 10;

    /** Where the samples come from (the mic, or an SDK's data source). */
    public interface Source {
        int read(short[] buffer, int size);
    }

    /** What the stand-in is told while it listens, all on the listening thread. */
    public static class Hooks {
        public void audio(short[] samples, int size) {}
        public void volume(int percent) {}
        public void voiceBegin() {}
        public void word(String word, String textSoFar) {}
        public void voiceEnd() {}
    }

    /** Limits in ms of audio; 0 or less turns the check off. */
    public int startSilenceMs = 3000;
    public int endSilenceMs = 800;
    public int gapMs = 200;
    public int maxMs = 60000;
    /** Frames with an RMS below this are silence. */
    public int threshold = 500;

    public boolean heard;
    public boolean timedOut;
    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** The phone's microphone at 16 kHz, mono, 16 bit, already recording. */
    public static AudioRecord openMic() {
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME * 2);
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        mic.startRecording();
        return mic;
    }

    public static Source of(final AudioRecord mic) {
        return new Source() {
            @Override
            public int read(short[] buffer, int size) {
                return mic.read(buffer, 0, size);
            }
        };
    }

    public static byte[] bytes(short[] samples, int size) {
        byte[] out = new byte[size * 2];
        for (int i = 0; i < size; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    private static long samples(int ms) {
        return ms <= 0 ? Long.MAX_VALUE : (long) ms * RATE / 1000;
    }

    /**
     * Listens until the voice has ended, no voice came in time, stop(), maxMs of audio or the end
     * of the source. Returns the words heard, separated by spaces.
     */
    public String listen(Source source, Hooks hooks) {
        short[] buffer = new short[FRAME];
        StringBuilder text = new StringBuilder();
        long total = 0, silence = 0, crossings = 0, first = 0, lastCrossing = 0;
        boolean inVoice = false;
        short last = 0;
        while (!stopped && total < samples(maxMs)) {
            int n = source.read(buffer, FRAME);
            if (n <= 0) {
                break;
            }
            total += n;
            hooks.audio(buffer, n);
            double sum = 0;
            for (int i = 0; i < n; i++) {
                sum += (double) buffer[i] * buffer[i];
            }
            int rms = (int) Math.sqrt(sum / n);
            hooks.volume(Math.min(100, rms * 100 / 10000));
            if (rms >= threshold) {
                if (!heard) {
                    heard = true;
                    hooks.voiceBegin();
                }
                inVoice = true;
                silence = 0;
                for (int i = 0; i < n; i++) {
                    if ((buffer[i] >= 0) != (last >= 0)) {
                        lastCrossing = total - n + i;
                        first = crossings++ == 0 ? lastCrossing : first;
                    }
                    last = buffer[i];
                }
                continue;
            }
            silence += n;
            if (inVoice && silence >= samples(gapMs)) {
                word(text, crossings, lastCrossing - first, hooks);
                inVoice = false;
                crossings = 0;
            }
            if (heard && silence >= samples(endSilenceMs)) {
                break;
            }
            if (!heard && total >= samples(startSilenceMs)) {
                timedOut = true;
                break;
            }
        }
        if (inVoice) {
            word(text, crossings, lastCrossing - first, hooks);
        }
        if (heard) {
            hooks.voiceEnd();
        }
        return text.toString();
    }

    /** Pitch from the zero crossings of a stretch of voice: half a period lies between two. */
    private static void word(StringBuilder text, long crossings, long span, Hooks hooks) {
        long hz = span <= 0 ? 0 : Math.round((crossings - 1) * (double) RATE / 2 / span / 10) * 10;
        String word = hz + "Hz";
        text.append(text.length() > 0 ? " " : "").append(word);
        hooks.word(word, text.toString());
    }
}
