/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerFactory (not on Maven Central):
 * "asr" gives a recognizer, "wp" a wake-up listener (see EventManager).
 */
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        return new EventManager(name);
    }
}
