/*
 * Stand-in for libassetx, the native asset reader behind com.prirotor.skzh.asset.AssetReader (the
 * library is not in the project and an Android .so can't load on this JVM). Plain: initAssetX keeps
 * the AssetManager it is given, as the real library keeps it for its native readers; it reads
 * nothing itself.
 */
#include <jni.h>

static jobject assetManager;

JNIEXPORT void JNICALL Java_com_prirotor_skzh_asset_AssetReader_initAssetX(JNIEnv *env, jclass c, jobject assetMgr) {
    if (assetManager != NULL) (*env)->DeleteGlobalRef(env, assetManager);
    assetManager = assetMgr != NULL ? (*env)->NewGlobalRef(env, assetMgr) : NULL;
}
