/*
 * Operations that every engine adapter provides, so that AsrManager can drive whichever engine it
 * picked through one type.
 */
package com.prirotor.yh01.asr;

import android.content.Context;

public interface AsrAdapter {
    boolean init(JsonConfig config, Context context);
    void    destroy();
    boolean startAsr();
    void    stopAsr();
    void    cancelAsr();
    boolean startWakeup();
    void    stopWakeup();
    boolean isWorking();
    boolean isSupportWakeup();
}
