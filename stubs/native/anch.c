/*
 * Stand-in for libanch, the native crash handler behind com.prirotor.yh01.AnchInterface (the
 * library is not in the project and an Android .so can't load on this JVM). Plain: it installs no
 * signal handler and catches no native crash; it only lets YApplication's gated start load it.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_prirotor_yh01_AnchInterface_initNativeCrashHandler(JNIEnv *env, jclass c) {
}
