/*
 * Stand-in for libyhcall, the native real-time voice engine behind com.prirotor.voice.VoiceInterface
 * (the library is not in the project and an Android .so can't load on this JVM). A plain engine:
 * it keeps the settings the game makes and the headset status it is told, carries no audio and
 * connects to no peer. Like the real engine, initVoe creates the Java audio device
 * (org.webrtc.voiceengine.AudioDeviceAndroid) and hands it to YHHeadsetManager, which routes the
 * audio through it; uninitVoe takes it back. createCall needs an initialised engine, an address and
 * a port, and answers a new channel number (or -1).
 * com.prirotor.voice.YhcallProbe.state() (tests) reads the engine's state as text.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int initialised, channels, channel = -1, port, type;
static int outVol = 100, inVol = 100, speaker, mute, deaf, headset = -1, recording;
static long long callback;
static char ip[64], recordFile[512];

static void handAudioDevice(JNIEnv *env, int create) {
    jclass managerClass = (*env)->FindClass(env, "org/webrtc/voiceengine/YHHeadsetManager");
    jclass deviceClass = (*env)->FindClass(env, "org/webrtc/voiceengine/AudioDeviceAndroid");
    if (managerClass == NULL || deviceClass == NULL) return;
    jobject manager = (*env)->CallStaticObjectMethod(env, managerClass,
            (*env)->GetStaticMethodID(env, managerClass, "sharedManager", "()Lorg/webrtc/voiceengine/YHHeadsetManager;"));
    if ((*env)->ExceptionCheck(env) || manager == NULL) return;
    jobject device = create ? (*env)->NewObject(env, deviceClass, (*env)->GetMethodID(env, deviceClass, "<init>", "()V")) : NULL;
    (*env)->CallVoidMethod(env, manager,
            (*env)->GetMethodID(env, managerClass, "setAudioDevice", "(Lorg/webrtc/voiceengine/AudioDeviceAndroid;)V"), device);
}

JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_initVoe(JNIEnv *env, jclass c) {
    if (initialised) return;
    initialised = 1;
    handAudioDevice(env, 1);
}

JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_uninitVoe(JNIEnv *env, jclass c) {
    if (!initialised) return;
    initialised = 0;
    channel = -1;
    recording = 0;
    handAudioDevice(env, 0);
}

JNIEXPORT jint JNICALL Java_com_prirotor_voice_VoiceInterface_createCall(JNIEnv *env, jclass c, jstring destIP, jint portNumber, jint callType) {
    const char *s = destIP ? (*env)->GetStringUTFChars(env, destIP, NULL) : NULL;
    int ok = initialised && s && s[0] && portNumber > 0 && portNumber < 65536;
    if (ok) {
        snprintf(ip, sizeof ip, "%s", s);
        port = portNumber;
        type = callType;
        channel = channels++;
    }
    if (s) (*env)->ReleaseStringUTFChars(env, destIP, s);
    return ok ? channel : -1;
}

JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_releaseCall(JNIEnv *env, jclass c) { channel = -1; }
JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_setOutVolScaling(JNIEnv *env, jclass c, jint v) { outVol = v; }
JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_setInVolScaling(JNIEnv *env, jclass c, jint v) { inVol = v; }
JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_setLoudSpeakerStatus(JNIEnv *env, jclass c, jint v) { speaker = v; }
JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_setMute(JNIEnv *env, jclass c, jint v) { mute = v; }
JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_setDeaf(JNIEnv *env, jclass c, jint v) { deaf = v; }
JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_setEventCallBack(JNIEnv *env, jclass c, jlong p) { callback = p; }
JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_setHeadsetStatus(JNIEnv *env, jclass c, jint v) { headset = v; }

JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_startRecord(JNIEnv *env, jclass c, jstring file, jint dur) {
    const char *s = file ? (*env)->GetStringUTFChars(env, file, NULL) : NULL;
    snprintf(recordFile, sizeof recordFile, "%s", s ? s : "");
    recording = s != NULL;
    if (s) (*env)->ReleaseStringUTFChars(env, file, s);
}

JNIEXPORT void JNICALL Java_com_prirotor_voice_VoiceInterface_stopRecord(JNIEnv *env, jclass c) { recording = 0; }

JNIEXPORT jstring JNICALL Java_com_prirotor_voice_YhcallProbe_state(JNIEnv *env, jclass c) {
    char text[1024];
    snprintf(text, sizeof text, "init=%d channel=%d peer=%s:%d type=%d out=%d in=%d speaker=%d mute=%d deaf=%d headset=%d recording=%d:%s callback=%lld",
            initialised, channel, ip, port, type, outVol, inVol, speaker, mute, deaf, headset, recording, recordFile, callback);
    return (*env)->NewStringUTF(env, text);
}
