/*
 * Stand-in for the game's native audio library libyaudio (not in the project; the JVM here can't
 * load an Android .so). JNI functions of com.prirotor.yh01.audio.AudioNative.
 * The writer does the real work: openAudioWriter names a WAV file (PCM, mono, the given rate and
 * bytes per sample); the file is created with the first samples written, so a writer given none
 * leaves the path alone; closeAudioWriter fills in the sizes. The player is plain: it plays nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *path;
static FILE *file;
static int rate, bytes;
static unsigned int dataSize;

static void put32(unsigned char *p, unsigned int v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

static void put16(unsigned char *p, unsigned int v) {
    p[0] = v; p[1] = v >> 8;
}

static void header(void) {
    unsigned char h[44];
    memcpy(h, "RIFF", 4); put32(h + 4, dataSize + 36);
    memcpy(h + 8, "WAVEfmt ", 8); put32(h + 16, 16); put16(h + 20, 1); put16(h + 22, 1);
    put32(h + 24, rate); put32(h + 28, rate * bytes); put16(h + 32, bytes); put16(h + 34, bytes * 8);
    memcpy(h + 36, "data", 4); put32(h + 40, dataSize);
    fseek(file, 0, SEEK_SET);
    fwrite(h, 1, 44, file);
    fseek(file, 0, SEEK_END);
}

static void closeWriter(void) {
    if (file) {
        header();
        fclose(file);
        file = NULL;
    }
    free(path);
    path = NULL;
}

JNIEXPORT jboolean JNICALL Java_com_prirotor_yh01_audio_AudioNative_openAudioWriter(
        JNIEnv *env, jclass cls, jint samplesPerSecond, jint bytesPerSample, jstring szPath) {
    if (szPath == NULL || samplesPerSecond <= 0 || bytesPerSample <= 0 || bytesPerSample > 8) {
        return JNI_FALSE;
    }
    const char *p = (*env)->GetStringUTFChars(env, szPath, NULL);
    pthread_mutex_lock(&lock);
    closeWriter();
    path = strdup(p);
    rate = samplesPerSecond;
    bytes = bytesPerSample;
    dataSize = 0;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, szPath, p);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_prirotor_yh01_audio_AudioNative_writeData(
        JNIEnv *env, jclass cls, jshortArray data, jint offset, jint len) {
    if (data == NULL || len <= 0) {
        return;
    }
    jshort *s = (*env)->GetShortArrayElements(env, data, NULL);
    pthread_mutex_lock(&lock);
    if (path && !file && (file = fopen(path, "wb+")) != NULL) {
        header();
    }
    if (file) {
        for (jint i = 0; i < len; i++) {
            /* little-endian; 8-bit WAV is unsigned, wider samples keep the 16 bits on top */
            unsigned char b[8] = {0};
            unsigned short v = (unsigned short) s[offset + i];
            if (bytes == 1) {
                b[0] = (v >> 8) ^ 0x80;
            } else {
                b[bytes - 2] = v;
                b[bytes - 1] = v >> 8;
            }
            fwrite(b, 1, bytes > 8 ? 8 : bytes, file);
            dataSize += bytes;
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseShortArrayElements(env, data, s, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_prirotor_yh01_audio_AudioNative_closeAudioWriter(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    closeWriter();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_prirotor_yh01_audio_AudioNative_playFile(JNIEnv *env, jclass cls, jstring szFile) {
    /* plain: there is no sound output here (and printing from native code would break the test
       runner's stream), so the file is not played */
}
