package com.prirotor.yh01.sdk;

import android.content.Context;

/**
 * The game's SDK facade: the context that toasts are shown on and the app icon that local
 * notifications use. The game main activity sets both when it is created.
 */
public class PriroTorSDK {
    public static Context me;
    public static int appIconId;
}
