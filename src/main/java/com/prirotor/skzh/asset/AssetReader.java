/*
 * Loads the native assetx library the first time the class is used, and initAssetReader passes the
 * AssetManager of Unity's current activity to the native initAssetX.
 */
package com.prirotor.skzh.asset;

import android.content.res.AssetManager;

import com.unity3d.player.UnityPlayer;

public class AssetReader {
    static {
        System.loadLibrary("assetx");
    }

    public static void initAssetReader() {
        initAssetX(UnityPlayer.currentActivity.getAssets());
    }


    public static native void initAssetX(AssetManager assetMgr);
}
